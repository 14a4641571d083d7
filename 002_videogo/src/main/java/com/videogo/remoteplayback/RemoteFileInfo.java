/*
 * Plain value holder for one recorded file: type, start and stop times, name and size. Fields
 * default to 0 or null until set, and copy() duplicates all five.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private int mType = 0; // 文件类型

    private Calendar startTime = null; // 开始时间

    private Calendar stopTime = null; // 结束时间

    private String fileName = null; // 文件名称

    // 文件大小
    private int fileSize = 0;

    /*设置录像文件类型*/
    public void setFileType(int type) {
        mType = type;
    }

    /*获取录像文件类型*/
    public int getFileType() {
        return mType;
    }

    /*获取开始时间*/
    public Calendar getStartTime() {
        return startTime;
    }

    /*设置开始时间*/
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    /*设置停止时间*/
    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    /*获取停止时间*/
    public Calendar getStopTime() {
        return stopTime;
    }

    /*获取文件名*/
    public String getFileName() {
        return fileName;
    }

    /*设置文件名*/
    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    /*获取文件大小*/
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int mFileSize) {
        this.fileSize = mFileSize;
    }

    /*复制录像文件信息*/
    public RemoteFileInfo copy() {
        // Shallow copy: the Calendar references are shared, so mutating a start or stop Calendar
        // through either object changes both.
        RemoteFileInfo copy = new RemoteFileInfo();
        copy.setFileType(getFileType());
        copy.setStartTime(getStartTime());
        copy.setStopTime(getStopTime());
        copy.setFileSize(getFileSize());
        copy.setFileName(getFileName());

        return copy;
    }

}
