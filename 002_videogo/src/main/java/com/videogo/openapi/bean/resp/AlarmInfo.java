/*
 * Plain holder for one alarm record: ID, name, type, picture URL, start time as text, encryption
 * and read flags, and channel number. It has no Serializable tags, so ReflectionUtils would leave
 * it untouched.
 */
package com.videogo.openapi.bean.resp;

/**
 * 报警信息
 */
public class AlarmInfo {

    private String alarmId;

    private String alarmName;

    private int alarmType;

    private String alarmPicUrl;

    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String alarmStart;

    private boolean alarmIsEncyption;

    private boolean isRead;

    private int channelNo;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    public void setAlarmStart(String alarmStart) {
        this.alarmStart = alarmStart;
    }

    /**
     * The boolean getter uses a get prefix, so code that looks it up by name must use
     * getAlarmIsEncyption.
     */
    public boolean getAlarmIsEncyption() {
        return alarmIsEncyption;
    }

    public void setAlarmIsEncyption(boolean alarmIsEncyption) {
        this.alarmIsEncyption = alarmIsEncyption;
    }

    /**
     * The getter isRead() pairs with the setter setIsRead(); code that matches them by name must
     * use these exact names.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
