/*
 * Push registration parameters: everything inherited from PushLogout plus SIM, hardware code,
 * location and a tag.
 */
package com.videogo.openapi.bean.req.push;

/**
 * 推送注册请求参数
 */
public class PushRegist extends PushLogout {

    /**
     * All fields added here are Strings that start as null.
     */
    private String sim;

    private String hardCode;

    /**
     * Longitude and latitude are kept as text, so no numeric format or range is checked here.
     */
    private String longitude;

    private String latitude;

    private String tag;

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
