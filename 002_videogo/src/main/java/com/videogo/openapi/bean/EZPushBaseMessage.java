/*
 * Base bean that the alarm, device and transfer push messages extend: it keeps a numeric message
 * type, a Calendar timestamp and a device serial, through accessors that store and return values
 * as given, without checks.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZPushBaseMessage {

    private int messageType;  // 消息类型
    private Calendar messageTime; // 消息时间
    private String mDeviceSerial; // 设备序列号

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Calendar getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Calendar messageTime) {
        this.messageTime = messageTime;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    @Override
    public String toString() {
        return "EZPushBaseMessage{" +
                "mMessageType=" + messageType +
                ", mMessageTime=" + messageTime +
                ", mDeviceSerial='" + mDeviceSerial + '\'' +
                '}';
    }
}
