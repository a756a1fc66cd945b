/*
 * Carries the MQResult of a lock heartbeat; its status and volt fields hold the reported values.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.mqtt.MQResult;

/**
 * 门锁上线（心跳）
 */
public class LockOnlineEvent {

    private final MQResult result;

    public LockOnlineEvent(MQResult result) {
        this.result = result;
    }

    public MQResult getResult() {
        return result;
    }
}
