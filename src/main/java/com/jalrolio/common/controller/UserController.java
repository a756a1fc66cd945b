/*
 * Process-wide holder for the signed-in user; getMe returns null until setMe is called, and again
 * after setMe(null).
 */
package com.jalrolio.common.controller;

import com.jalrolio.common.bean.User;

/**
 * 当前登录用户
 */
public class UserController {

    private static final UserController INSTANCE = new UserController();

    private User me;

    public static UserController getInstance() {
        return INSTANCE;
    }

    public User getMe() {
        return me;
    }

    public void setMe(User me) {
        this.me = me;
    }
}
