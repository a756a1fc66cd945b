/*
 * Eagerly created singleton that keeps the current family's smart center list by reference.
 * setSmartCenter replaces it wholesale, and passing null clears it.
 */
package com.jalrolio.common.controller;

import com.jalrolio.common.bean.SmartCenter;

import java.util.List;

/**
 * 当前家庭的智慧中心
 */
public class SmartCenterController {

    private static final SmartCenterController INSTANCE = new SmartCenterController();

    private List<SmartCenter> smartCenter;

    public static SmartCenterController getInstance() {
        return INSTANCE;
    }

    public void setSmartCenter(List<SmartCenter> smartCenter) {
        this.smartCenter = smartCenter;
    }
}
