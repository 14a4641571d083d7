/*
 * Camera summary bean whose fields all carry Serializable keys equal to their names.
 * ReflectionUtils.convJSONToObject can therefore fill it from a JSON object with the keys
 * cameraId, cameraName, deviceSerial, channelNo, status and picUrl.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

/**
 * 监控点信息
 */
public class CameraInfo {

    /**
     * The name value chooses which JSON key fills the field, so renaming the field alone leaves
     * the mapping unchanged.
     */
    @Serializable(name = "cameraId")
    private String cameraId;

    @Serializable(name = "cameraName")
    private String cameraName;

    @Serializable(name = "deviceSerial")
    private String deviceSerial;

    /**
     * The int fields are read through optInt: a non-numeric value keeps the previous value, and a
     * missing key leaves 0.
     */
    @Serializable(name = "channelNo")
    private int channelNo;

    @Serializable(name = "status")
    private int status;

    @Serializable(name = "picUrl")
    private String picUrl;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
