/*
 * An Android service keeps one MQTT connection to the push broker and turns arrived messages into
 * broadcasts to its own app. Action intents enter through onStartCommand. Registration, connect,
 * private-topic and disconnect work is posted to one HandlerThread, so those steps run one at a
 * time in post order. Keep-alive checks, reconnects and hourly log sending come from AlarmManager
 * PendingIntents that deliver actions back to this service. Registration fetches a client id and
 * broker URL over HTTP when none is stored, and connect then subscribes to the public topics and
 * the ticket-based private topic. The shared state is mSatus, mClient and the static DelayTime
 * counter, which sets the reconnect delay and is reset to 0 on success, on network change and on
 * disconnect.
 */
package com.oblatix.push.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.net.JSONUtils;
import com.oblatix.push.sdk.net.request.ClientIdRequest;
import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.utils.DelayTime;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

import java.util.TimeZone;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Implements MqttCallback so the Paho client calls connectionLost and messageArrived on this
 * instance; those calls come from Paho's own thread, not from the handler thread.
 */
public class MQTTService extends Service implements MqttCallback {
    /** DEBUG_TAG*/
    public static final String DEBUG_TAG = "MqttService";
    /** MQTT_QOS_0*/
    public static final int MQTT_QOS_0 = 0;
    /** MQTT_QOS_1*/
    public static final int MQTT_QOS_1 = 1;
    /** MQTT_QOS_2*/
    public static final int MQTT_QOS_2 = 2;
    /**
     * Period in milliseconds of the KEEPALIVE alarm; that alarm only checks the client and may
     * schedule a reconnect, and it sends nothing to the broker.
     */
    private static final int SERVICE_KEEP_ALIVE = 10 * 1000;

    /**
     * In seconds, passed to setKeepAliveInterval; Paho pings the broker on this interval by
     * itself.
     */
    private static final int MQTT_KEEP_ALIVE = 60;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the period of the SENDLOG alarm.
     */
    private static final int SEND_LOG_TIME = 60 * 60 * 1000;
    /** QoS级别  */
    private static final int MQTT_KEEP_ALIVE_QOS = MQTT_QOS_2;
    /** action*/
    public static final String ACTION_CREATE = "MqttService.CREATE";
    /**
     * Each action is matched in onStartCommand. ACTION_CREATE has no branch there, so such an
     * intent only creates the service if it is not already running.
     */
    public static final String ACTION_START = "MqttService.START";
    public static final String ACTION_STOP = "MqttService.STOP";
    public static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
    public static final String ACTION_RECONNECT = "MqttService.RECONNECT";
    public static final String ACTION_REGIST = "MqttService.REGIST";
    public static final String ACTION_PRIVATE_SUB = "MqttService.PRIVATE_SUB";
    public static final String ACTION_PRIVATE_UNSUB = "MqttService.PRIVATE_UNSUB";
    public static final String ACTION_SENDLOG = "MqttService.SENDLOG";
    /**是否清除session, 默认为false*/
    private static boolean MQTT_CLEAN_SESSION = false;

    // Connectivity Manager
    private ConnectivityManager mConnectivityManager;

    /**
     * Created in init and handed to every new MqttClient, so in-flight QoS state lives in memory
     * only as long as the process.
     */
    private MemoryPersistence mMemStore;

    /* MQTT的状态 */
    //正常
    public static int STATUS_NOMAL = 0;
    //连接中
    public static int STATUS_CONNECTING = 1;
    //连接成功
    public static int STATUS_CONNECT_SUCCESS = 2;
    //连接失败
    public static int STATUS_CONNECT_FAIL = 3;
    //断开连接
    public static int STATUS_DISCONNECT = 4;
    //初始为正常状态
    public volatile int mSatus = STATUS_NOMAL;

    private volatile boolean toLogin = false;

    /**
     * Replaced by each connect attempt and set to null by disconnect; null counts as not
     * connected.
     */
    private MqttClient mClient;
    private MqttConnectOptions mOpts;

    /**
     * Appended to the public topic and sent as clientType when registering.
     */
    private static final int CLIENT_TYPE = 1;

    //推送消息相关
    private static final String TICKET = "ticket";
    /**
     * Message field whose long value keys duplicate detection in messageArrived.
     */
    private static final String TIMESTAMP = "t";
    /**
     * Message field forwarded to the app as OblatixPushSDK.MESSAGE_EXTRA.
     */
    private static final String EXT = "ext";

    /**
     * For app key "k" this becomes "/k/1"; mAndroidPublicTopic becomes "/k".
     */
    private String mPublicTopic;
    private String mAndroidPublicTopic;
    /**
     * Built as "/<appKey>/ticket/<login ticket>", for example "/k/ticket/B".
     */
    private String mPrivateTopic;

    /**
     * Loaded by init; if either value is empty, onCreate stops the service.
     */
    private String mAppKey;
    private String mAppSecret;

    private HandlerThread mHandlerThread;
    /**
     * The handler runs on mHandlerThread, so the blocking network calls stay off the main thread.
     */
    private Handler mHandler;

    /**
     * Created once in onCreate and reused; posting the same Runnable twice queues it twice.
     */
    private Runnable mConnectRunnable;
    private Runnable mRegistRunnable;
    private Runnable mStopRunnable;

    @Override
    public void onCreate() {
        // The handler thread must exist before stop() or any intent posts work to mHandler.
        super.onCreate();
        mHandlerThread = new HandlerThread("MQTTSERVICE_HANDLER");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mConnectRunnable = new ConnectRunnable();
        mRegistRunnable = new RegisterRunnable();
        mStopRunnable = new StopRunnable();
        // Sends the log once now; scheduleSendLog repeats this every hour.
        OblatixPushUtils.sendLog(MQTTService.this);
        scheduleSendLog();
        Logger.d(DEBUG_TAG, "MQTTService onCreate");
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // 注册广播接收者
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Must run before the key check, because it is what loads mAppKey and mAppSecret.
        init();
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            Logger.d("Tag", "appkey or appsecret is null");
            // With no client yet, the posted disconnect only cancels alarms and sets
            // STATUS_DISCONNECT.
            stop();
            stopSelf();
        } else if (OblatixPushUtils.getStartPush(MQTTService.this)) {
            // Resets the backoff counter so the first connect after creation waits the shortest
            // time. A service created only to stop push (the start flag is off) does not register.
            DelayTime.setTimes(0);
            OblatixPushUtils.actionRegist(MQTTService.this);
        }
    }

    /**
     * 
     * 初始化函数.
     * <p>
     * 	1，appkey，appsecret
     *  2，连接标题和发布标题
     *  3，服务连接的选择
     *  3，初始化服务连接的具体选项
     *  
     * </p> 
     */
    private void init() {
        mAppKey = OblatixPushUtils.getAppKey(MQTTService.this);
        mAppSecret = OblatixPushUtils.getAppSecret(MQTTService.this);
        // Topics are fixed here from the app key read just above, so a key change needs a new
        // service instance.
        mPublicTopic = new StringBuffer("/").append(mAppKey).append("/")
                .append(String.valueOf(CLIENT_TYPE)).toString().trim();
        mAndroidPublicTopic = new StringBuffer("/").append(mAppKey).toString().trim();

        // 服务方式设置
        mMemStore = new MemoryPersistence();

        // 服务连接选项设置
        mOpts = new MqttConnectOptions();
        // 60 seconds; mOpts is reused by every connect.
        mOpts.setKeepAliveInterval(MQTT_KEEP_ALIVE);
        // Only an initial value: connect overwrites it with the stored clear-session flag before
        // each attempt.
        mOpts.setCleanSession(MQTT_CLEAN_SESSION);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate a killed service and call this again with a null
        // intent, which the null-action branch just logs.
        super.onStartCommand(intent, flags, startId);
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action == null) {
            Logger.i(DEBUG_TAG, "Starting service with no action\n Probably from a crash");
        } else {
            Logger.i(DEBUG_TAG, "Received action of " + action);
            if (action.equals(ACTION_START)) {
                Logger.i(DEBUG_TAG, "Received ACTION_START");
                // Posted so the blocking connect runs on the handler thread.
                mHandler.post(mConnectRunnable);
            } else if (action.equals(ACTION_STOP)) {
                // stopSelf leads to onDestroy, which posts a second stop; that second disconnect
                // returns early because mSatus is already STATUS_DISCONNECT.
                stop();
                stopSelf();
            } else if (action.equals(ACTION_KEEPALIVE)) {
                // Runs on the calling thread; it only checks the client and may set an alarm.
                keepAlive();
            } else if (action.equals(ACTION_RECONNECT)) {
                // Without a network nothing is tried; the connectivity receiver restarts push when
                // the network returns.
                if (isNetworkAvailable()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reconnectIfNecessary();
                        }
                    });
                }
            } else if (action.equals(ACTION_REGIST)) {
                mHandler.post(mRegistRunnable);
            } else if (action.equals(ACTION_PRIVATE_SUB)) {
                // Subscribe and unsubscribe post the same Runnable; optionPrivateTopic chooses
                // between them from the stored login status.
                mHandler.post(new PrivateTopicRunnable());
            } else if (action.equals(ACTION_PRIVATE_UNSUB)) {
                mHandler.post(new PrivateTopicRunnable());
            } else if (action.equals(ACTION_SENDLOG)) {
                // Runs on the calling thread when the hourly SENDLOG alarm fires.
                DBUtils.getInstance(MQTTService.this).deletTimestamp(
                        System.currentTimeMillis());
                OblatixPushUtils.sendLog(MQTTService.this);
            }
        }
        return START_STICKY ;
    }

    /**
     * 开启MQTT服务.
     * <p>
     *  1，检查是否已经注册
     *  2, 检查是否正处于连接状态.
     *  3，调用连接服务器函数.
     
     * </p> 
     */
    private synchronized void start() {
        // Nothing connects until registration has stored connect info; regist ends by requesting a
        // start.
        if (!OblatixPushUtils.hasLastConnectInfo(MQTTService.this)) {
            Logger.i(DEBUG_TAG, "not registed");
            return;
        }
        // Prevents a second connect while one is in progress or up; connect repeats this guard.
        if (mSatus == STATUS_CONNECTING || mSatus == STATUS_CONNECT_SUCCESS) {
            Logger.i(DEBUG_TAG, "is connecting or is connected");
            return;
        }
        connect();
    }

    /**
     * 
     * 停止服务.
     * <p>
     *  开启线程下线线程.
     *  
     *  1,取消公用标题
     *  2,取消私用标题
     *  3,退出连接.
     * </p>
     */
    private void stop() {
        // Posting puts the disconnect after any connect or private-topic work already queued.
        mHandler.post(mStopRunnable);
    }

    class ConnectRunnable implements Runnable {

        @Override
        public void run() {
            // Runs start on the handler thread.
            start();
        }

    }

    class RegisterRunnable implements Runnable {

        @Override
        public void run() {
            regist();
        }

    }

    /** Private topic work runs on the handler thread, after any connect or disconnect before it. */
    class PrivateTopicRunnable implements Runnable {

        @Override
        public void run() {
            // When the client is down this does nothing; the next successful connect applies the
            // login state through optionPrivateTopic.
            if (isConnected()) {
                optionPrivateTopic();
            }
        }

    }

    class StopRunnable implements Runnable {

        @Override
        public void run() {
            disconnect();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() posts to the handler, and quitSafely() lets the posted disconnect run first.
        stop();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }

        // 取消广播接收者
        if (mConnectivityReceiver != null) {
            // The receiver is unregistered last, after the final disconnect has been queued.
            unregisterReceiver(mConnectivityReceiver);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger.d(DEBUG_TAG, "connectionLost");
        cause.printStackTrace();
        // STATUS_CONNECT_FAIL lets a later start call connect again.
        mSatus = STATUS_CONNECT_FAIL;
        // The keep-alive alarm is stopped so it does not schedule reconnects of its own;
        // cancelling first leaves at most one pending reconnect alarm.
        stopKeepAlives();
        cancelReconnect();
        // Without a network no alarm is set; the connectivity receiver takes over when the network
        // returns.
        if (isNetworkAvailable()) {
            scheduleReconnect();
        }
    }

    private void optionPrivateTopicUnsub() {
        Logger.d(DEBUG_TAG, "取消上次私有订阅");
        // The old topic is the private topic of the old ticket, and the old ticket is cleared only
        // after a successful unsubscribe.
        if (!TextUtils.isEmpty(OblatixPushUtils.getOldTicket(MQTTService.this))) {
            try {
                String oldPrivateTopic = new StringBuffer("/").append(mAppKey).append("/").append(TICKET)
                        .append("/").append(OblatixPushUtils.getOldTicket(MQTTService.this)).toString()
                        .trim();
                // If this throws, the old ticket is kept, so the unsubscribe is tried again on the
                // next call.
                mClient.unsubscribe(oldPrivateTopic);
                Logger.d(DEBUG_TAG, "取消old私有订阅成功");
                OblatixPushUtils.setOldTicket(MQTTService.this, "");
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        } else {
            Logger.d(DEBUG_TAG, "无上次私有订阅");
        }
    }

    /**
     * Called by disconnect before the client disconnects, so the broker drops these subscriptions
     * even when the session is not cleaned.
     */
    private void unSubcribeTopic() {
        if (isConnected()) {

            //取消公共订阅
            try {
                mClient.unsubscribe(mPublicTopic);
                mClient.unsubscribe(mAndroidPublicTopic);
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
            //取消私有订阅
            if (OblatixPushUtils.getLoginStatus(MQTTService.this)
                    && !TextUtils.isEmpty(OblatixPushUtils.getLoginTicket(MQTTService.this))) {
                mPrivateTopic = new StringBuffer("/").append(mAppKey).append("/").append(TICKET)
                        .append("/").append(OblatixPushUtils.getLoginTicket(MQTTService.this))
                        .toString().trim();
                try {
                    mClient.unsubscribe(mPrivateTopic);
                    Logger.d(DEBUG_TAG, "私有反订阅成功");
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 
     * <p>
     * 	通过ticket的订阅和退订来实现账户的切换
     * </p>
     */
    private void optionPrivateTopic() {
        optionPrivateTopicUnsub();

        // With an empty ticket mPrivateTopic keeps its previous value, but neither branch below
        // uses it then.
        if (!TextUtils.isEmpty(OblatixPushUtils.getLoginTicket(MQTTService.this))) {
            mPrivateTopic = new StringBuffer("/").append(mAppKey).append("/").append(TICKET)
                    .append("/").append(OblatixPushUtils.getLoginTicket(MQTTService.this)).toString()
                    .trim();
        }

        if (OblatixPushUtils.getLoginStatus(MQTTService.this)) { //处理订阅.
            if (!TextUtils.isEmpty(OblatixPushUtils.getLoginTicket(MQTTService.this))) {
                try {
                    // Subscribed without a QoS argument, unlike the public topics, which use QoS
                    // 2.
                    mClient.subscribe(mPrivateTopic);
                    Logger.d(DEBUG_TAG, "私有订阅成功");
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        } else { //处理退订
            if (!TextUtils.isEmpty(OblatixPushUtils.getLoginTicket(MQTTService.this))) {
                try {
                    mClient.unsubscribe(mPrivateTopic);
                    Logger.d(DEBUG_TAG, "私有反订阅成功");
                } catch (MqttException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 连接服务器.
     **/
    private synchronized void connect() {

        // Returns early when a connection is up or an attempt is in progress.
        if (isConnected() || mSatus == STATUS_CONNECTING) {
            Logger.i(DEBUG_TAG, "mqtt is connected or connecting");
            return;
        }
        // Set before the blocking connect, so other callers see an attempt in progress.
        mSatus = STATUS_CONNECTING;
        // The keep-alive alarm is stopped during the attempt and restarted only after success.
        stopKeepAlives();
        try {
            Logger.i(DEBUG_TAG, "Connecting with URL: " + OblatixPushUtils.getMqtts(MQTTService.this));
            Logger.i(DEBUG_TAG, "Connecting with MemStore");

            // The stored flag decides clean session for this attempt; after success it is stored
            // as false, so later reconnects resume the broker session.
            mOpts.setCleanSession(OblatixPushUtils.isClearSession(MQTTService.this));
            // A new client on each attempt, using the stored broker URL and client id and the
            // shared in-memory store.
            mClient = new MqttClient(OblatixPushUtils.getMqtts(MQTTService.this),
                    OblatixPushUtils.getClientId(MQTTService.this), mMemStore);
            // The callback is set before connecting, so messages the broker kept for this session
            // while it was offline are not lost when they arrive right after the connect.
            mClient.setCallback(this);
            mClient.connect(mOpts);
            Logger.d(DEBUG_TAG, "connect Successfully");
            OblatixPushUtils.setClearSeeion(MQTTService.this, false);
            // Both public topics use QoS 2.
            mClient.subscribe(mPublicTopic, MQTT_KEEP_ALIVE_QOS);
            mClient.subscribe(mAndroidPublicTopic, MQTT_KEEP_ALIVE_QOS);
            optionPrivateTopic();

            DelayTime.setTimes(0);
            startKeepAlives();
            // Marked successful only after every subscription and the alarm are in place; any
            // MqttException in these steps ends at STATUS_CONNECT_FAIL below.
            mSatus = STATUS_CONNECT_SUCCESS;
            return;
        } catch (MqttException ex) {
            ex.printStackTrace();
            Log.d(DEBUG_TAG, "MqttClient erro");
        }

        mSatus = STATUS_CONNECT_FAIL;
        // The delay comes from DelayTime's current count.
        scheduleReconnect();
    }

    private void startKeepAlives() {
        Logger.d(DEBUG_TAG, "startKeepAlives");
        Intent i = new Intent();
        i.setClass(this, this.getClass());
        i.setAction(ACTION_KEEPALIVE);
        // The keep-alive, reconnect and log PendingIntents all use request code 0 but different
        // actions, so they are separate alarms; an equal intent later finds and cancels the same
        // one.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first check fires 10 s from now and then every 10 s.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + SERVICE_KEEP_ALIVE, SERVICE_KEEP_ALIVE, pi);
    }

    private void stopKeepAlives() {
        Logger.d(DEBUG_TAG, "stopKeepAlives");
        Intent i = new Intent();
        i.setClass(this, this.getClass());
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Matches the PendingIntent from startKeepAlives, because the component and action are the
        // same.
        alarmMgr.cancel(pi);
    }

    private synchronized void keepAlive() {
        if (!isConnected()) {
            // Only schedules; the alarm later delivers ACTION_RECONNECT.
            scheduleReconnect();
        }
    }

    private synchronized void reconnectIfNecessary() {
        // Each reconnect delivery raises the counter, so later delays come from a higher count
        // until success, a network change or disconnect resets it to 0.
        DelayTime.increase();
        // 重连
        if (isNetworkAvailable()) {
            // start still refuses when an attempt is running or the client is connected.
            start();
        }

    }

    /**
     * 
     * 检查网络是否可用.
     * @return 可用返回true，反之返回false
     */
    private boolean isNetworkAvailable() {
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private boolean isConnected() {
        // Logs only when a client exists but reports itself disconnected.
        if (mClient != null && !mClient.isConnected()) {
            Logger.i(DEBUG_TAG, "Mismatch between what we think is connected and what is connected");
        }
        return mClient != null && mClient.isConnected();
    }

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(DEBUG_TAG, "Connectivity Changed...");
            if (isNetworkAvailable()) {
                // A network change resets the backoff, then registers if no connect info is stored
                // or starts otherwise; the network work itself happens in the service actions.
                DelayTime.setTimes(0);
                if (!OblatixPushUtils.hasLastConnectInfo(context)) {
                    OblatixPushUtils.actionRegist(context);
                } else {
                    OblatixPushUtils.actionStart(context);
                }
            }
        }
    };

    /**
     * 按DelayTime给出的等待时间安排重连
     */
    public synchronized void scheduleReconnect() {
        long now = System.currentTimeMillis();
        // The waiting time is in seconds: a value of 5 gives 5000 ms, so the alarm fires five
        // seconds from now.
        long interval = DelayTime.getWaitingTime() * 1000;
        Logger.d(DEBUG_TAG, "Rescheduling connection in " + interval + "ms.");
        // 设置重连
        Intent i = new Intent();
        i.setClass(this, MQTTService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A one-shot alarm; setting it again with an equal PendingIntent replaces the earlier one.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
    }

    /**
     * 取消重连
     */
    public synchronized void cancelReconnect() {
        Intent i = new Intent();
        i.setClass(this, this.getClass());
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);

    }

    public synchronized void scheduleSendLog() {
        Logger.d(DEBUG_TAG, "scheduleSendLog connection in " + SEND_LOG_TIME + "ms.");
        // 设置发送log
        Intent i = new Intent();
        i.setClass(this, this.getClass());
        i.setAction(ACTION_SENDLOG);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first send is an hour after creation, since onCreate already sent once.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SEND_LOG_TIME,
                SEND_LOG_TIME, pi);

    }

    /**
     * 取消发送log
     */
    public synchronized void cancelSendLog() {
        // Called only from disconnect, so hourly sending stops until onCreate schedules it again.
        Intent i = new Intent();
        i.setClass(this, this.getClass());
        i.setAction(ACTION_SENDLOG);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    private class MqttConnectivityException extends Exception {

        private static final long serialVersionUID = -7385866796799469420L;

    }

    /**
     * 
     * 注册平台.
     * <p>
     * 已有clientid时直接启动连接，否则向平台请求clientid
     * </p>
     */
    private synchronized void regist() {
        // The HTTP step is skipped only when both the client id and the broker URL are stored.
        if (!TextUtils.isEmpty(OblatixPushUtils.getClientId(MQTTService.this))
                && !TextUtils.isEmpty(OblatixPushUtils.getMqtts(MQTTService.this))) {
            Logger.d(DEBUG_TAG, "have clientid = " + OblatixPushUtils.getClientId(MQTTService.this));
            if (OblatixPushUtils.isSendClientId(MQTTService.this)) {
                OblatixPushSDK.getClientId(MQTTService.this);
            }
            OblatixPushUtils.actionStart(MQTTService.this);

        } else {
            final ClientIdRequest clientIdRequest = new ClientIdRequest();
            clientIdRequest.setAppKey(mAppKey);
            clientIdRequest.setDeviceId(OblatixPushUtils.getDeviceId(MQTTService.this));
            clientIdRequest.setToken(mAppSecret);
            clientIdRequest.setVersion(OblatixPushUtils.getAppVersionNameInfo(MQTTService.this));
            clientIdRequest.setClientType(String.valueOf(CLIENT_TYPE));

            // Blocking HTTP on the handler thread; the header is "Basic " plus Base64 of
            // "appKey:appSecret" with no line breaks.
            final JSONObject response = HttpUtils
                    .post("/v1/getClientId",
                            clientIdRequest.getMap(),
                            "Basic "
                                    + Base64.encodeToString(
                                            (mAppKey + ":" + mAppSecret)
                                                    .getBytes(), Base64.NO_WRAP));

            ClientIdData data = null;
            // data stays null when the request or parsing fails; nothing is stored and no retry is
            // scheduled here.
            if (JSONUtils.isHttpSuccess(response)) {
                data = JSONUtils.getClientIdDate(response);
            }
            if (data != null) {
                Logger.d(DEBUG_TAG, "regist success clientid = " + data.getClientId());
                // Client id and URL are stored before actionStart, because connect reads them
                // through getClientId and getMqtts.
                OblatixPushUtils.setClientId(MQTTService.this, data.getClientId());
                OblatixPushUtils.setMqtts(MQTTService.this, data.getMqtts());
                OblatixPushSDK.getClientId(MQTTService.this);
                OblatixPushUtils.actionStart(MQTTService.this);
            }

        }

    }

    public void messageArrived(String topic, MqttMessage message) throws Exception {

        // The payload is decoded with the platform default charset, which is UTF-8 on Android.
        String m = new String(message.getPayload());

        Logger.i(DEBUG_TAG, "  messageArrived:\t" + topic + "  Message:\t" + m + "  QoS:\t"
                + message.getQos());
        try {
            JSONObject jsonObject = new JSONObject(m);
            if (jsonObject != null) {
                // optLong gives 0 when "t" is missing or not a number, and that 0 is then used as
                // the key.
                long timestamp = jsonObject.optLong(TIMESTAMP);

                // A message is logged and broadcast only when getIsExist does not report its
                // timestamp; the timestamp is recorded first.
                if (!DBUtils.getInstance(MQTTService.this).getIsExist(timestamp)) {
                    DBUtils.getInstance(MQTTService.this).addTimestamp(timestamp);
                    // Entry "timestamp:localMillis;": t=1000 at 5000 ms with a raw offset of
                    // 28,800,000 gives "1000:28805000;".
                    OblatixPushUtils.writeLogObservable(
                            MQTTService.this,
                            new StringBuffer(String.valueOf(timestamp))
                                    .append(":")
                                    .append(System.currentTimeMillis()
                                            + TimeZone.getDefault().getRawOffset()).append(";")
                                    .toString());
                    Intent messageIntent = new Intent();
                    messageIntent.putExtra(OblatixPushSDK.MESSAGE_EXTRA,
                            jsonObject.optString(EXT));
                    messageIntent.putExtra(OblatixPushSDK.MESSAGE_INFO, jsonObject.toString());
                    messageIntent.setAction(OblatixPushSDK.MEASSGE_ACTION);
                    // setPackage limits the broadcast to this app.
                    messageIntent.setPackage(getPackageName());
                    sendBroadcast(messageIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because this service never publishes.
     */
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * 服务断开.
     * <p>
     *  1,停止保活定时器
     * 	2,停止重连定时器
     *  3,关闭Mqttclient
     *  4，Mqttclient设置为null
     * </p>
     */
    public synchronized void disconnect() {
        // The backoff is reset so the next connect after a restart waits the shortest time.
        DelayTime.setTimes(0);
        Logger.i(DEBUG_TAG, "disconnect");
        // A second call returns at once; a new service starts at STATUS_NOMAL, so its first
        // disconnect goes ahead.
        if (mSatus == STATUS_DISCONNECT) {
            Logger.i(DEBUG_TAG, "Attemtpign to stop connection that isn't running");
            return;
        }
        mSatus = STATUS_DISCONNECT;
        stopKeepAlives();
        cancelReconnect();
        // Hourly log sending stops along with the other alarms.
        cancelSendLog();
        if (mClient != null) {
            try {
                unSubcribeTopic();
                mClient.disconnect();
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
            // Set to null even when disconnect threw, so the next connect builds a new client.
            mClient = null;
        }
    }

}
