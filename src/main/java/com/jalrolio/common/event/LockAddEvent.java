/*
 * Wraps the MQResult of the MQTT message reporting the added lock, passed along unchanged.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.mqtt.MQResult;

/**
 * 门锁添加成功
 */
public class LockAddEvent {

    private final MQResult result;

    public LockAddEvent(MQResult result) {
        this.result = result;
    }

    public MQResult getResult() {
        return result;
    }
}
