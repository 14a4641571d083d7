/*
 * Keeps one device password per device ID in a private SharedPreferences file, encrypted by
 * DESHelper with this device's ANDROID_ID as the key, so reading back needs the same ANDROID_ID.
 * LocalInfo must already hold a Context.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;

/**
 * 设备密码：按设备序列号加密保存在 SharedPreferences（Constant.DEV_INFO_PREFERENCE_NAME）中
 */
public class DevPwdUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constant.DEV_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 没有保存时返回 null */
    public static String getPwd(DeviceInfoEx deviceInfoEx) {
        Context context = LocalInfo.getInstance().getContext();
        String stored = getPreferences(context).getString(deviceInfoEx.getDeviceID(), null);
        if (stored == null) {
            return null;
        }
        // A stored value that fails to decrypt comes back as "" rather than null.
        return DESHelper.decryptWithBase64(stored, Utils.getAndroidID(context));
    }

    public static void savePwd(DeviceInfoEx deviceInfoEx, String password) {
        Context context = LocalInfo.getInstance().getContext();
        // commit writes synchronously; a null password makes the encrypted value null, which
        // putString treats as removing the entry.
        getPreferences(context).edit()
                .putString(deviceInfoEx.getDeviceID(), DESHelper.encrytWithBase64(password, Utils.getAndroidID(context)))
                .commit();
    }
}
