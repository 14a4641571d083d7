/*
 * Registers and unregisters this device's GCM registration id with the push account service.
 * register() retries failed attempts with a randomised, doubling backoff and sets GCMRegistrar's
 * registered-on-server flag only after a successful call; unregister() clears that flag after a
 * successful unregister call.
 */
package com.videogo.androidpn;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.Random;

/**
 * Helper class used to register the device with the push server.
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    private static final int maxRetries = 5;

    private static final int baseBackoffMillis = 2000;

    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     */
    public static boolean register(final Context context, final String regId) {
        LogUtil.infoLog(TAG, "registering device (regId = " + regId + ")");
        // Starts between 2000 and 2999 ms. With a start of 2000, the sleeps are 2000, 4000, 8000
        // and 16000 ms, 30 s in all.
        long backoff = baseBackoffMillis + random.nextInt(1000);
        for (int i = 1; i <= maxRetries; i++) {
            LogUtil.debugLog(TAG, "Attempt #" + i + " to register");
            try {
                AndroidpnUtils.registerPushAccount(context, regId);
                // Runs only after registerPushAccount returns without throwing, so the flag never
                // records a failed registration.
                GCMRegistrar.setRegisteredOnServer(context, true);
                LogUtil.errorLog(TAG, "GCM 注册成功....");
                return true;
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "Failed to register on attempt " + i, e);
                // No sleep follows the last failure; the loop just ends and false is returned.
                if (i == maxRetries) {
                    break;
                }
                try {
                    LogUtil.debugLog(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted while waiting - give up the remaining attempts.
                    LogUtil.debugLog(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status that Thread.sleep cleared, so the caller can
                    // still see it.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        LogUtil.errorLog(TAG, "GCM 注册失败.... ");
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final Context context, final String regId) {
        LogUtil.infoLog(TAG, "unregistering device (regId = " + regId + ")");
        try {
            AndroidpnUtils.unregisterPushAccount(context);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
        }
    }

}
