/*
 * Reacts to connectivity-change broadcasts on behalf of NotificationService, which registers it:
 * when message push is enabled it asks the service to reconnect if the network is up, and
 * otherwise drops the connection and cancels any pending reconnect alarm.
 */
package com.videogo.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * A broadcast receiver to handle the changes in network connection states.
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil.makeLogTag(ConnectivityReceiver.class);

	private NotificationService notificationService;

	/**
	 * Constructor for ConnectivityReceiver.
	 * 
	 * @param notificationService
	 *            the NotificationService
	 */
	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debugLog(LOGTAG, "ConnectivityReceiver.onReceive()...");
		String action = intent.getAction();
		LogUtil.debugLog(LOGTAG, "action=" + action);
		LocalInfo localInfo = LocalInfo.getInstance();
		// With message push turned off, network changes are ignored, so the service neither
		// reconnects nor drops its connection here.
		if (localInfo == null || !localInfo.isMessagePush()) {
			return;
		}
		
		if (NetworkUtil.isNetworkAvaible(context)) {

			LogUtil.infoLog(LOGTAG, "Network connected");
			// reconnectIfNecessary connects only when the service is started and not already
			// connected, so repeated broadcasts do not open extra connections.
			notificationService.reconnectIfNecessary();

		} else {

			LogUtil.errorLog(LOGTAG, "Network unavailable");
			notificationService.disconnect();
			NotificationService.cancelReconnect(context);
		}
	}
}
