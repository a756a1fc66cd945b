/*
 * Singleton over the private "config" preferences file. It looks the file up through
 * AppUtils.getContext on each call instead of caching it, so the application must be created
 * first.
 */
package com.jalrolio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储（"config"），每次调用都取当前 Application 的 SharedPreferences。
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a later get on the same file already sees
        // the new value in memory.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** 不存在时返回 "" */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
