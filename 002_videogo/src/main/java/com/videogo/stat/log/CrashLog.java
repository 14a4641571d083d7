/*
 * Holds one crash record, a start time string and the crash text, and carries it across Android
 * Parcels; MobileStatInfo reads it through getOt and getI into the crashLog array.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "crashLog":{
 * "ot":"xxx",
 * "i":"xxx"
 * }
 *
 * @file CrashLog.java
 */

public class CrashLog implements Parcelable {

    /**
     * 原始开始时间
     */
    private String originTime = "ot";
    /**
     * Crash内容
     */
    private String info = "i";

    /**
     * Both values are stored as given; a null value is accepted and is later left out of the JSON.
     */
    public CrashLog(String originTime, String info) {
        this.originTime = originTime;
        this.info = info;
    }

    public String getOt() {
        return originTime;
    }

    public void setOt(String originTime) {
        this.originTime = originTime;
    }

    public String getI() {
        return info;
    }

    public void setI(String info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(originTime);
        parcel.writeString(info);
    }

    private CrashLog(Parcel in) {
        originTime = in.readString();
        info = in.readString();
    }

    /**
     * Detail's readTypedList uses this factory to rebuild crash entries from a Parcel.
     */
    public static final Creator<CrashLog> CREATOR = new Creator<CrashLog>() {

        @Override
        public CrashLog[] newArray(int size) {
            return new CrashLog[size];
        }

        @Override
        public CrashLog createFromParcel(Parcel in) {
            return new CrashLog(in);
        }
    };

    @Override
    public String toString() {
        return "CrashLog [ot=" + originTime + ", i=" + info + "]";
    }

}
