/*
 * Parameter bean for changing a camera's video level, identified by device serial and channel
 * number. SetVideoLevelReq sends all three fields, with the ints as decimal strings.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * 设置清晰度请求参数
 */
public class SetVideoLevelInfo extends BaseInfo {

    private String deviceSerial;

    private int channelNo;

    /**
     * No range is checked here; whatever int is set is sent unchanged.
     */
    private int videoLevel;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
