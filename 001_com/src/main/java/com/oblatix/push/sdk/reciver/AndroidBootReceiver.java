/*
 * Calls OblatixPushUtils.actionCreate when a broadcast arrives, but only if both checks below
 * pass.
 */
package com.oblatix.push.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

/**
 * Description: app启动开机自启动
 * </p>
 */

public class AndroidBootReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.makeLogTag(AndroidBootReceiver.class);
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both static SDK credentials must be non-empty and the stored start-push flag must be on;
        // if either check fails, the broadcast is ignored.
        if (!TextUtils.isEmpty(OblatixPushSDK.mAppKey) && !TextUtils.isEmpty(OblatixPushSDK.mAppScrete)) {
            if (OblatixPushUtils.getStartPush(context)) {
                OblatixPushUtils.actionCreate(context);
            }
        }
    }
}
