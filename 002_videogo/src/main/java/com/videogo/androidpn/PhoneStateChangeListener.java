/*
 * Telephony listener that asks the notification service to reconnect when mobile data reports
 * connected.
 */
package com.videogo.androidpn;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reconnects the push client when mobile data comes back.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private final NotificationService notificationService;

    public PhoneStateChangeListener(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        // Other data states, such as disconnected or suspended, cause nothing here.
        if (state == TelephonyManager.DATA_CONNECTED) {
            notificationService.reconnectIfNecessary();
        }
    }
}
