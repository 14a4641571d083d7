/*
 * Holds a channel's id, name and level and makes them Parcelable so they can travel in Android
 * Parcels. writeToParcel and the private Parcel constructor used by CREATOR must handle the fields
 * in the same order, because a Parcel is read back sequentially.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场通道信息
 * 
 */
public class EZSquareChannel implements Parcelable {
    /**
     * 摄像头通道id
     */
    private int channelId;

    /**
     * 通道名称
     */
    private String channelName;

    /**
     * 通道安全级别
     */
    private int channelLevel;

    public EZSquareChannel() {
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelLevel() {
        return channelLevel;
    }

    public void setChannelLevel(int channelLevel) {
        this.channelLevel = channelLevel;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, name, level must match the read order in the Parcel constructor.
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeInt(channelLevel);
    }

    /**
     * Android locates this field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<EZSquareChannel> CREATOR = new Parcelable.Creator<EZSquareChannel>() {
        @Override
        public EZSquareChannel createFromParcel(Parcel source) {
            return new EZSquareChannel(source);
        }

        @Override
        public EZSquareChannel[] newArray(int size) {
            return new EZSquareChannel[size];
        }
    };

    private EZSquareChannel(Parcel in) {
        this.channelId = in.readInt();
        this.channelName = in.readString();
        this.channelLevel = in.readInt();
    }
}
