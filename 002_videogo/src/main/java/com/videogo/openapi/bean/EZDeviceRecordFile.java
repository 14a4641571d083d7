/*
 * Plain holder for one recording kept on the device's own storage: its time span, file name, type
 * and size, with getters and setters and no checks.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * 设备存储中的录像文件
 */
public class EZDeviceRecordFile {

    /**
     * The Calendars are kept by reference, so changing the passed object later alters this record
     * too.
     */
    private Calendar startTime;

    private Calendar stopTime;

    private String fileName;

    private int fileType;

    /**
     * Held as an int, so a size above Integer.MAX_VALUE cannot be stored.
     */
    private int fileSize;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
