/*
 * Holds one action record, an integer key and a category, and carries it across Android Parcels;
 * MobileStatInfo reads it through getK and getC when building the actionLog array.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 操作统计
 * <p/>
 * "actionLog":{
 * "k":xxx,
 * "c":xxx
 * },
 *
 * @file ActionLog.java
 */

public class ActionLog implements Parcelable {
    /**
     * 操作标识
     */
    private int key = 1000;
    /**
     * 操作分类
     */
    private int category = 3;

    public ActionLog(int key, int category) {
        this.key = key;
        this.category = category;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(key);
        parcel.writeInt(category);
    }

    private ActionLog(Parcel in) {
        this.key = in.readInt();
        this.category = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel, as
     * Detail does when it reads its action list.
     */
    public static final Creator<ActionLog> CREATOR = new Creator<ActionLog>() {

        @Override
        public ActionLog[] newArray(int size) {
            return new ActionLog[size];
        }

        @Override
        public ActionLog createFromParcel(Parcel in) {
            return new ActionLog(in);
        }
    };

    @Override
    public String toString() {
        return "ActionLog [k=" + key + ", c=" + category + "]";
    }

}
