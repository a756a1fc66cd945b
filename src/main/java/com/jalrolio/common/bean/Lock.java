/*
 * Serializable lock record that Gson fills from Api.list, so it can be passed between screens in
 * an Intent.
 */
package com.jalrolio.common.bean;

import java.io.Serializable;

/**
 * 门锁；status 为门锁上报的状态码（0x56/0x57 提起），voltage 为电量百分比
 */
public class Lock implements Serializable {

    /**
     * A String, the same type as the lockId parameters in Api and MQResult.did.
     */
    private String id;
    private String name;
    /**
     * Gson leaves status and voltage at 0 when the cloud omits them, so 0 cannot be told apart
     * from a missing value.
     */
    private int status;
    private int voltage;
    private String smartCenterId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public String getSmartCenterId() {
        return smartCenterId;
    }

    public void setSmartCenterId(String smartCenterId) {
        this.smartCenterId = smartCenterId;
    }
}
