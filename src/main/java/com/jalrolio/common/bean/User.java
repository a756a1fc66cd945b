/*
 * Serializable user record returned by login, register, showUser, familyUsers and
 * updateLastFamilyId.
 */
package com.jalrolio.common.bean;

import java.io.Serializable;

/**
 * 用户；accessToken 只在登录、注册时返回
 */
public class User implements Serializable {

    private long id;
    private String mobile;
    private String nick;
    /**
     * A long, matching Family.id; Gson leaves it 0 when the cloud omits it.
     */
    private long lastFamilyId;
    /**
     * Null in every response except login and register. The Api interceptor reads the token from
     * SPUtils, not from this field.
     */
    private String accessToken;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getLastFamilyId() {
        return lastFamilyId;
    }

    public void setLastFamilyId(long lastFamilyId) {
        this.lastFamilyId = lastFamilyId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
