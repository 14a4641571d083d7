/*
 * Holds an alarm push message: an alarm type code and picture and video URLs, added to the type,
 * time and serial kept by EZPushBaseMessage.
 */
package com.videogo.openapi.bean;

/**
 * 推送消息-告警消息
 */
public class EZPushAlarmMessage extends EZPushBaseMessage {
    private int alarmType;
    private String picUrl;
    private String videoUrl;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Field labels carry an m prefix unlike the fields, and the parent's toString text follows
        // the closing brace.
        return "EZPushAlarmMessage{" +
                "mAlarmType=" + alarmType +
                ", mPicUrl='" + picUrl + '\'' +
                ", mVideoUrl='" + videoUrl + '\'' +
                '}' + super.toString();
    }
}
