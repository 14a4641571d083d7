/*
 * Parameter bean holding push identity fields: device type, token, user name and app type.
 * PushRegist and PushRuleGet extend it, so the register and rule requests share these fields.
 */
package com.videogo.openapi.bean.req.push;

import com.videogo.openapi.bean.BaseInfo;

/**
 * 推送注销请求参数
 */
public class PushLogout extends BaseInfo {

    /**
     * deviceType is an int that defaults to 0, while appType is a String that defaults to null.
     */
    private int deviceType;

    private String token;

    private String userName;

    private String appType;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
