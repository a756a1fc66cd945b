/*
 * Gson target for one MQTT payload. Fields have only getters, so Gson fills them by reflection,
 * and result is null when the payload has none.
 */
package com.jalrolio.common.mqtt;

/**
 * MQTT 消息：{"api":"…","success":true,"result":{…}}
 */
public class MQMessage {

    private String api;
    private boolean success;
    private MQResult result;

    public String getApi() {
        return api;
    }

    public boolean isSuccess() {
        return success;
    }

    public MQResult getResult() {
        return result;
    }
}
