package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

import com.videogo.constant.Config;
import com.videogo.util.LocalInfo;

/**
 * Constants and helpers shared by the GCM push code.
 */
public final class CommonUtilities {

	/**
	 * Base URL of the Demo Server.
	 */
	static final String SERVER_URL = "http://push.example/gcm-demo";

	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// This overload broadcasts only when Config.LOGGING is set; the three-argument one always
		// does while GCM runs.
		if (Config.LOGGING) {
			if (LocalInfo.getInstance().getGCMRunning()) {
				Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
				// setPackage limits the broadcast to receivers in this app.
				intent.setPackage(context.getPackageName());
				intent.putExtra("NOTIFICATION_MESSAGE", message);
				context.sendBroadcast(intent);
			}
		}
	}

	public static void displayMessage(Context context, String message, String ext) {
		if (LocalInfo.getInstance().getGCMRunning()) {
			Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
			intent.setPackage(context.getPackageName());
			intent.putExtra("NOTIFICATION_MESSAGE", message);
			intent.putExtra("NOTIFICATION_EXT", ext);
			context.sendBroadcast(intent);
		}
	}
}
