package com.videogo.openapi;

import com.videogo.util.LocalInfo;

/**
 * SDK 访问云端的入口。访问令牌和服务器地址保存在 LocalInfo 中。
 */
public class OblatixAPI {

    private static OblatixAPI instance = null;

    public static synchronized OblatixAPI getInstance() {
        if (instance == null) {
            instance = new OblatixAPI();
        }
        return instance;
    }

    public String getAccessToken() {
        return LocalInfo.getInstance().getAccessToken();
    }

    /** 云端服务器地址，如 https://open.example.com */
    public String getServerUrl() {
        return LocalInfo.getInstance().getServAddr();
    }
}
