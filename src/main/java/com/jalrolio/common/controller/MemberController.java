/*
 * Eagerly created, process-wide holder for the current family's member list; setUsers stores the
 * reference as passed.
 */
package com.jalrolio.common.controller;

import com.jalrolio.common.bean.User;

import java.util.List;

/**
 * 当前家庭的成员
 */
public class MemberController {

    private static final MemberController INSTANCE = new MemberController();

    private List<User> users;

    public static MemberController getInstance() {
        return INSTANCE;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
