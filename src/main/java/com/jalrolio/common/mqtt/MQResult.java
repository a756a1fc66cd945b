/*
 * One flat Gson target for the result object of every MQTT message type; each message fills only
 * the fields it sends. Missing strings stay null, and status, volt and fid stay 0, so a 0 cannot
 * be told apart from an absent value.
 */
package com.jalrolio.common.mqtt;

/**
 * MQTT 消息的 result：did 设备ID，op 操作码，rs 结果码，nick 操作人，sname 邀请人，scid 智慧中心ID，
 * status 状态码，volt 电量，fid 家庭ID
 */
public class MQResult {

    private String did;
    private String op;
    private String rs;
    private String nick;
    private String sname;
    private String scid;
    private int status;
    private int volt;
    private long fid;

    public String getDid() {
        return did;
    }

    public String getOp() {
        return op;
    }

    public String getRs() {
        return rs;
    }

    public String getNick() {
        return nick;
    }

    public String getSname() {
        return sname;
    }

    public String getScid() {
        return scid;
    }

    public int getStatus() {
        return status;
    }

    public int getVolt() {
        return volt;
    }

    public long getFid() {
        return fid;
    }
}
