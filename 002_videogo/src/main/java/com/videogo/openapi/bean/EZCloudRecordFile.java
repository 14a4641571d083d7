/*
 * Plain holder for one cloud-stored recording: its identity, owning device and camera channel,
 * time span, and encryption data. It has getters, setters and a toString for logs. Nothing here
 * checks values, and every field starts as null or zero until it is set.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * 云存储中的录像文件，keyChecksum 非空时为加密文件
 */
public class EZCloudRecordFile {

    private String fileId;

    /**
     * The start and stop Calendars are stored by reference, not copied, so a caller who changes
     * the passed Calendar later also changes this record.
     */
    private Calendar startTime;

    private Calendar stopTime;

    private String deviceSerial;

    private int cameraNo;

    private int cloudType;

    private String fileIndex;

    private String ownerId;

    /**
     * A non-empty keyChecksum marks the file as encrypted; this class only stores the value.
     */
    private String keyChecksum;

    private int crypt;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    @Override
    public String toString() {
        // Prints the times as Date via getTime(), or null when unset. fileIndex, ownerId,
        // keyChecksum and cloudType are left out of the text.
        return "EZCloudRecordFile{fileId=" + fileId + ", deviceSerial=" + deviceSerial + ", cameraNo=" + cameraNo
                + ", startTime=" + (startTime == null ? null : startTime.getTime())
                + ", stopTime=" + (stopTime == null ? null : stopTime.getTime()) + ", crypt=" + crypt + "}";
    }
}
