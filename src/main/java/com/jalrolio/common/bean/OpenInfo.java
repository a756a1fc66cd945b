/*
 * Serializable record returned as a list by Api.getInfo, one entry per opening of the lock named
 * by lockId.
 */
package com.jalrolio.common.bean;

import java.io.Serializable;

/**
 * 开锁记录；type 1 密码、2 指纹、3 手势/App，openTime 毫秒
 */
public class OpenInfo implements Serializable {

    private String lockId;
    private String nick;
    private int type;
    /**
     * openTime is in milliseconds, while getInfo takes start and end in seconds, so divide by 1000
     * when querying from a record; for example, 90000 ms is 90 s.
     */
    private long openTime;

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }
}
