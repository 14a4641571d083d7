/*
 * Holds one network operation record (key, event, start time string, cost time, network type and
 * info), renders it as a compact JSON object, and carries it across Android Parcels.
 * MobileStatInfo writes the values from its getters under k, e, ot, ct, nt and i in the netOptLog
 * array.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络统计
 * <p/>
 * "netOptLog":{
 * "k":xxx,
 * "e":xxx,
 * "ot":"xxx",
 * "ct":xxx,
 * "nt":xxx,
 * "i":"xxx"
 * }
 *
 * @file NetOptLog.java
 */

public class NetOptLog implements Parcelable {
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
     * 网络类型
     */
    private int netType = 0;
    /**
     * 附加信息
     */
    private String info = "";

    /**
     * Sets every field from the arguments, replacing the field defaults; info may be null, in
     * which case the JSON leaves out i.
     */
    public NetOptLog(int key, int event, String originTime, int costTime, int netType, String info) {
        this.key = key;
        this.event = event;
        this.originTime = originTime;
        this.costTime = costTime;
        this.netType = netType;
        this.info = info;
    }

    /**
     * Produces the same shape as the entry MobileStatInfo builds; for example, (1000, 3, "t", 50,
     * 1, "") yields k=1000, e=3, ot="t", ct=50, nt=1 and i="". Returns null when a JSONException
     * occurs.
     */
    public String toJsonString() {
        JSONObject infoJsonObject;
        try {
            infoJsonObject = new JSONObject();
            infoJsonObject.put("k", key);
            infoJsonObject.put("e", event);
            infoJsonObject.put("ot", originTime);
            infoJsonObject.put("ct", costTime);
            infoJsonObject.put("nt", netType);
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

    public int getNt() {
        return netType;
    }

    public void setNt(int netType) {
        this.netType = netType;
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
        parcel.writeInt(netType);
        parcel.writeString(info);
    }

    /**
     * Reads the fields in writeToParcel's order; swapping the two int reads would silently
     * exchange costTime and netType.
     */
    private NetOptLog(Parcel in) {
        key = in.readInt();
        event = in.readInt();
        originTime = in.readString();
        costTime = in.readInt();
        netType = in.readInt();
        info = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR; Detail passes it to readTypedList
     * for the network list.
     */
    public static final Creator<NetOptLog> CREATOR = new Creator<NetOptLog>() {

        @Override
        public NetOptLog[] newArray(int size) {
            return new NetOptLog[size];
        }

        @Override
        public NetOptLog createFromParcel(Parcel in) {
            return new NetOptLog(in);
        }
    };

    @Override
    public String toString() {
        return "NetOptLog [k=" + key + ", e=" + event + ", ot=" + originTime + ", ct=" + costTime
                + ", nt=" + netType + ", i=" + info + "]";
    }
}
