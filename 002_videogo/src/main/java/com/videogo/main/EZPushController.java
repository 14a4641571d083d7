/*
 * Starts the push SDK and, once a client id is known, exchanges it together with the current user
 * name for a ticket and subscribes the private topic. startPushService runs startPushService_new,
 * whose background thread starts the push server and requests the id with this object as callback.
 * clientId then stores the id and calls getTicketAndSubscribe, which does the network work on a
 * further thread. A timer path instead polls for the id every three seconds. stopPushService
 * cancels any timer, unsubscribes and stops the push server.
 */
package com.videogo.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

// Subscribes the private push topic.
// It gets the clientId and a ticket and subscribes or unsubscribes the private topic through OblatixPushSDK.
// Application calls EZPushController#startPushService to start the work
// and EZPushController#stopPushService to stop it.

public class EZPushController implements OblatixPushSDK.ClientIdCallBack {
  private static final String TAG = "EZPushController";

  // 记录上次保存的账户
  private static final String PREFS_NAME = "ezvizpushlocalinfo";
  private static final String KEY_LAST_ACCOUNT = "ezvizpushlastaccount";

  /**
   * A cancelled Timer cannot take new tasks, so every cancel here also sets it to null, letting
   * startPushService_old build a fresh one.
   */
  private Timer timer;
  private Context mContext;
  private OblatixAPI api;
  /**
   * Counts polls made by MyTimerTask; stopPushService resets it only when a timer exists.
   */
  private int mRetryCount = 0;
  private static final int MAX_RETRY_COUNT = 3;
  private static final int RETRY_DELAY_MS = 3000; //3000ms
  private TimerTask retryTask;
  /**
   * Written by the clientId callback's thread and read by the retry task and the ticket request.
   */
  private String pushClientId;

  public EZPushController(Context mContext, OblatixAPI api) {
    this.mContext = mContext;
    this.api = api;
    timer = new Timer("push controller");
  }

  // this task is designed to do the retry
  private class MyTimerTask extends TimerTask {
    @Override
    public void run() {
      Log.i(TAG, "run: PushController timerTask scheduled");
      // After three attempts the task schedules nothing more, so polling ends at about 3 s, 6 s
      // and 9 s with the id possibly still empty.
      if (mRetryCount < MAX_RETRY_COUNT) {
        mRetryCount++;
        // No callback is passed, so the check below only sees an id already stored by clientId.
        OblatixPushSDK.getClientId(mContext, null);
        Log.i(TAG, "run: PushController timerTask scheduled, client id got:" + pushClientId);
        if (TextUtils.isEmpty(pushClientId)) {
          timer.schedule(new MyTimerTask(), RETRY_DELAY_MS);
        } else {
          getTicketAndSubscribe();
          // Cancelling and clearing the timer after a successful subscribe makes stopPushService
          // skip its timer branch.
          timer.cancel();
          timer = null;
        }
      }
    }
  }

  public void startPushService() {
    LogUtil.i(TAG, "Enter startPushService: ");
  	startPushService_new();
  }

  public void startPushService_old(){
    if (timer == null) {
      timer = new Timer("push controller");
    }
    timer.schedule(new MyTimerTask(), RETRY_DELAY_MS);
  }


  @Override
  public void clientId(String clientId) {
    LogUtil.i(TAG, "Enter callback clientId: ");
    // Copied to a final local so the Runnable can capture it.
    final String cid = clientId;
    Thread thr = new Thread(new Runnable() {
      @Override
      public void run() {
        // Stored on this thread before getTicketAndSubscribe starts its own thread, so the ticket
        // request reads this id.
        pushClientId = cid;
        LogUtil.i(TAG, "run: got clientId" + pushClientId);
        getTicketAndSubscribe();
      }
    });
    thr.start();
  }

  public void startPushService_new(){
    LogUtil.i(TAG, "Enter startPushService_new: ");
  	Thread thr = new Thread(new Runnable() {
      @Override
      public void run() {
        LogUtil.i(TAG, "run: call startPushServer");

        // The push server is started before the id is requested on the same thread.
        OblatixPushSDK.startPushServer(mContext);
        LogUtil.i(TAG, "run: call OblatixPushSDK.getClientId");
        OblatixPushSDK.getClientId(mContext, EZPushController.this);
      }
    });
    thr.start();
  }

  public void stopPushService() {
    if (timer != null) {
      mRetryCount = 0;
      timer.cancel();
      retryTask = null;
      timer = null;
    }
    // Unsubscribing and stopping run even when no timer was ever created.
    OblatixPushSDK.unSubcribePrivateTopic(mContext);
    OblatixPushSDK.stopPushServer(mContext);


  }

  private void getTicketAndSubscribe() {
    Thread thr = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          LogUtil.i(TAG, "in getTicketAndSubscribe, run: ");
          EZUserInfo userInfo = api.getEZUserInfo();
          // Without user info no ticket is requested and nothing retries the subscription.
          if (userInfo == null) {
            LogUtil.i(TAG, "run: can't get userInfo");
            return;
          }
          Log.i(TAG, "run: PushController timerTask scheduled,username got:" + userInfo.getUsername());

          // The ticket is requested for this client id and user name together.
          String ticket = api.getTicket(pushClientId, userInfo.getUsername());
          LogUtil.i(TAG, " PushController run: ticket got");
          OblatixPushSDK.subcribePrivateTopic(mContext, ticket);
          LogUtil.i(TAG, "run: subscribe private topic succeed");
        } catch (BaseException e) {
          LogUtil.i(TAG, "run: cant get ticket, subscribe topic failed");
          e.printStackTrace();
        }
      }
    });
    thr.start();
  }

  /**
   * Returns an empty string when no account has been saved.
   */
  private String getLastAccount() {
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getString(KEY_LAST_ACCOUNT, "");
  }

  private void saveLastAccount(String useName) {
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(KEY_LAST_ACCOUNT, useName);
    // commit writes synchronously before returning.
    editor.commit();
  }
}
