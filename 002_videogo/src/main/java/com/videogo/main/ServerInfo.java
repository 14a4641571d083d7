/*
 * Data holder for the push server address and HTTPS port; each field's Serializable annotation
 * gives the key it is bound to.
 */
package com.videogo.main;

import com.videogo.openapi.annotation.Serializable;

/**
 * 云端给出的服务器地址（推送服务器）
 */
public class ServerInfo {

    @Serializable(name = "pushAddr")
    private String pushAddr;

    @Serializable(name = "pushHttpsPort")
    private int pushHttpsPort;

    public String getPushAddr() {
        return pushAddr;
    }

    public void setPushAddr(String pushAddr) {
        this.pushAddr = pushAddr;
    }

    public int getPushHttpsPort() {
        return pushHttpsPort;
    }

    public void setPushHttpsPort(int pushHttpsPort) {
        this.pushHttpsPort = pushHttpsPort;
    }
}
