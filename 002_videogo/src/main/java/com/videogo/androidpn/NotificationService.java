/*
 * Android service that keeps the XMPP push connection alive, driven by intents with START, STOP,
 * KEEP_ALIVE and RECONNECT actions that onStart dispatches. start registers the connectivity
 * receiver and phone-state listener, connects XmppManager and records PREF_STARTED in the
 * "androidpn" preferences; stop undoes each step. The stored flag lets onCreate, after the process
 * is restarted, clear stale keep-alive alarms and start again. Keep-alives and reconnects are
 * AlarmManager PendingIntents aimed back at this service, and retry counts live in the same
 * preferences.
 */
package com.videogo.androidpn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.videogo.util.LogUtil;

public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static String XMPP_CLIENT_ID = "videogo";
	/**
	 * Each action is built from XMPP_CLIENT_ID when the class initializes, so changing that public
	 * field later does not change these values.
	 */
	private static final String ACTION_START = XMPP_CLIENT_ID + ".START";
	private static final String ACTION_STOP = XMPP_CLIENT_ID + ".STOP";
	private static final String ACTION_KEEP_ALIVE = XMPP_CLIENT_ID + ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT = XMPP_CLIENT_ID + ".RECONNECT";

	/**
	 * Three minutes: 1000 ms × 60 × 3 = 180000 ms between keep-alive alarms.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 3;

	private XmppManager xmppManager;

	private SharedPreferences preferences;

	private TelephonyManager telephonyManager;

	/**
	 * In-memory mirror of PREF_STARTED; setStarted writes both, but a new instance starts false
	 * until handleCrashedService runs.
	 */
	private boolean started;

	// 请使用本方法启动 PUSH 服务
	public static void actionStart(Context ctx) {
		Intent i = getIntent(ctx);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	// 请使用本方法停止 PUSH 服务
	public static void actionStop(Context ctx) {
		Intent i = getIntent(ctx);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	/**
	 * Each service instance builds its own receiver around itself, so network changes call back
	 * into this instance.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);

	@Override
	public void onCreate() {
		LogUtil.debugLog(LOGTAG, "onCreate()...");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		preferences = getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		// Clears the stored leader host and token on every creation, as GCMService does.
		AndroidpnUtils.removePushAccount(preferences);
		
		xmppManager = new XmppManager(this);
		handleCrashedService();
	}

	private void handleCrashedService() {
		// PREF_STARTED still true at creation means the previous instance was started and never
		// stopped; its keep-alive alarm is cancelled and start reconnects and re-registers the
		// receivers.
		if (wasStarted() == true) {

			// 服务重新启动后 删除原先的闹钟
			LogUtil.debugLog(LOGTAG, "Handling crashed service...");
			stopKeepAlives(this);
			start();
		}
	}

	private boolean wasStarted() {
		return preferences.getBoolean("PREF_STARTED", false);
	}

	private void setStarted(boolean started) {
		preferences.edit().putBoolean("PREF_STARTED", started).commit();
		this.started = started;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.debugLog(LOGTAG, "onStart()...");
		LogUtil.debugLog(LOGTAG, "Service started with intent=" + intent);

		// A null intent is ignored because no action can be chosen.
		if (intent == null) {
			return;
		}

		// Do an appropriate action based on the intent.
		if (intent.getAction().equals(ACTION_STOP) == true) {
			stop();
			stopSelf();
		} else if (intent.getAction().equals(ACTION_START) == true) {
			start();
		} else if (intent.getAction().equals(ACTION_KEEP_ALIVE) == true) {
			sendKeepAlive();
		} else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
			// A reconnect alarm that fires while offline does nothing; ConnectivityReceiver calls
			// reconnectIfNecessary when the network returns.
			if (NetworkUtil.isNetworkAvaible(this)) {
				reconnectIfNecessary();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_REDELIVER_INTENT asks Android to recreate the service with its last intent if the
		// process is killed; the superclass call passes the intent on to onStart above.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		LogUtil.debugLog(LOGTAG, "onDestroy()...");
		LogUtil.debugLog(LOGTAG, "Service destroyed (started=" + started + ")");

		// Only a started service holds receivers and a connection to release; stop also clears
		// PREF_STARTED, so a clean destroy is not handled as a crash next time.
		if (started == true) {
			stop();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onBind()...");
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onUnbind()...");
		return true;
	}

	private static Intent getIntent(Context context) {
		return new Intent(context, NotificationService.class);
	}

	/**
	 * Returns the shared preferences used by the push service.
	 */
	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	private void connect() {
		LogUtil.debugLog(LOGTAG, "connect()...");
		xmppManager.connect();
		// Unlike start, connect registers no receivers; it serves reconnects, where they are
		// already registered, and rewrites PREF_STARTED.
		setStarted(true);
	}

	public synchronized void disconnect() {
		LogUtil.debugLog(LOGTAG, "disconnect()...");
		// Cancels only the keep-alive alarm and leaves the started flag and receivers in place, so
		// a later network change can reconnect.
		stopKeepAlives(this);
		xmppManager.disconnect();
	}

	private void registerConnectivityReceiver() {
		LogUtil.debugLog(LOGTAG, "registerConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}

	private void unregisterConnectivityReceiver() {
		LogUtil.debugLog(LOGTAG, "unregisterConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);
	}

	private synchronized void start() {
		// Repeated START intents return here, so receivers and the connection are set up once per
		// started period.
		if (started == true) {
			LogUtil.verboseLog(LOGTAG, "Attempt to start connection that is already active");
			return;
		}

		LogUtil.debugLog(LOGTAG, "start()...");
		registerConnectivityReceiver();
		xmppManager.connect();
		setStarted(true);
	}

	private synchronized void stop() {
		LogUtil.debugLog(LOGTAG, "stop()...");

		if (started == false) {
			LogUtil.verboseLog(LOGTAG, "Attempt to stop connection not active.");
			return;
		}

		// The flag is cleared first so reconnectIfNecessary no longer reconnects while the
		// teardown runs.
		setStarted(false);
		unregisterConnectivityReceiver();
		cancelReconnect(this);
		disconnect();
	}

	private synchronized void sendKeepAlive() {
		try {
			// Keep-alive alarms that fire before start or after stop send nothing.
			if (started && xmppManager != null) {
				xmppManager.sendKeepAlive();
			}
		} catch (Exception e) {
			LogUtil.debugLog(LOGTAG,
					"Exception: " + (e.getMessage() != null ? e.getMessage() : "NULL"), e);
			// A failed keep-alive drops the connection and any pending reconnect; started stays
			// true, so the next connectivity broadcast can reconnect.
			disconnect();
			cancelReconnect(this);
		}
	}

	public static void startKeepAlives(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(ACTION_KEEP_ALIVE);
		// The same class, action and request code 0 make this PendingIntent match the one in
		// stopKeepAlives, which is how cancel finds it.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long triggerAtTime = System.currentTimeMillis() + KEEP_ALIVE_INTERVAL;
		// First trigger one interval from now, then every three minutes, waking the device if
		// needed.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, KEEP_ALIVE_INTERVAL, pi);
	}

	public static void stopKeepAlives(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(ACTION_KEEP_ALIVE);
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	public synchronized void reconnectIfNecessary() {
		// Both conditions are needed: a stopped service must stay down, and a connected manager
		// must not connect twice.
		if (started == true && xmppManager.isConnected() == false) {
			LogUtil.debugLog(LOGTAG, "Reconnecting...");
			BroadcastUtil.sendBroadcast(this, "org.androidpn.client.ANDROIDPN_STATUS_RECONNECTING");
			connect();
		}
	}

	/**
	 * Stores a retry count under PREF_RETRY; getRetryTimes returns 0 until a count has been saved.
	 */
	public static void saveRetryTimes(Context context, int times){
		SharedPreferences mPrefs = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		mPrefs.edit().putInt("PREF_RETRY", times).commit();
		LogUtil.debugLog(LOGTAG, "saveRetryTimes times:" + times);
	}
	
	public static int getRetryTimes(Context context){
		SharedPreferences mPrefs = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		int times = mPrefs.getInt("PREF_RETRY", 0);
		LogUtil.debugLog(LOGTAG, "getRetryTimes times:" + times);
		return times;
	}
	
	public static void scheduleReconnect(Context context) {
		long now = System.currentTimeMillis();
		// The waiting time is multiplied by 1000 into milliseconds, e.g. 10 gives an alarm 10000
		// ms from now.
		long interval = XmppConnectReceiver.DelayTime.getWaitingTime() * 1000;
		LogUtil.debugLog(LOGTAG, "Rescheduling connection in " + interval + "ms.");
		
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot alarm; scheduling again replaces the earlier one because the PendingIntent is
		// the same.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	public static void cancelReconnect(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(ACTION_RECONNECT);
		// Built like scheduleReconnect's PendingIntent, by action and request code, so cancel
		// removes that pending alarm.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}
}
