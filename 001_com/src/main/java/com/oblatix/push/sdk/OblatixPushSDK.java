/*
 * Static entry point to a push service. initSDK stores the app key and secret, creates the
 * timestamp database and starts the service when the persisted start flag is on. Every other
 * method reads or writes persisted flags, tickets and login state through OblatixPushUtils and
 * then asks it to start, register, stop or redo the private subscription. The one shared piece of
 * in-memory state is the client-id callback: the two-argument getClientId stores it and the
 * one-argument overload can later deliver to it.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

public class OblatixPushSDK {
    /**
     * Set only by initSDK, and only when both key and secret are non-empty; a rejected call leaves
     * earlier values in place.
     */
    public static String mAppKey;
    public static String mAppScrete;

    public static final String MEASSGE_ACTION = "com.oblatix.push.sdk.android.intent.action.MESSAGE";
    public static final String REGIST_FAIL_ACTION = "com.oblatix.push.sdk.android.intent.action.REGISTFAIL";
    public static final String CLIENTID_ACTION = "com.oblatix.push.sdk.android.intent.action.CLIENTID";

    public static final String MESSAGE_EXTRA = "message_extra";
    public static final String CLIENT_ID_EXTRA = "clientId_extra";

    public static final String MESSAGE_INFO = "message_info";

    /**
     * Kept between calls: cleared after an immediate delivery, but left set when a registration is
     * requested instead.
     */
    private static ClientIdCallBack mClientIdCallBack;

    /**
     * 初始化推送SDK
     *
     * @param appKey    appkey
     * @param appScrete appScrete
     */
    public static void initSDK(Context context, String appKey, String appScrete) {
        // An empty key or secret returns before the database is created and before any start, so
        // the call has no effect at all.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appScrete)) {
            return;
        }
        mAppKey = appKey;
        mAppScrete = appScrete;
        // Creates the DBUtils singleton only once; building it also deletes stored timestamps
        // older than a day.
        DBUtils.init(context);
        // Starts only when the persisted start flag is true, so after stopPushServer this call no
        // longer starts anything.
        if (OblatixPushUtils.getStartPush(context)) {
            OblatixPushUtils.actionStart(context);
        }
    }

    /**
     * 初始化推送SDK
     *
     * @param appKey    appkey
     * @param appScrete appScrete
     */
    public static void initSDK(Context context, String appKey, String appScrete, String apiUrl) {
        // The URL is applied before the key check, so it changes even when this call then returns
        // early because of an empty key or secret.
        if (!TextUtils.isEmpty(apiUrl)) {
            HttpUtils.CLIENT_SERVICE_URL = apiUrl;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appScrete)) {
            return;
        }
        mAppKey = appKey;
        mAppScrete = appScrete;
        DBUtils.init(context);
        if (OblatixPushUtils.getStartPush(context)) {
            OblatixPushUtils.actionStart(context);
        }
    }

    /**
     * 获取mqtt clientId,如果有上次连接信息，则直接使用上次clientId，直接发送回调，否则异步请求新的clientId。
     *
     * @param context
     * @param callBack
     */
    public static void getClientId(Context context, ClientIdCallBack callBack) {
        // Stored before the start check, so when push is off the callback is kept but not called
        // here.
        mClientIdCallBack = callBack;
        if (OblatixPushUtils.getStartPush(context)) {
            if (OblatixPushUtils.hasLastConnectInfo(context)) {//had  connected recently
                // The send flag is false when the id is handed over directly and true when a
                // registration is requested instead.
                OblatixPushUtils.setIsSendClientId(context, false);
                if (null != mClientIdCallBack) {
                    mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
                }
                // Cleared after one delivery so that the one-argument overload does not call it
                // again.
                mClientIdCallBack = null;
            } else {
                OblatixPushUtils.setIsSendClientId(context, true);
                OblatixPushUtils.actionRegist(context);
            }
        }
    }

    /**
     * Called synchronously inside getClientId when a previous connection is recorded.
     */
    public interface ClientIdCallBack {
        void clientId(String clientId);
    }

    /**
     * 获取mqtt clientId,如果有上次连接信息，则直接使用上次clientId，直接发送回调，否则异步请求新的clientId。
     */
    public static void getClientId(Context context) {
        // Unlike the callback overload, this does not clear mClientIdCallBack, so repeated calls
        // can deliver to the same callback more than once.
        if (OblatixPushUtils.getStartPush(context)) {
            if (OblatixPushUtils.hasLastConnectInfo(context)) {//had  connected recently
                OblatixPushUtils.setIsSendClientId(context, false);
                if (null != mClientIdCallBack) {
                    mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
                }
            } else {
                OblatixPushUtils.setIsSendClientId(context, true);
                OblatixPushUtils.actionRegist(context);
            }
        }
    }

    /**
     * 切换账号，清空当前登陆ticket并重新处理私有主题订阅。
     *
     * @param context
     */
    public static void switchAccount(Context context) {
        // The current ticket is copied into the old-ticket slot before being blanked; swapping
        // these two steps would store an empty old ticket.
        OblatixPushUtils.setOldTicket(context, OblatixPushUtils.getLoginTicket(context));
        OblatixPushUtils.setLoginTicket(context, "");
        OblatixPushUtils.actionPrivateSub(context);
    }

    /**
     * 停止推送服务。如果需要服务正常接收消息，则不要调用此方法。
     *
     * @param context
     */
    public static void stopPushServer(Context context) {
        // Clearing the start flag also stops initSDK, getClientId and the private-subscription
        // methods from triggering any action until startPushServer runs.
        OblatixPushUtils.setClearSeeion(context, true);
        OblatixPushUtils.setStartPush(context, false);
        OblatixPushUtils.actionStop(context);
    }

    /**
     * 判断是否开启服务
     *
     * @param context
     * @return
     */
    public static boolean isStartPush(Context context) {
        return OblatixPushUtils.getStartPush(context);
    }

    /**
     * 开启服务
     *
     * @param context
     */
    public static void startPushServer(Context context) {
        // Sets the flag and requests a registration rather than calling actionStart.
        OblatixPushUtils.setStartPush(context, true);
        OblatixPushUtils.actionRegist(context);
    }

    /**
     * 开启推送服务接收私有主题消息。服务已开启时立即处理私有主题订阅。
     *
     * @param ticket
     */
    public static void subcribePrivateTopic(Context context, String ticket) {
        // Login state and ticket are saved even when push is off, and the subscription is
        // triggered only if it is on.
        OblatixPushUtils.setLoginStatus(context, true);  //存储是否登陆
        OblatixPushUtils.setLoginTicket(context, ticket);//存储登陆ticket
        if (OblatixPushUtils.getStartPush(context)) {
            OblatixPushUtils.actionPrivateSub(context);
        }
    }

    /**
     * 取消订阅私有主题消息，调用这个方法后，不会再接收到私有主题消息。
     */
    public static void unSubcribePrivateTopic(Context context) {
        // Only the login flag is cleared; the stored ticket is kept.
        OblatixPushUtils.setLoginStatus(context, false);
        if (OblatixPushUtils.getStartPush(context)) {
            OblatixPushUtils.actionPrivateSub(context);
        }
    }

    /**
     * 是否打开调试log。
     *
     * @param isDeBug
     */
    public static void setDeBug(boolean isDeBug) {
        Logger.DEBUG = isDeBug;
    }
}
