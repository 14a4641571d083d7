/*
 * Static helpers for device identity (ANDROID_ID, CPU serial, version name), substring lookup,
 * dp-to-pixel conversion, blank checks, strict parsing of compact timestamps into local Calendars,
 * and a volume level from 16-bit PCM. Both timestamp converters share parse, which returns null
 * for null or malformed input instead of throwing.
 */
package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 通用工具函数
 */
public class Utils {

    private static final String TAG = "Utils";

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * CPU 序列号：/proc/cpuinfo 中 "Serial" 一行的值，没有时为 ""
     */
    public static String getCPUSerial() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int index = line.indexOf(':');
                    // Only the first Serial line counts; a line without ':' yields "", and the
                    // value after ':' is trimmed.
                    return index < 0 ? "" : line.substring(index + 1).trim();
                }
            }
        } catch (IOException e) {
            LogUtil.debugLog(TAG, "read cpuinfo failed");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing package or a missing version name both give "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * src 中 begin 之后到下一个 end（没有时到末尾）之间的内容，没有 begin 时为 null
     */
    public static String getUrlValue(String src, String begin, String end) {
        int start = src == null ? -1 : src.indexOf(begin);
        if (start < 0) {
            return null;
        }
        start += begin.length();
        int stop = src.indexOf(end, start);
        // For src a=1&b=2, begin b= and end &, start becomes 6, no & follows, and the result is 2.
        return stop < 0 ? src.substring(start) : src.substring(start, stop);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 空、空白或 "null" */
    public static boolean isBlankExt(String str) {
        // Also true for "NULL" with spaces around it.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /** 监控点 ID，空白时为 null */
    public static String getCameraId(String cameraId) {
        return isBlankExt(cameraId) ? null : cameraId.trim();
    }

    /** 解析 yyyyMMddHHmmss（忽略其它分隔字符，如 yyyy-MM-dd HH:mm:ss），本地时间；格式不对时为 null */
    public static Calendar convert14Calender(String time) {
        // Every non-digit is removed first, so separators and letters vanish and only the digits
        // are parsed against the 14-digit pattern.
        return parse(time == null ? null : time.replaceAll("\\D", ""), "yyyyMMddHHmmss");
    }

    /** 解析 yyyyMMddTHHmmssZ，本地时间；格式不对时为 null */
    public static Calendar convert16Calender(String time) {
        return parse(time, "yyyyMMdd'T'HHmmss'Z'");
    }

    private static Calendar parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient: a month of 13 or an hour of 25 fails instead of rolling over.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time));
            return calendar;
        } catch (ParseException e) {
            LogUtil.errorLog(TAG, "parse time fail:" + time);
            return null;
        }
    }

    /**
     * 音量（0-100）：16 位小端 PCM 的均方根，以 dBFS + 90 表示
     */
    public static int getVoiceVolume(byte[] pcm, int len) {
        // An odd trailing byte is ignored, and len must not exceed pcm.length.
        int samples = len / 2;
        if (pcm == null || samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked and the high byte sign-extended: bytes 0x00, 0x80 give
            // -32768.
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        // An RMS below 1 counts as silence.
        if (rms < 1) {
            return 0;
        }
        // Full scale (RMS 32768) gives 90, and RMS 327.68 gives -40 + 90 = 50; the result is
        // clamped to 0-100.
        int volume = (int) Math.round(20 * Math.log10(rms / 32768) + 90);
        return Math.max(0, Math.min(100, volume));
    }
}
