/*
 * Uses the device's default time zone; a call at 15:30 returns that same day's 00:00:00.000 in
 * milliseconds.
 */
package com.jalrolio.common.utils;

import java.util.Calendar;

/**
 * 日期工具。
 */
public class DateUtils {

    /** 今天本地零点的毫秒时间戳 */
    public static long getTodayStartTimeStamp() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
