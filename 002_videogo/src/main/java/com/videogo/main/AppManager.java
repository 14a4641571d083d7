package com.videogo.main;

import com.dalsabex.CASClient.CASClient;

/**
 * 持有各原生客户端（CAS、取流、播放、对讲）的单例
 */
public class AppManager {

    private static AppManager instance = null;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public CASClient getCASClientSDKInstance() {
        return CASClient.getInstance();
    }
}
