package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts of the push client (XmppConnectReceiver is registered with LocalBroadcastManager).
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, String action) {
        // App-local delivery only; receivers registered with the system never get these intents.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
