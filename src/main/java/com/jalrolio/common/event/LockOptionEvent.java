/*
 * Holds the MQResult of a password, fingerprint or RFID operation; op and rs stay raw strings for
 * subscribers.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.mqtt.MQResult;

/**
 * 门锁操作（密码、指纹、RFID）
 */
public class LockOptionEvent {

    private final MQResult result;

    public LockOptionEvent(MQResult result) {
        this.result = result;
    }

    public MQResult getResult() {
        return result;
    }
}
