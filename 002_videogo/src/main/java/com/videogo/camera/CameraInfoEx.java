/*
 * Camera channel record with identifiers, stream settings and permission values, each field
 * carrying a @Serializable name, plus plain getters and setters.
 */
package com.videogo.camera;

import com.videogo.openapi.annotation.Serializable;

/**
 * 监控点（通道）信息
 */
public class CameraInfoEx extends CameraInfo {

    /**
     * The tag name differs from the field here (cameraId vs cameraID); CameraManager keys its
     * table on this value.
     */
    @Serializable(name = "cameraId")
    private String cameraID = "";
    /**
     * Tagged deviceSerial and, like cameraID, starts as an empty string, so it is never null
     * unless set to null.
     */
    @Serializable(name = "deviceSerial")
    private String deviceID = "";
    /**
     * The int fields below start at 0 on a new object and stay so until set.
     */
    @Serializable(name = "channelNo")
    private int channelNo;
    @Serializable(name = "streamType")
    private int streamType;
    @Serializable(name = "forceStreamType")
    private int forceStreamType;
    @Serializable(name = "videoLevel")
    private int videoLevel;
    /**
     * The only boolean here, tagged isShared, while its getter is named isSharedCamera.
     */
    @Serializable(name = "isShared")
    private boolean sharedCamera;
    /**
     * Permission fields are plain ints, and their setters do no range check.
     */
    @Serializable(name = "remotePlayPermission")
    private int remotePlayPermission;
    @Serializable(name = "capturePermission")
    private int capturePermission;
    @Serializable(name = "recordPermission")
    private int recordPermission;
    @Serializable(name = "sharePermission")
    private int sharePermission;
    @Serializable(name = "speechPermission")
    private int speechPermission;
    @Serializable(name = "privacyPermission")
    private int privacyPermission;
    @Serializable(name = "talkPermission")
    private int talkPermission;
    @Serializable(name = "qualityPermission")
    private int qualityPermission;
    @Serializable(name = "realPlayPermission")
    private int realPlayPermission;
    @Serializable(name = "ptzPermission")
    private int ptzPermission;
    @Serializable(name = "messagePermission")
    private int messagePermission;

    /**
     * Returns an empty string, not null, for a camera that was never given an ID.
     */
    public String getCameraID() {
        return cameraID;
    }

    /**
     * Changing the ID after the object is in CameraManager does not move it; the table still finds
     * it under the old ID.
     */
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

    public int getStreamType() {
        return streamType;
    }

    /**
     * Stored as given; forceStreamType is a separate field, and neither setter touches the other.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public boolean isSharedCamera() {
        return sharedCamera;
    }

    /**
     * Sets only the flag; the permission fields are not changed with it.
     */
    public void setSharedCamera(boolean sharedCamera) {
        this.sharedCamera = sharedCamera;
    }

    public int getRemotePlayPermission() {
        return remotePlayPermission;
    }

    public void setRemotePlayPermission(int remotePlayPermission) {
        this.remotePlayPermission = remotePlayPermission;
    }

    public int getCapturePermission() {
        return capturePermission;
    }

    public void setCapturePermission(int capturePermission) {
        this.capturePermission = capturePermission;
    }

    public int getRecordPermission() {
        return recordPermission;
    }

    public void setRecordPermission(int recordPermission) {
        this.recordPermission = recordPermission;
    }

    public int getSharePermission() {
        return sharePermission;
    }

    public void setSharePermission(int sharePermission) {
        this.sharePermission = sharePermission;
    }

    public int getSpeechPermission() {
        return speechPermission;
    }

    /**
     * speechPermission and talkPermission are separate fields; setting one leaves the other as it
     * was.
     */
    public void setSpeechPermission(int speechPermission) {
        this.speechPermission = speechPermission;
    }

    public int getPrivacyPermission() {
        return privacyPermission;
    }

    public void setPrivacyPermission(int privacyPermission) {
        this.privacyPermission = privacyPermission;
    }

    public int getTalkPermission() {
        return talkPermission;
    }

    public void setTalkPermission(int talkPermission) {
        this.talkPermission = talkPermission;
    }

    public int getQualityPermission() {
        return qualityPermission;
    }

    public void setQualityPermission(int qualityPermission) {
        this.qualityPermission = qualityPermission;
    }

    public int getRealPlayPermission() {
        return realPlayPermission;
    }

    public void setRealPlayPermission(int realPlayPermission) {
        this.realPlayPermission = realPlayPermission;
    }

    public int getPtzPermission() {
        return ptzPermission;
    }

    public void setPtzPermission(int ptzPermission) {
        this.ptzPermission = ptzPermission;
    }

    public int getMessagePermission() {
        return messagePermission;
    }

    /**
     * Like every setter here, stores the value as given and returns nothing.
     */
    public void setMessagePermission(int messagePermission) {
        this.messagePermission = messagePermission;
    }
}
