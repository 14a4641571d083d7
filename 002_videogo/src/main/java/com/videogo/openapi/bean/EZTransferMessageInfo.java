/*
 * Bean for a pass-through message whose fields are tagged with @Serializable names; most tags
 * match their field names, but the message id, device serial and create date fields use different
 * ones. Each accessor stores or returns its field as given. createTime is the one field without a
 * tag, and no code here derives it from internalCreateDate, so callers must set the two
 * separately.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

import java.util.Calendar;

/**
 * 透传消息
 */
public class EZTransferMessageInfo {
    /**
     * Tagged msgSeq although the field and its accessors use the name msgId.
     */
    @Serializable(name = "msgSeq")
    private String msgId;       //消息ID

    @Serializable(name = "appKey")
    private String appKey;      //应用appKey

    @Serializable(name = "destination")
    private String destination;

    @Serializable(name = "msgType")
    private String msgType;     //消息类型

    @Serializable(name = "data")
    private String data;        //消息内容

    @Serializable(name = "sn")
    private String deviceSerial; //设备序列号

    /**
     * The raw long from createDate; setting it leaves createTime unchanged.
     */
    @Serializable(name = "createDate")
    private long internalCreateDate;  //创建时间

    /**
     * Untagged, so it has no serialized name; only setCreateTime fills it.
     */
    private Calendar createTime; //创建时间

    public long getInternalCreateDate() {
        return internalCreateDate;
    }

    public void setInternalCreateDate(long internalCreateDate) {
        this.internalCreateDate = internalCreateDate;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDestination() {
        return destination;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getData() {
        return data;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public Calendar getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints createTime but not internalCreateDate, so the raw createDate value never appears
        // in this text.
        return "EZTransferMessageInfo{" +
                "msgId='" + msgId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", destination='" + destination + '\'' +
                ", msgType='" + msgType + '\'' +
                ", data='" + data + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
