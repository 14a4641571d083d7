/*
 * Keeps a single process-wide broadcast receiver that drives the push client's XMPP link through
 * local broadcasts. Login, reconnect and disconnect requests are posted to one background
 * HandlerThread, so they run one at a time. A login makes two HTTPS calls to get a device token
 * and the XMPP host and port, saves them in the "androidpn" preferences, then connects and logs in
 * with the token. A status broadcast is sent at each step. A failed login broadcasts a reconnect
 * action, which comes back through onReceive to ReconnectTask. ReconnectTask schedules the next
 * try and grows the DelayTime counter that getWaitingTime maps to a wait.
 */
package com.videogo.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.ServerInfo;
import com.videogo.openapi.OblatixAPI;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import com.videogo.stat.HikStat;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class XmppConnectReceiver extends BroadcastReceiver {
	
	private static final String logTag = LogUtil.makeLogTag(XmppConnectReceiver.class);

	/**
	 * Guards creation and rebinding of the singleton in initInstance.
	 */
	private static final Object lock = new Object();
	private static XmppConnectReceiver instance = null;
	private Context context = null;
	private XmppManager xmppManager = null;
	private String xmppHost = null;
	private int xmppPort = 0;

	/**
	 * The same task objects are reused, so handler.removeCallbacks can drop a pending copy before
	 * a new one is posted.
	 */
	private Runnable loginTask = null;
	private Runnable disconnectTask = null;
	private Runnable reconnectTask = null;
	private Handler handler = null;

	// 标识当前正在重连接
	private boolean connecting = false;
	/**
	 * Used as the XMPP user name in loginXmpp. It comes from the register response or from
	 * preferences saved by an earlier run.
	 */
	private String deviceToken = null;
	private String leaderHost = null;
	private SharedPreferences preferences;


	/**
	 * Private; the only caller is initInstance. It subscribes to the five actions before
	 * announcing readiness, then restores state saved by earlier runs and starts the worker thread
	 * that every task is posted to.
	 */
	private XmppConnectReceiver(Context context, XmppManager xmppManager) {
		LogUtil.debugLog(logTag, "Creating XmppConnectReceiver");

		this.context = context;
		this.xmppManager = xmppManager;

		// 登录XMPP消息监听
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter packetFilter = new IntentFilter();
		packetFilter.addAction("org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
		packetFilter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
		packetFilter.addAction("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT");
		packetFilter.addAction("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS");
		packetFilter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT");
		lbm.registerReceiver(this, packetFilter);

		BroadcastUtil.sendBroadcast(context,
				"org.androidpn.client.ANDROIDPN_MSG_RECEIVER_READY");

		preferences = context.getSharedPreferences("androidpn",
				Context.MODE_PRIVATE);
		// Restores the retry count, so the wait between reconnects keeps growing across process
		// restarts instead of starting over.
		int times = preferences.getInt("PREF_RETRY", 0);
		LogUtil.debugLog(logTag, "times:" + times);
		DelayTime.setTimes(times);
		
		leaderHost = preferences.getString("LEADER_HOST", "");
		xmppHost = preferences.getString("XMPP_HOST", "");
		// Defaults to port 5222 when no address has ever been saved.
		xmppPort = preferences.getInt("XMPP_PORT", 5222);
		deviceToken = preferences.getString("DEVICE_TOKEN", "");

		HandlerThread t = new HandlerThread(XmppConnectReceiver.class
				.getSimpleName());
		t.start();
		handler = new Handler(t.getLooper());
		disconnectTask = new DisconnectTask();
		reconnectTask = new ReconnectTask();
		loginTask = new LoginServer();
	}
	
	public static final void initInstance(Context c,
			XmppManager xm) {
		// Created once; a later call (a new push service in the same process) rebinds the
		// instance to the new service's context and manager.
		synchronized (lock) {
			if (instance == null) {
				instance = new XmppConnectReceiver(c, xm);
			} else {
				instance.context = c;
				instance.xmppManager = xm;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debugLog(logTag, action);
		if ("org.androidpn.client.ANDROIDPN_ACTION_LOGIN".equals(action)) {
			handleLogin();
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT".equals(action)) {
			handleReconnect();
		} else if ("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT".equals(action)) {
			handleDisconnect();
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS".equals(action)) {
			// Authenticated takes precedence over connecting, and connecting over disconnected.
			if (xmppManager.isAuthenticated()) {
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");
			} else {
				if (connecting) {
					BroadcastUtil.sendBroadcast(context,
							"org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");
				} else {
					BroadcastUtil.sendBroadcast(context,
							"org.androidpn.client.ANDROIDPN_STATUS_DISCONNECT");
				}
			}
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT".equals(action)) {
			// The IQ to acknowledge travels as a serializable extra under "INTENT_IQ".
			IQ iq = (IQ) intent.getSerializableExtra("INTENT_IQ");
			sendReceipt(iq);
		}

	}

	private void sendReceipt(IQ iq) {
		// Smack's createResultIQ builds a result packet carrying the original packet id, with
		// sender and recipient swapped, which acknowledges the notification.
		IQ resultIQ = IQ.createResultIQ(iq);
		xmppManager.getConnection().sendPacket(resultIQ);
		LogUtil.debugLog(logTag, "receipt" + iq.toString());
	}

	private void handleLogin() {
		if (xmppManager.isAuthenticated()) {
			LogUtil.debugLog(logTag, "isAuthenticated");
			return;
		}
		// The connecting flag is set inside LoginServer on the handler thread. A request that
		// arrives while a login is running is dropped rather than queued.
		if (connecting) {
			LogUtil.debugLog(logTag, "isConnecting");
			return;
		}
		// Removing before posting keeps at most one login waiting in the queue.
		handler.removeCallbacks(loginTask);
		handler.post(loginTask);
	}
	
	private void handleReconnect() {
		handler.removeCallbacks(reconnectTask);
		handler.post(reconnectTask);
	}
	
	private void handleDisconnect() {
		// Cancels a queued login but not one already running. The disconnect then runs after any
		// running task finishes.
		handler.removeCallbacks(loginTask);
		handler.post(disconnectTask);
	}
	
	/**
	 * Runs registration, connection and XMPP login in that order. Each stage returns true at once
	 * if its work is already done, so a retry picks up where the last attempt failed.
	 */
	private class LoginServer implements Runnable {
		private static final int loginTimeoutMillis = 60000;

		public void run() {
			connecting = true;
			boolean updateDelay = false;
			if (registerAccount()) {
				if (connect()) {
					if (loginXmpp()) {
						updateDelay = true;
						BroadcastUtil.sendBroadcast(context,
								"org.androidpn.client.ANDROIDPN_STATUS_LOGINED");
					} else {
						BroadcastUtil.sendBroadcast(context,
								"org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
					}
				} else {
					BroadcastUtil.sendBroadcast(context,
							"org.androidpn.client.ANDROIDPN_STATUS_CONNECT_FAILED");
				}
			} else {
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_CONNECT_FAILED");
			}
			// The flag is cleared before the reconnect broadcast. ReconnectTask returns early
			// while it is set, so it must be false by the time that task runs.
			connecting = false;

			// Every failure path ends here, which closes the retry loop through onReceive and
			// ReconnectTask.
			if (!updateDelay) {
				LogUtil.infoLog(logTag, "sendBroadcast APN_ACTION_RECONNECT");
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
			}

		}

		private boolean connect() {
			LogUtil.infoLog(logTag, "ConnectTask.run()...");

			long beginTime = System.currentTimeMillis();
			// Connects only when an account is registered and no connection is open. Otherwise it
			// reports success so the run goes on to login.
			if (xmppManager.isRegistered() && (!xmppManager.isConnected())) {
				// Create the configuration for this new connection
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");
				ConnectionConfiguration connConfig = new ConnectionConfiguration(
						xmppHost, xmppPort);
				connConfig
						.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				XMPPConnection connection = new XMPPConnection(connConfig);
				// The manager is handed the new connection before connect() is called, so it holds
				// this connection even if connecting fails.
				xmppManager.setConnection(connection);

				try {
					// Connect to the server
					connection.connect();

					BroadcastUtil.sendBroadcast(context,
							"org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");
					// reset times and save the value
					DelayTime.setTimes(0);
					NotificationService.saveRetryTimes(context, 0);

					NotificationService.startKeepAlives(context);
					LogUtil.infoLog(logTag, "XMPP connected successfully");

					// packet provider
					ProviderManager.getInstance().addIQProvider(
							NotificationIQ.ELEMENT, NotificationIQ.NAMESPACE,
							new NotificationIQProvider());
					HikStat.onNetEvent(7002, 0,
							beginTime, System.currentTimeMillis());
					return true;
				} catch (XMPPException e) {
					LogUtil.errorLog(logTag, "XMPP connection failed", e);
					HikStat.onNetEvent(7002, -1,
							beginTime, System.currentTimeMillis(),
							" connect XMPPException exception");
					return false;
				}
			} else {
				LogUtil.infoLog(logTag, "XMPP connected already");
				return true;
			}

		}

		/**
		 * Needs a logged-in LocalInfo. The "register" call must return "code,token" and the
		 * "getAddress" call "code,host:port". Any reply whose code is "100" or "101", or that has
		 * fewer than two comma-separated fields, fails the stage. For example,
		 * "0,push.example:5223" gives xmppHost "push.example" and xmppPort 5223.
		 */
		public boolean registerAccount() {
			LogUtil.infoLog(logTag, "RegisterTask.run()...");
			if (xmppManager.isRegistered()) {
				LogUtil.infoLog(logTag, "Account registered already");
				return true;
			}
			long beginTime = System.currentTimeMillis();
			String stat = "";
			
			LocalInfo localInfo = LocalInfo.getInstance();
			if (localInfo != null && localInfo.getIsLogin()) {
				String sessionId = localInfo.getAccessToken();

				String account = localInfo.getUserName();
				
				if( TextUtils.isEmpty(account) ) {
					try {
						// Used only when LocalInfo has no user name. If the API call fails, the
						// stage fails without recording a statistic.
						account = OblatixAPI.getInstance().getUserName();
						
					} catch (BaseException e) {
						e.printStackTrace();
						return false;
					}
				}
				

				boolean suc = true;
				try {
					LogUtil.debugLog(logTag, "get leader address...");
					ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
					if (serverInfo != null) {
						// Both HTTPS calls below go to this push address and HTTPS port.
						leaderHost = serverInfo.getPushAddr()+":"+serverInfo.getPushHttpsPort();
					} else {
						LogUtil.errorLog(logTag, "get leader address is null");
						suc = false;
					}
					
				} catch (BaseException e) {
					stat = "get leader address failed, "
							+ (e != null ? e.getErrorCode() + " : "
									+ e.toString() : "");
					LogUtil.errorLog(logTag, "get leader address failed", e);
					suc = false;
				}

				if (suc) {
					LogUtil.debugLog(logTag, "getDeviceID()...");

					StringBuilder sb = new StringBuilder();
					sb.append("https://");
					sb.append(leaderHost);
					sb.append("/inter.do?");
					sb.append("action").append("=").append("register");
					sb.append("&username").append("=").append(account);
					sb.append("&type").append("=").append(1);
					sb.append("&sim").append("=")
							.append(localInfo.getHardwareCode());
					sb.append("&token").append("=").append("''");
					sb.append("&ver").append("=")
							.append(localInfo.getVersionName());
					sb.append("&sessionid").append("=").append(sessionId);
					// the session id is left out of the log
					LogUtil.debugLog(logTag, "parameter=" + sb.substring(0, sb.lastIndexOf("&sessionid")));
					String resp = HttpUtils.getInstance().httpsSend(sb.toString());
					if (!TextUtils.isEmpty(resp)) {
						// An empty body never reaches this point. A body without a comma splits
						// into one element and is reported as "resp is not OK".
						String[] result = resp.split(",");
						if (result.length > 1) {
							String code = result[0];
							if ("100".equals(code) || "101".equals(code)) {
								suc = false;
								stat = "response error:" + code;
								LogUtil.errorLog(logTag, stat);
							} else {
								deviceToken = result[1];
								LogUtil.debugLog(logTag, "deviceID=" + deviceToken);							
							}
						} else {
							stat = "resp is not OK";
							LogUtil.errorLog(logTag, stat);
							suc = false;
						}
					} else {
						stat = "resp is null";
						LogUtil.errorLog(logTag, stat);
						suc = false;
					}
				}

				if (suc) {
					LogUtil.debugLog(logTag, "getAddress()...");
					StringBuilder sb = new StringBuilder();
					sb.append("https://");
					sb.append(leaderHost);
					sb.append("/inter.do?");
					sb.append("action").append("=").append("getAddress");
					sb.append("&username").append("=").append(account);
					sb.append("&sessionid").append("=").append(sessionId);

					String resp = HttpUtils.getInstance().httpsSend(sb.toString());
					// Only null is rejected here. An empty body splits into [""], has length 1,
					// and fails the length check.
					if (resp != null) {
						String[] result = resp.split(",");
						if (result.length > 1) {
							String code = result[0];
							if ("100".equals(code) || "101".equals(code)) {
								suc = false;
								stat = "response error:" + code;
								LogUtil.errorLog(logTag, stat);
							} else {
								String ip = result[1];
								LogUtil.debugLog(logTag, "xmppHost=" + ip);
								String[] strs = ip.split(":");
								if (strs.length > 1) {
									// xmppHost is assigned before the port is parsed. A bad port
									// therefore leaves the new host in memory, but nothing is
									// saved to preferences.
									xmppHost = strs[0];

									try {
										xmppPort = Integer.parseInt(strs[1]);
									} catch (NumberFormatException e) {
										stat = "port is not OK";
										LogUtil.errorLog(logTag, stat);
										suc = false;
									}
								} else {
									stat = "hostAndPort is not OK";
									LogUtil.errorLog(logTag, stat);
									suc = false;
								}
							}
						} else {
							stat = "resp is not OK";
							LogUtil.errorLog(logTag, stat);
							suc = false;
						}
					} else {
						stat = "resp is null";
						LogUtil.errorLog(logTag, stat);
						suc = false;
					}
				}

				if (suc) {
					// All four values are saved together, and only on full success. The
					// constructor reads them back after a restart.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("LEADER_HOST", leaderHost);
					editor.putString("DEVICE_TOKEN", deviceToken);
					editor.putString("XMPP_HOST", xmppHost);
					editor.putInt("XMPP_PORT", xmppPort);
					editor.commit();
					
					AndroidpnUtils.reportToPushService(context);

					LogUtil.infoLog(logTag, "push Account registered success");
					HikStat.onNetEvent(7001, 0,
							beginTime, System.currentTimeMillis(), stat);
				} else {
					HikStat.onNetEvent(7001, -1,
							beginTime, System.currentTimeMillis(), stat);
				}

				return suc;
			} else {
				// When the user is not logged in, stopping the push server is queued behind the
				// current task instead of running inside it. The stage then falls through to
				// return false.
				handler.post(new Runnable() {
					public void run() {
						AndroidpnUtils.stopPushServer(context);
					}
				});
			}
			return false;

		}

		/**
		 * Logs in with the device token as user name, a null password and the resource "VideoGo".
		 * Listeners are attached only after a successful login.
		 */
		public boolean loginXmpp() {
			LogUtil.infoLog(logTag, "LoginTask.run()...");

			if (xmppManager.isAuthenticated()) {
				LogUtil.infoLog(logTag, "Logged in already");
				return true;
			} else {
				BroadcastUtil.sendBroadcast(context,
						"org.androdipn.client.ANDROIDPN_STATUS_LOGINING");
			}

			try {
				xmppManager.getConnection().login(deviceToken, null,
						"VideoGo");
				LogUtil.debugLog(logTag, "Loggedn in successfully");
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_LOGIN_SUCCESS");
				// connection listener
				if (xmppManager.getConnectionListener() != null) {
					xmppManager.getConnection().addConnectionListener(
							xmppManager.getConnectionListener());
				}
				// packet filter
				PacketFilter packetFilter = new PacketTypeFilter(
						NotificationIQ.class);
				// packet listener
				PacketListener packetListener = xmppManager
						.getNotificationPacketListener();
				xmppManager.getConnection().addPacketListener(packetListener,
						packetFilter);
				// send keep alive thread
				startKeepAliveThread();

				return true;
			} catch (XMPPException e) {
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
				LogUtil.errorLog(logTag, "LoginTask.run()... xmpp error");
				LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: "
						+ e.getMessage(), e);
				String INVALID_CREDENTIALS_ERROR_CODE = "401";
				String errorMessage = e.getMessage();
				// An error message containing "401" makes the manager re-register the account
				// instead of reusing the current token.
				if (errorMessage != null
						&& errorMessage
								.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
					xmppManager.reregisterAccount();
				}

				return false;

			} catch (Exception e) {
				BroadcastUtil.sendBroadcast(context,
						"org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
				LogUtil.errorLog(logTag, "LoginTask.run()... other error");
				LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: "
						+ e.getMessage());
				return false;
			}
		}
	}

	/**
	 * Does nothing when not connected. The notification listener is removed before the socket
	 * closes.
	 */
	private void terminatePersistentConnection() {
		if (xmppManager.isConnected()) {
			LogUtil.debugLog(logTag, "terminatePersistentConnection()... run()");
			xmppManager.getConnection().removePacketListener(
					xmppManager.getNotificationPacketListener());
			xmppManager.getConnection().disconnect();
		}
	}

	/**
	 * A runnable task to disconnect from the server.
	 */
	public class DisconnectTask implements Runnable {
		public void run() {
			terminatePersistentConnection();
		}

	}

	/**
	 * A runnable task that drops the current connection and schedules a
	 * reconnect while the network is available.
	 */
	public class ReconnectTask implements Runnable {

		/**
		 * Does nothing while a login is running. Without a network, it drops any queued reconnect
		 * and resets the counter to 0. Otherwise it schedules a reconnect, then increments the
		 * counter and saves it.
		 */
		public void run() {
			if(connecting) return;
			terminatePersistentConnection();
			if (!NetworkUtil.isNetworkAvaible(context)) {
				handler.removeCallbacks(reconnectTask);
				DelayTime.setTimes(0);
				NotificationService.saveRetryTimes(context, 0);
				return;
			}
			LogUtil.debugLog(logTag, "reconnectTask...");
			NotificationService.scheduleReconnect(context);
			DelayTime.increase();
			NotificationService.saveRetryTimes(context, DelayTime.getTimes());
		}
	}

	/**
	 * A process-wide retry counter, set by the constructor and by the handler-thread tasks and
	 * read when a reconnect is scheduled. AtomicInteger keeps each single update consistent across
	 * threads.
	 */
	public static class DelayTime {
		private static final DelayTime sharedInstance = new DelayTime();
		private AtomicInteger times = new AtomicInteger(0);

		public static void setTimes(int times) {
			sharedInstance.times.set(times);
		}

		public static int getTimes() {
			return sharedInstance.times.get();
		}

		public static void increase() {
			sharedInstance.times.incrementAndGet();
		}

		public static int getWaitingTime() {
			int times = sharedInstance.times.get();
			LogUtil.debugLog(logTag, "getWaitingTime time:" + times);
			// Counts 0 to 6 give 30, 7 to 12 give 180, 13 to 19 give 600, and 20 or more give
			// 1200. For example, a count of 10 gives 180.
			return (times < 7) ? 30 : ((times < 13) ? 180 : ((times < 20) ? 600 : 1200));
		}
	}

	/**
	 * Starts one short-lived thread per successful login. It waits 15 seconds, sends a single
	 * keep-alive, and logs any exception instead of throwing it. An interrupt only cuts the wait
	 * short.
	 */
	private void startKeepAliveThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(15 * 1000);// wait 15s before sending a keep alive packet
				} catch (InterruptedException e) {
				}

				try {
					xmppManager.sendKeepAlive();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	

	

}
