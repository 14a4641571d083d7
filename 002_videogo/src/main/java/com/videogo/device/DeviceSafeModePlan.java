/*
 * Holds one safe-mode schedule entry: an enable flag, a comma-separated weekday list, a time, a
 * mode and an index, each field tagged with the key name given in its @Serializable annotation.
 * Instances can be copied with clone() or sent through an Android Parcel, where writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

@Serializable
public class DeviceSafeModePlan implements Parcelable,Cloneable {

    /**
     * Defaults to true, so both public constructors yield an enabled plan; only setEnable or the
     * Parcel constructor can change it.
     */
    @Serializable(name = "enable")
    private boolean enabled = true;

    @Serializable(name = "weekdays")
    private String weekdays;

    @Serializable(name = "time")
    private String time;

    @Serializable(name = "mode")
    private String mode;

    @Serializable(name = "index")
    private int index;

    public DeviceSafeModePlan() {

    }

    /**
     * Parameters come as time before weekdays, unlike the field order, so callers must pass them
     * in this order; enabled keeps its default of true.
     */
    public DeviceSafeModePlan(String time, String weekdays, String mode, int index) {
        this.weekdays = weekdays;
        this.time = time;
        this.mode = mode;
        this.index = index;
    }

    public boolean isEnable() {
        return enabled;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Counts the comma-separated weekday entries, for example "1,3,5" gives 3, and a null list
     * gives 0; String.split drops trailing empty parts, so "1,2," gives 2.
     */
    public int getPlanCount() {
        if (weekdays == null) {
            return 0;
        }
        String[] weekdaysArray = weekdays.split(",");
        return weekdaysArray.length;
    }

    @Override
    public DeviceSafeModePlan clone() {
        // A shallow copy is enough because every field is a primitive or an immutable String; null
        // is returned only if super.clone throws.
        DeviceSafeModePlan  o = null;
        try {
            o = (DeviceSafeModePlan) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Must read in exactly the order writeToParcel writes: enabled as a byte (non-zero is true),
     * then weekdays, time, mode and index.
     */
    protected DeviceSafeModePlan(Parcel in) {
        enabled = in.readByte() != 0;
        weekdays = in.readString();
        time = in.readString();
        mode = in.readString();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(weekdays);
        dest.writeString(time);
        dest.writeString(mode);
        dest.writeInt(index);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeviceSafeModePlan> CREATOR = new Creator<DeviceSafeModePlan>() {
        @Override
        public DeviceSafeModePlan createFromParcel(Parcel in) {
            return new DeviceSafeModePlan(in);
        }

        @Override
        public DeviceSafeModePlan[] newArray(int size) {
            return new DeviceSafeModePlan[size];
        }
    };
}
