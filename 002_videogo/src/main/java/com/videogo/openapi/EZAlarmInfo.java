/*
 * Holds one device alarm record and carries it between Android components as a Parcelable. The
 * names given in @Serializable tie each field to a key, and for several fields that key differs
 * from the Java field name. writeToParcel and CREATOR.parseParcel walk the same fifteen fields in
 * the same order, so createFromParcel rebuilds an instance with equal values. The string fields
 * with no initializer stay null until set, and null passes through the parcel intact.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.openapi.annotation.Serializable;

/**
 * 设备报警信息类
 */
public class EZAlarmInfo implements Parcelable {

    @Serializable(name = "alarmId")
    private String alarmId;
    @Serializable(name = "alarmName")
    private String alarmName;
    @Serializable(name = "channelNo")
    private int channelNo = 0;
    @Serializable(name = "alarmType")
    private int alarmType = 0;
    /**
     * Defaults to an empty string, not null, so a record never given a picture address prints and
     * parcels as empty text.
     */
    @Serializable(name = "alarmPicUrl")
    private String alarmPicUrl = "";
    /**
     * Keyed as isChecked but exposed through getIsRead and setIsRead. It is an int flag, 0 by
     * default.
     */
    @Serializable(name = "isChecked")
    private int isRead = 0;
    /**
     * Keyed as alarmStart. The start time is kept as a string, empty by default, and is never
     * parsed here.
     */
    @Serializable(name = "alarmStart")
    private String alarmStartTime = "";
    /**
     * Keyed as isEncrypt. It is accessed through setAlarmIsEncyption and getAlarmEncryption, and
     * in a parcel it travels as a single byte.
     */
    @Serializable(name = "isEncrypt")
    private boolean isEncryption = false;
    @Serializable(name = "")
    private String checkSum;
    /**
     * delayTime and preTime are ints that are copied as they are. No unit or range is applied to
     * them in this class.
     */
    @Serializable(name = "delayTime")
    private int delayTime;
    @Serializable(name = "preTime")
    private int preTime;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    @Serializable(name = "")
    private String deviceName;
    @Serializable(name = "customerType")
    private String customerType;
    @Serializable(name = "customerInfo")
    private String customerInfo;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmIsEncyption(boolean isEncyption) {
        this.isEncryption = isEncyption;
    }

    public boolean getAlarmEncryption() {
        return isEncryption;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * Takes an AlarmLogInfo argument and leaves every field of this object as it was.
     */
    public void copy(AlarmLogInfo alarmLogInfo) {
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getPreTime() {
        return preTime;
    }

    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and one byte, with no file
        // descriptors.
        return 0;
    }

    /**
     * The write order here must match parseParcel field for field. Moving or inserting one write
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString records null as null, and readString returns it, so unset ids survive
        // the round trip.
        dest.writeString(alarmId);
        dest.writeString(alarmName);
        dest.writeInt(channelNo);
        dest.writeInt(alarmType);
        dest.writeString(alarmPicUrl);
        dest.writeInt(isRead);
        dest.writeString(alarmStartTime);
        // True is written as 1 and false as 0.
        dest.writeByte((byte) (isEncryption ? 1 : 0));
        dest.writeString(checkSum);
        dest.writeInt(delayTime);
        dest.writeInt(preTime);
        // customerInfo is written before customerType, which is the reverse of their declaration
        // order. The reader follows the write order, not the declarations.
        dest.writeString(customerInfo);
        dest.writeString(customerType);
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
    }


    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and stay static.
     */
    public static final Creator<EZAlarmInfo> CREATOR = new Creator<EZAlarmInfo>() {
        public EZAlarmInfo[] allocArray(int i) {
            return new EZAlarmInfo[i];
        }

        @Override
        public EZAlarmInfo[] newArray(int i) {
            // Delegates to allocArray, which returns an array of the requested length with every
            // slot null.
            return allocArray(i);
        }

        @Override
        public EZAlarmInfo createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        // Starts from a new instance with its defaults and then overwrites every field through the
        // setters. No initializer default survives a parse.
        public EZAlarmInfo parseParcel(Parcel parcel) {
            EZAlarmInfo ezAlarmInfo = new EZAlarmInfo();
            ezAlarmInfo.setAlarmId(parcel.readString());
            ezAlarmInfo.setAlarmName(parcel.readString());
            ezAlarmInfo.setChannelNo(parcel.readInt());
            ezAlarmInfo.setAlarmType(parcel.readInt());
            ezAlarmInfo.setAlarmPicUrl(parcel.readString());
            ezAlarmInfo.setIsRead(parcel.readInt());
            ezAlarmInfo.setAlarmStartTime(parcel.readString());
            // Any byte other than 1 reads as false.
            ezAlarmInfo.setAlarmIsEncyption(parcel.readByte() == (byte) 1);
            ezAlarmInfo.setCheckSum(parcel.readString());
            ezAlarmInfo.setDelayTime(parcel.readInt());
            ezAlarmInfo.setPreTime(parcel.readInt());
            ezAlarmInfo.setCustomerInfo(parcel.readString());
            ezAlarmInfo.setCustomerType(parcel.readString());
            ezAlarmInfo.setDeviceSerial(parcel.readString());
            ezAlarmInfo.setDeviceName(parcel.readString());
            return ezAlarmInfo;
        }
    };


    @Override
    public String toString() {
        // Prints every field, including a null string, which shows as null inside the quotes.
        return "EZAlarmInfo{" +
                "alarmId='" + alarmId + '\'' +
                ", alarmName='" + alarmName + '\'' +
                ", channelNo=" + channelNo +
                ", alarmType=" + alarmType +
                ", alarmPicUrl='" + alarmPicUrl + '\'' +
                ", isRead=" + isRead +
                ", alarmStartTime='" + alarmStartTime + '\'' +
                ", isEncryption=" + isEncryption +
                ", checkSum='" + checkSum + '\'' +
                ", delayTime=" + delayTime +
                ", preTime=" + preTime +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", customerType='" + customerType + '\'' +
                ", customerInfo='" + customerInfo + '\'' +
                '}';
    }
}
