/*
 * Service that registers the device with GCM while the GCM flag is on. onCreate clears the stored
 * push account and checks device support and the manifest. With no cached registration id it asks
 * GCMRegistrar to register; with an id the app server has not been told about, it registers that
 * id on a background task. A device without GCM support turns the flag off and falls back to the
 * XMPP service, and onDestroy cancels the task and unregisters from GCM.
 */
package com.videogo.androidpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class GCMService extends Service {
	private static String TAG = GCMService.class.getSimpleName();
	AsyncTask<Void, Void, Void> registerTask;
	@Override
	public void onCreate() {
		super.onCreate();

		// Started while GCM is off, the service stops itself at once and does nothing else.
		if(!LocalInfo.getInstance().getGCMRunning()){
			this.stopSelf();
			return;
		}

		SharedPreferences aSharedPreferences = getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		AndroidpnUtils.removePushAccount(aSharedPreferences);

		checkConstant(CommonUtilities.SERVER_URL, "SERVER_URL");
		checkConstant(CommonUtilities.SENDER_ID, CommonUtilities.SENDER_ID);

		try {
			GCMRegistrar.checkDevice(getApplicationContext());
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			// Clearing the flag first makes startPushServer choose NotificationService instead of
			// starting this service again.
			LocalInfo.getInstance().setGCMRunning(false);
			AndroidpnUtils.startPushServer(getApplicationContext());
			this.stopSelf();
			return;
		} catch (Exception e){
			e.printStackTrace();
		}

		GCMRegistrar.checkManifest(getApplicationContext());

		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		LogUtil.infoLog(TAG, "regId1: " + regId);

		// An empty id means nothing is cached; register only starts the request, its result is not
		// handled in this method.
		if (regId.equals("")) {
			GCMRegistrar.register(getApplicationContext(), CommonUtilities.SENDER_ID);
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
				final Context context = this;
				registerTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(context, regId);
						if (!registered) {
							// When the app server rejects the id, the GCM registration is dropped
							// as well.
							GCMRegistrar.unregister(getApplicationContext());
						}
						LogUtil.errorLog(TAG, registered ? "GCM 注册成功..." : "GCM 注册失败...");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field lets onDestroy skip cancelling a task that has
						// already finished.
						registerTask = null;
					}

				};
				registerTask.execute(null, null, null);
			}
		}
	}
	
	public static Intent getIntent(Context context) {
		return new Intent(context, GCMService.class);
	}
	
	private void checkConstant(Object constant, String constantName) {
		if (constant == null) {
			throw new NullPointerException(
					"Please set the " + constantName + "constant and " + "recompile the app.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (registerTask != null) {
			registerTask.cancel(true);
		}
		try{
			if (GCMRegistrar.isRegistered(getApplicationContext())) {
				GCMRegistrar.unregister(getApplicationContext());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		GCMRegistrar.onDestroy(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
