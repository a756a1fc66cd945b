/*
 * Eagerly created, process-wide holder for the lock currently selected on the main screen. It
 * starts null and keeps the last value set until it is replaced.
 */
package com.jalrolio.common.controller;

import com.jalrolio.common.bean.Lock;

/**
 * 主界面当前选中的门锁
 */
public class LockController {

    private static final LockController INSTANCE = new LockController();

    private Lock currentLock;

    public static LockController getInstance() {
        return INSTANCE;
    }

    public Lock getCurrentLock() {
        return currentLock;
    }

    public void setCurrentLock(Lock currentLock) {
        this.currentLock = currentLock;
    }
}
