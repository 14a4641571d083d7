/*
 * Holds one core business record (key, event, start time string, cost time and info string),
 * renders it as a compact JSON object, and carries it across Android Parcels. The short getter and
 * setter names match the JSON keys k, e, ot, ct and i that MobileStatInfo writes.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心业务统计。
 * <p/>
 * "coreOptLog":{
 * "k":xxx,
 * "e":xxx,
 * "ot":"xxx",
 * "ct":xxx,
 * "i":"xxx"
 * },
 *
 * @file CoreOptLog.java
 */

public class CoreOptLog implements Parcelable {
    /**
     * 业务标识
     */
    private int key = 1000;
    /**
     * 事件标识
     */
    private int event = 3;
    /**
     * 原始开始时间
     */
    private String originTime = "ot";
    /**
     * 耗时
     */
    private int costTime = 3;
    /**
     * 附加信息
     */
    private String info = "i";

    public CoreOptLog(int key, int event, String originTime, int costTime, String info) {
        this.key = key;
        this.event = event;
        this.originTime = originTime;
        this.costTime = costTime;
        this.info = info;
    }


    /**
     * Builds a standalone object with keys k, e, ot, ct and i; for example, (1000, 3, "t", 120,
     * "x") gives k=1000, e=3, ot="t", ct=120 and i="x". A null ot or i leaves that key out.
     * Returns null rather than "" on JSONException, unlike MobileStatInfo.toJsonString.
     */
    public String toJsonString() {
        JSONObject infoJsonObject;
        try {
            infoJsonObject = new JSONObject();
            infoJsonObject.put("k", key);
            infoJsonObject.put("e", event);
            infoJsonObject.put("ot", originTime);
            infoJsonObject.put("ct", costTime);
            infoJsonObject.put("i", info);

            return infoJsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public int getK() {
        return key;
    }

    public void setK(int key) {
        this.key = key;
    }

    public int getE() {
        return event;
    }

    public void setE(int event) {
        this.event = event;
    }

    public String getOt() {
        return originTime;
    }

    public void setOt(String originTime) {
        this.originTime = originTime;
    }

    public int getCt() {
        return costTime;
    }

    public void setCt(int costTime) {
        this.costTime = costTime;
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
        parcel.writeInt(key);
        parcel.writeInt(event);
        parcel.writeString(originTime);
        parcel.writeInt(costTime);
        parcel.writeString(info);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; a String written as null comes
     * back as null.
     */
    private CoreOptLog(Parcel in) {
        key = in.readInt();
        event = in.readInt();
        originTime = in.readString();
        costTime = in.readInt();
        info = in.readString();
    }

    /**
     * Android requires this public static field named CREATOR; Detail passes it to readTypedList
     * to rebuild the core list.
     */
    public static final Creator<CoreOptLog> CREATOR = new Creator<CoreOptLog>() {

        @Override
        public CoreOptLog[] newArray(int size) {
            return new CoreOptLog[size];
        }

        @Override
        public CoreOptLog createFromParcel(Parcel in) {
            return new CoreOptLog(in);
        }
    };

    @Override
    public String toString() {
        return "CoreOptLog [k=" + key + ", e=" + event + ", ot=" + originTime + ", ct=" + costTime
                + ", i=" + info + "]";
    }
}
