package com.oblatix.push.sdk.utils;

import android.util.Log;

/**
 * Log of the push SDK: written through android.util.Log only while DEBUG is on
 * (OblatixPushSDK.setDeBug).
 */
public class Logger {

    /**
     * Public and static, so it can be switched at run time. It is off by default, so nothing is
     * logged.
     */
    public static boolean DEBUG = false;

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
