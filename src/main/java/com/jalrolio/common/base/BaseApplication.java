/*
 * Publishes itself through getIns as soon as onCreate starts, so static helpers such as AppUtils
 * can reach a Context. Keeps a list of live activities that BaseActivity adds to and removes from.
 * On API 26 and above it registers a high-importance notification channel labeled with the app
 * name, then initializes AndCache.
 */
package com.jalrolio.common.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.rairmmd.andcache.AndCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Application：记录打开的 Activity，创建通知渠道 "yoju"，初始化缓存。
 */
public class BaseApplication extends Application {
    private static BaseApplication ins;
    /**
     * Holds strong references until BaseActivity.onDestroy calls removeActivity.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getIns() {
        return ins;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("yoju",
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        AndCache.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 结束指定类的 Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so the list can change during the loop without a
        // ConcurrentModificationException. The class match is exact, so subclasses of cls are not
        // finished.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) a.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity a : new ArrayList<>(activities)) a.finish();
    }

    /** 重新打开启动页并结束其余 Activity */
    public void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK is needed when starting from an Application context, and CLEAR_TASK empties the
        // old task so the launcher activity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAllActivity();
    }
}
