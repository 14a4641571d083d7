/*
 * Holds the result of a playback lookup: the start and stop of the window, the chosen file from
 * either the device list or the cloud list, and that file's position in its list.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemotePlayBackFile {
    private Calendar mStartTime = null;
    private Calendar mStopTime = null;
    private RemoteFileInfo mRemoteFileInfo = null;
    private CloudFileEx mCloudFile = null;
    /**
     * Stays 0 unless set. It is also 0 when a lookup falls back to a list's first file.
     */
    private int mIndex = 0;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.mStopTime = stopTime;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return mRemoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.mRemoteFileInfo = remoteFileInfo;
    }

    public CloudFileEx getCloudFile() {
        return mCloudFile;
    }

    public void setCloudFile(CloudFileEx cloudFile) {
        this.mCloudFile = cloudFile;
    }

}
