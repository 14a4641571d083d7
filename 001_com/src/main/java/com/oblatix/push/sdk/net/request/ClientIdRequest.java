/*
 * Holds the fields of a client-id request and flattens them into a string map for sending.
 */
package com.oblatix.push.sdk.net.request;

import java.util.HashMap;
import java.util.Map;

public class ClientIdRequest {
    private static final String APPKEY = "appKey";
    private static final String TOKEN = "token";
    private static final String MAC = "mac";
    private static final String CLIENTTYPE = "clientType";
    private static final String VERSION = "version";

    private String mAppkey;
    private String mToken;
    /**
     * Sent under the key "mac" by getMap.
     */
    private String mDeviceId;
    private String mClientType;
    private String mVersion;

    public String getAppKey() {
        return mAppkey;
    }

    public void setAppKey(String appkey) {
        this.mAppkey = appkey;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getClientType() {
        return mClientType;
    }

    public void setClientType(String clientType) {

        this.mClientType = clientType;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Builds a new HashMap on each call; unset fields appear as keys with null values.
     */
    public Map getMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(APPKEY, mAppkey);
        map.put(TOKEN, mToken);
        map.put(CLIENTTYPE, this.mClientType);
        map.put(MAC, mDeviceId);
        map.put(VERSION, mVersion);
        return map;
    }

}
