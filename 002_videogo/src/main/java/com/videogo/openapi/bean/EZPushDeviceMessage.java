/*
 * Device push message adding a device type and channel number, with no accessors.
 */
package com.videogo.openapi.bean;

/**
 * 推送消息-设备消息
 */
public class EZPushDeviceMessage extends EZPushBaseMessage {
    private int deviceType; // 设备类型
    private int mChannelNo;
}
