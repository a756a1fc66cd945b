/*
 * Immutable event holding the MQResult of a smart center online message, set once in the
 * constructor.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.mqtt.MQResult;

/**
 * 智慧中心上线
 */
public class SmartCenterOnlineEvent {

    private final MQResult result;

    public SmartCenterOnlineEvent(MQResult result) {
        this.result = result;
    }

    public MQResult getResult() {
        return result;
    }
}
