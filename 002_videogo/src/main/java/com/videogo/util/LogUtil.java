/*
 * Wraps android.util.Log so that every call is dropped unless Config.LOGGING is true. The short
 * names i, w and v forward to the matching long ones, and every message goes through
 * String.valueOf first.
 */
package com.videogo.util;

import android.util.Log;

import com.videogo.constant.Config;

/**
 * 日志工具：android.util.Log 的封装，由 Config.LOGGING 控制是否输出
 */
public class LogUtil {

    public static String makeLogTag(Class<?> cls) {
        // The simple class name without the package, e.g. LogUtil for LogUtil.class.
        return cls.getSimpleName();
    }

    public static void debugLog(String tag, String msg) {
        if (Config.LOGGING) {
            // String.valueOf prints a null message as "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Same check as above, with the throwable's stack trace appended by Log.
     */
    public static void debugLog(String tag, String msg, Throwable tr) {
        if (Config.LOGGING) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void errorLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void errorLog(String tag, String msg, Throwable tr) {
        if (Config.LOGGING) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void infoLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warnLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void verboseLog(String tag, String msg) {
        if (Config.LOGGING) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        infoLog(tag, msg);
    }

    public static void w(String tag, String msg) {
        warnLog(tag, msg);
    }

    public static void v(String tag, String msg) {
        verboseLog(tag, msg);
    }
}
