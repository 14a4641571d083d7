/*
 * Holds one page record (an integer key, a category and a monitor time) and carries it across
 * Android Parcels; MobileStatInfo writes the three values under k, c and mt.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "pageLog":{
 * "k":xxx,
 * "c":xxx,
 * "mt":xxx
 * }
 *
 * @file PageLog.java
 */

public class PageLog implements Parcelable {
    /**
     * 页面标识
     */
    private int key = 1000;
    /**
     * 页面类型
     */
    private int category = 3;
    /**
     * 停留时长
     */
    private int monitorTime = 1200;

    /**
     * Takes all three values as given with no range check, so a negative monitorTime is stored and
     * serialized unchanged.
     */
    public PageLog(int key, int category, int monitorTime) {
        this.key = key;
        this.category = category;
        this.monitorTime = monitorTime;
    }

    public int getK() {
        return key;
    }

    public void setK(int key) {
        this.key = key;
    }

    public int getC() {
        return category;
    }

    public void setC(int category) {
        this.category = category;
    }

    public int getMt() {
        return monitorTime;
    }

    public void setMt(int monitorTime) {
        this.monitorTime = monitorTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(key);
        parcel.writeInt(category);
        parcel.writeInt(monitorTime);
    }

    private PageLog(Parcel in) {
        key = in.readInt();
        category = in.readInt();
        monitorTime = in.readInt();
    }

    /**
     * Android finds this static field by name; Detail uses it to rebuild the page list from a
     * Parcel.
     */
    public static final Creator<PageLog> CREATOR = new Creator<PageLog>() {

        @Override
        public PageLog[] newArray(int size) {
            return new PageLog[size];
        }

        @Override
        public PageLog createFromParcel(Parcel in) {
            return new PageLog(in);
        }
    };

    @Override
    public String toString() {
        return "PageLog [k=" + key + ", c=" + category + ", mt=" + monitorTime + "]";
    }
}
