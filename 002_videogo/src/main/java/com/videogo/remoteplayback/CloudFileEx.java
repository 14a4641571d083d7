/*
 * Holds one cloud-stored recording as a plain bean. Each field is tied to the key named in its
 * @Serializable annotation, and the getters and setters only read and write the fields.
 */
package com.videogo.remoteplayback;

import com.videogo.openapi.annotation.Serializable;

/**
 * 云存储录像文件
 */
public class CloudFileEx {

    @Serializable(name = "fileId")
    private String fileId;

    /**
     * The key is deviceSerial, but the field and its accessors are named serial.
     */
    @Serializable(name = "deviceSerial")
    private String serial;

    /**
     * Read from the key cameraNo; it stays 1 if nothing else sets it.
     */
    @Serializable(name = "cameraNo")
    private int channelNo = 1;

    @Serializable(name = "fileType")
    private int fileType;

    /**
     * Start and stop times are kept as the strings they arrived as; nothing in this class parses
     * them.
     */
    @Serializable(name = "startTime")
    private String startTime;

    @Serializable(name = "stopTime")
    private String stopTime;

    @Serializable(name = "cloudType")
    private int cloudType;

    @Serializable(name = "fileIndex")
    private String fileIndex;

    @Serializable(name = "ownerId")
    private String ownerId;

    /**
     * The crypt flag and keyChecksum are stored as given; this class does not interpret either
     * value.
     */
    @Serializable(name = "crypt")
    private int crypt;

    @Serializable(name = "keyChecksum")
    private String keyChecksum;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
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

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }
}
