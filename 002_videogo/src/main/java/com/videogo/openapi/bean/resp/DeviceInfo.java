/*
 * Device summary bean that ReflectionUtils fills through the Serializable keys deviceSerial,
 * deviceName, status and isEncrypt.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo {

    @Serializable(name = "deviceSerial")
    private String deviceSerial;

    @Serializable(name = "deviceName")
    private String deviceName;

    @Serializable(name = "status")
    private int status;

    /**
     * Read as an int via optInt, so a JSON value of 1 or "1" gives 1, and a missing key leaves 0.
     */
    @Serializable(name = "isEncrypt")
    private int isEncrypt;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
