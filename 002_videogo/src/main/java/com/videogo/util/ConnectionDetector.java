/*
 * Maps the active network to one of four codes, treating a missing ConnectivityManager, no active
 * network or a network that is not connected as NONE.
 */
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接类型检测
 */
public class ConnectionDetector {

    /** 无网络 */
    public static final int NONE = 0;
    /** 移动网络 */
    public static final int MOBILE = 1;
    /** 其它网络 */
    public static final int OTHER = 2;
    /** WLAN */
    public static final int WIFI = 3;

    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                // Any type besides Wi-Fi and mobile, such as Ethernet, maps to OTHER.
                return OTHER;
        }
    }
}
