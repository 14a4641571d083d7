/*
 * Holds the app key, client id and log text for a log upload and flattens them into a string map.
 */
package com.oblatix.push.sdk.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传日志
 */
public class UpLoadLogRequest {
    private static final String APPKEY = "appKey";
    private static final String CLIENT_ID = "clientId";
    private static final String CALL = "call";

    private String mAppkey;
    private String mClientId;
    private String log;

    public void setLog(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public String getAppKey() {
        return mAppkey;
    }

    public void setAppKey(String appkey) {
        this.mAppkey = appkey;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    /**
     * The log text goes under the key "call"; unset fields map to null, and a new map is built on
     * each call.
     */
    public Map getMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(APPKEY, getAppKey());
        map.put(CLIENT_ID, getClientId());
        map.put(CALL, getLog());
        return map;
    }

}
