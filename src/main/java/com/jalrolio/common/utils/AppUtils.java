/*
 * Every helper resolves through BaseApplication.getIns, so they work only after the application's
 * onCreate has run; before that, getContext returns null.
 */
package com.jalrolio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.jalrolio.common.base.BaseApplication;

/**
 * 应用级工具：Context、资源、设备 ID、版本号。
 */
public class AppUtils {

    public static Context getContext() {
        return BaseApplication.getIns();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static String getAndroidId() {
        // Reads ANDROID_ID from secure settings; MqttController appends it to "android_" to form
        // the MQTT client id.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 版本名（versionName） */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" instead of propagating the exception.
            return "";
        }
    }
}
