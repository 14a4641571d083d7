/*
 * Sends a Wi-Fi network name and key to devices over UDP, using the shared UdpClient on a
 * background thread, and starts or stops device discovery through BonjorManage. Only one send runs
 * at a time: startConfig stops a running send before starting another, and stopConfig keeps
 * signalling UdpClient until the sender thread has ended. Likewise, at most one BonjorManage is
 * kept, and each start replaces the previous one.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

/**
 * 一键配置模块
 */

public class OneStepWifiConfigurationManager {
    private final static String TAG = "OneStepWifiConfigurationManager";
    /**
     * startConfig returns START_SUCESS or PARAM_ERROR. A running send is stopped rather than
     * reported.
     */
    public static final int HAS_SENDING = 1; //已经在发送配置了
    public static final int START_SUCESS = 2;//启动成功，由于异步
    public static final int PARAM_ERROR = 3; //参数不正确

    private Context context = null;

	private String maskIpAddress = null;
    private UdpClient udpClient = null;
    private Thread sender = null;

    /**
     * 发送状态
     */
    private boolean stop = true;

    public OneStepWifiConfigurationManager(Context context, String maskIpAddress) {
        this.context = context;
        this.maskIpAddress = maskIpAddress;
    }


    /**
     *
     * @param ssidStr
     * @param keyStr
     *
     */
    public int startConfig(final String ssidStr, final String keyStr,
                                final int seprator, final int frequency, final int packInterval,
                                final int time1, final int time2, final int time3, final int time4,
                                final int waitTime1, final int waitTime2,final int waitTime3, final int waitTime4) {

        // Stopping comes before the parameter check, so a rejected call still ends a running send.
        if (!stop) {
            stopConfig();
        }
        Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);
        if(ssidStr == null || ssidStr.length() <=0){
            return PARAM_ERROR;
        }
        if(udpClient == null) {
            // The singleton is fetched once and reused for later sends and stops.
            udpClient = UdpClient.getInstance();
        }
        // The key goes out as given; a null key as an empty one (an open network).
        final String key = keyStr == null ? "" : keyStr;
        stop = false;
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks the sender thread until config returns or udpClient.stop ends it.
                udpClient.config(maskIpAddress, 15000, ssidStr, key, seprator, frequency, packInterval,
                        time1, time2, time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);
            }
        });
        sender.start();
        // Returned as soon as the thread starts, before anything is sent.
        return START_SUCESS;
    }
    /**
     *
     * @param ssidStr
     * @param keyStr
     *
     */
    public int startConfig(String ssidStr, String keyStr){
        // Defaults in order: seprator 5, frequency 200, packInterval 0, time1 to time4 of 10, 20,
        // 10, 20, and waitTime1 to waitTime4 of 200, 1000, 200, 1000.
        return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
    }

    /**
     * 停止发送配置信息
     */
    public void stopConfig() {
        Log.d(TAG, "stopSendConfigData");
        stop = true;
        if (udpClient != null) {
            udpClient.stop();
        }
        // config clears the stop when it begins, so a sender that had not begun yet is stopped
        // again until it has ended.
        while (udpClient != null && sender != null && sender.isAlive()) {
            udpClient.stop();
            try {
                // Waits up to 10 ms per round. An interrupt ends the wait, possibly leaving the
                // thread running.
                sender.join(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }



    private BonjorManage bonjorManage;
    /**
     * 默认去掉缓存中存在的数据
     * @param listener
     */
    public void startBonjour(DeviceDiscoveryListener listener){
        // Passing true drops NSD services reported in the first 2 s of discovery.
        startBonjor(listener,true);
    }

    /**
     * 不去掉缓存中存在的数据
     * @param listener
     */
    public void startSmartBonjour(DeviceDiscoveryListener listener){
        startBonjor(listener,false);
    }
    /**
     * 停止bonjor
     */
    public void stopSmartBonjour()
    {
        stopBonjour();
    }

    /**
     * 停止bonjor
     */
    public void stopBonjour()
    {
        if(bonjorManage != null){
            bonjorManage.stop();
            bonjorManage = null;
        }
    }

    /**
     * 启动bonjor
     * @param listener
     * @param abandonCaches
     */
    private void startBonjor(DeviceDiscoveryListener listener, boolean abandonCaches){
        // Ends any earlier discovery so two BonjorManage instances never browse together.
        stopBonjour();
        bonjorManage = new BonjorManage(context, listener);
        // Must be set before start, because the NSD listeners read the flag as services arrive.
        bonjorManage.setAbandonCache(abandonCaches);
        bonjorManage.start();
    }
}
