/*
 * Singleton that reads Wi-Fi state through the application context on each call. isWifiConnected
 * checks the active network's type, while SSID and BSSID come from WifiManager's current
 * connection info.
 */
package com.jalrolio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 当前 Wi-Fi 连接信息。
 */
public class WifiHelper {
    private static final WifiHelper INSTANCE = new WifiHelper();

    public static WifiHelper getInstance() {
        return INSTANCE;
    }

    private WifiManager wifi() {
        return (WifiManager) AppUtils.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 不带引号的 SSID；未知时为 "" */
    public String getCurrentWifiSsid() {
        String ssid = wifi().getConnectionInfo().getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) return "";
        // Android reports a text SSID wrapped in double quotes; the regex strips one quote at each
        // end, so the quoted string "Home" becomes Home.
        return ssid.replaceAll("^\"|\"$", "");
    }

    public String getBSSID() {
        return wifi().getConnectionInfo().getBSSID();
    }
}
