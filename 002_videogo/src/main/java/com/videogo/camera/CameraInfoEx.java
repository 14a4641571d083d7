package com.videogo.camera;

import com.videogo.openapi.annotation.Serializable;

/**
 * 监控点（通道）信息
 */
public class CameraInfoEx {

    @Serializable(name = "cameraId")
    private String cameraID = "";
    @Serializable(name = "deviceSerial")
    private String deviceID = "";
    @Serializable(name = "channelNo")
    private int channelNo;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
