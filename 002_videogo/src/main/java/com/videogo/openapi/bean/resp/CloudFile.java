/*
 * Cloud file bean with an ID and start and end times stored as raw strings. It has no Serializable
 * tags, so ReflectionUtils would leave it untouched.
 */
package com.videogo.openapi.bean.resp;

/**
 * 云存储文件
 */
public class CloudFile {

    private String fileId;

    private String startTime;

    private String endTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
