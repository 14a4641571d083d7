/*
 * Manages the push account on the client: it picks the GCM-backed GCMService or the XMPP-based
 * NotificationService by the LocalInfo GCM flag, and talks to the push leader server over HTTPS.
 * registerPushAccount builds the leader host from the app's ServerInfo and sends a register
 * request. On a reply of exactly "1" it stores LEADER_HOST and DEVICE_TOKEN in the "androidpn"
 * preferences and calls reportToPushService, which reads those two values back.
 * unregisterPushAccount reads the same values, clears them, stops the push service and sends a
 * logout request to the stored host; every request sends type 4 under GCM and 1 otherwise.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.ServerInfo;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;

public class AndroidpnUtils {
    private static String TAG = AndroidpnUtils.class.getSimpleName();

	/**
	 * 启动 PUSH 通知服务
	 * 
	 * @param context
	 */
	public static void startPushServer(Context context) {
		LogUtil.debugLog(TAG, "push startPushServer() ");
		// The flag is read at call time, so it must hold the same value when stopping as when
		// starting, or stopPushServer targets the other service and leaves this one running.
		if(LocalInfo.getInstance().getGCMRunning()){
			Intent intent = GCMService.getIntent(context);
			context.startService(intent);
		}else{
			// actionStart sends an intent with the START action rather than a bare start, so the
			// service's onStart opens the XMPP connection.
			NotificationService.actionStart(context);
		}
	}

	/**
	 * 停止 PUSH 通知服务
	 * 
	 * @param context
	 */
	public static void stopPushServer(Context context) {
		LogUtil.debugLog(TAG, "push stopPushServer() ");
		if(LocalInfo.getInstance().getGCMRunning()){
			Intent intent = GCMService.getIntent(context);
			context.stopService(intent);
		}else{
			// Stopping also goes through startService, with a STOP action, so the service itself
			// releases its connection, receivers and alarms before stopSelf.
			NotificationService.actionStop(context);
		}
	}

	/**
	 * Removes the keys that describe the current push registration; both services call this from
	 * onCreate, so each service creation begins with no stored leader host or token.
	 */
	public static void removePushAccount(SharedPreferences aSharedPreferences) {
		SharedPreferences.Editor editor = aSharedPreferences.edit();
		editor.remove("LEADER_HOST");
		editor.remove("DEVICE_TOKEN");
		editor.remove("XMPP_HOST");
		editor.remove("XMPP_PORT");
		editor.commit();
	}

	// 注销 PUSH
	public static void unregisterPushAccount(Context context) throws IOException {

		LocalInfo localInfo = LocalInfo.getInstance();
		SharedPreferences aSharedPreferences = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		// Host and token are read before removePushAccount wipes them, because the logout request
		// below still needs both; a missing key reads as an empty string.
		String leaderHost = aSharedPreferences.getString("LEADER_HOST", "");
        String deviceID = aSharedPreferences.getString("DEVICE_TOKEN", "");
        removePushAccount(aSharedPreferences);
        
        if (localInfo.getGCMRunning()) {
			// Clears GCMRegistrar's registered-on-server flag, so the next GCMService start sends
			// the registration to the app server again.
			GCMRegistrar.setRegisteredOnServer(context, false);
		}

		stopPushServer(context);

		// 向推送服务器反注册推送
		if (leaderHost != null && !leaderHost.isEmpty()) {

			StringBuilder parameter = new StringBuilder();
			parameter.append("https://");
			parameter.append(leaderHost);
			parameter.append("/inter.do?action=logout");
			parameter.append("&username=").append(localInfo.getUserName());
			parameter.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());

			if (localInfo.getGCMRunning()){
				parameter.append("&type=4");
			}else{
				parameter.append("&type=1");
			}
			
			parameter.append("&deviceid=").append(deviceID);

			LogUtil.debugLog(TAG, "push parameter  = " + hideSecrets(parameter.toString()));

			String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
			boolean bResult = false;
			// Only the exact body "1" counts as success; anything else, null included, becomes an
			// IOException carrying the reply, while the local account is already cleared and the
			// service stopped.
			if (TextUtils.equals(resp, "1")) {
				bResult = true;
			}
			if (!bResult) {
				LogUtil.debugLog(TAG, "Push 通知服务器注销推送失败。。。");
				throw new IOException("Post failed with error code " + resp);
			}else{
				LogUtil.debugLog(TAG, "Push 通知服务器注销推送成功。。。");
			}

		} else {
			LogUtil.debugLog(TAG, "push leaderHost 为空 没有向服务器发起注销 推送请求 ");
		}

	}

	public static void registerPushAccount(Context context, String deviceToken) throws IOException {

		// Without an access token nothing is sent and the method returns normally, so a caller
		// cannot tell this case from a successful registration.
		String mSessionID = LocalInfo.getInstance().getAccessToken();
		if (mSessionID == null || mSessionID.isEmpty()) {
			return;
		}

		LocalInfo localInfo = LocalInfo.getInstance();

		String username = localInfo.getUserName();
		String versionName = localInfo.getVersionName();

		boolean bResult = true;
		String leaderHost = null;

		// 获取leader地址
		try {
			LogUtil.debugLog(TAG, "get leader address...");
			ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
			if (null != serverInfo) {
				// Address and HTTPS port are joined with a colon, e.g. address A and port 443 give
				// A:443.
				leaderHost = serverInfo.getPushAddr() + ":" + serverInfo.getPushHttpsPort();
			} else {
				LogUtil.errorLog(TAG, "get leader address is null" );
				bResult = false;
			}
		} catch (BaseException e) {
			LogUtil.errorLog(TAG, "get leader address failed", e );
			// A null ServerInfo and a BaseException both leave bResult false, which skips the
			// request and ends in the IOException below with an empty reply code.
			bResult = false;
		}

		String resp = "";
		if (bResult) {
			LogUtil.debugLog(TAG, "getDeviceID()...");

			StringBuilder parameter = new StringBuilder();
			parameter.append("https://");
			parameter.append(leaderHost);
			parameter.append("/inter.do?action=register");
			parameter.append("&username=").append(username);
			if (localInfo.getGCMRunning()){
				parameter.append("&type=4");
			}else{
				parameter.append("&type=1");
			}
			parameter.append("&sim=").append(localInfo.getHardwareCode());
			parameter.append("&token=").append(deviceToken);
			parameter.append("&ver=").append(versionName);
			parameter.append("&sessionid=").append(mSessionID);

			LogUtil.debugLog(TAG, "parameter=" + hideSecrets(parameter.toString()));

			resp = HttpUtils.getInstance().httpsSend(parameter.toString());
			// Host and token are saved before reportToPushService runs because that method takes
			// them from preferences, not from arguments.
			if (TextUtils.equals(resp, "1")) {
				SharedPreferences aSharedPreferences = context.getSharedPreferences("androidpn",
						Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = aSharedPreferences.edit();
				editor.putString("LEADER_HOST", leaderHost);
				editor.putString("DEVICE_TOKEN", deviceToken);
				editor.commit();
				
				reportToPushService(context);
				
			} else {
				bResult = false;
			}
		}

		// Every failure ends here: no leader address gives a message with nothing after "error
		// code ", a rejected request appends the server's reply.
		if (bResult == false) {
			throw new IOException("Post failed with error code " + resp);
		}
	}

	/**
	 * Sends a report built from the values registerPushAccount stored; with nothing stored the URL
	 * has an empty host. Failures are only logged, never thrown.
	 */
	public static void reportToPushService(Context context){

		LocalInfo localInfo = LocalInfo.getInstance();

		SharedPreferences aSharedPreferences = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		String leaderHost = aSharedPreferences.getString("LEADER_HOST", "");
		String deviceID = aSharedPreferences.getString("DEVICE_TOKEN", "");
		
		StringBuilder parameter = new StringBuilder();
		parameter.append("https://");
		parameter.append(leaderHost);
		parameter.append("/inter.do?action=report");
		parameter.append("&username=").append(localInfo.getUserName());
		parameter.append("&deviceid=").append(deviceID);
		parameter.append("&hardcode=").append(localInfo.getHardwareCode());
		parameter.append("&osversion=").append(Build.VERSION.RELEASE);
		if (localInfo.getGCMRunning()){
			parameter.append("&type=4");
		}else{
			parameter.append("&type=1");
		}
		
		parameter.append("&clientversion=").append(localInfo.getVersionName());
		parameter.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());

		// GPS goes out as longitude|latitude, e.g. 120.1|30.2, and is left out entirely when no
		// location is known.
		if (localInfo.getMyLocation() != null)
			parameter.append("&gps=").append(localInfo.getMyLocation().getLongitude() + "|" + localInfo.getMyLocation().getLatitude());

		parameter.append("&tag=").append(1);

		String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
		if(!TextUtils.equals(resp, "1")){
			LogUtil.errorLog(TAG, "reportToPushService failed:" + resp);
		} 
	}

	// 日志中隐藏 session 和 token
	private static String hideSecrets(String url) {
		// Replaces whatever follows sessionid= or token= up to the next & with ***, e.g.
		// "&token=abc&ver=2" becomes "&token=***&ver=2".
		return url.replaceAll("(sessionid=|token=)[^&]*", "$1***");
	}
}
