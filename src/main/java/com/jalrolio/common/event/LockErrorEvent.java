/*
 * Immutable wrapper that passes the MQResult of a lock error message to subscribers as is.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.mqtt.MQResult;

/**
 * 门锁异常
 */
public class LockErrorEvent {

    private final MQResult result;

    public LockErrorEvent(MQResult result) {
        this.result = result;
    }

    public MQResult getResult() {
        return result;
    }
}
