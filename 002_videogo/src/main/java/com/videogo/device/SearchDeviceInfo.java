/*
 * Carries the details of one device returned by a search, readable both through its getters and as
 * an Android Parcelable. String fields start as "" and int counts as -1, while status and
 * verifyCode have no initializer. The picture path is stored bare and turned into a full address
 * only in getDefaultPicPath, using the server address held by LocalInfo. supportExt keeps a raw
 * JSON text that is parsed again on each read, so getSupportUnbind reflects whatever setSupportExt
 * last stored. writeToParcel and the Parcel constructor must keep the same order of all 13 fields.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边设备搜索类
 */
public class SearchDeviceInfo implements Parcelable {
    /**
     * 返回码
     */
    private String errorCode = "";
    /**
     * 设备名称
     */
    private String displayName = "";
    /**
     * 短序列号
     */
    private String subSerial = "";
    /**
     * 全序列号
     */
    private String fullSerial = "";
    /**
     * 图片地址
     */
    private String defaultPicPath = "";
    /**
     * 是否支持wifi
     */
    private int supportWifi = -1;
    /**
     * 发布版本
     */
    private String releaseVersion = "";
    /**
     * 通道数量
     */
    private int availableChannelCount = -1;
    /**
     * 关联设备数量
     */
    private int relatedDeviceCount = -1;
    /**
     * 设备型号
     */
    private String model = "";
    /**
     * 扩展能力 JSON，例如 "support_unbind"：还可解绑次数
     */
    private String supportExt = "";

    /**
     * Starts at 0, and verifyCode below starts at null, unlike the "" and -1 defaults of the
     * fields above.
     */
    private int status;

    private String verifyCode;

    public SearchDeviceInfo() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    /**
     * Returns the LocalInfo server address, then the stored path, then ".jpeg"; for an address "S"
     * and path "/p/x" this gives "S/p/x.jpeg". Passing this result back to setDefaultPicPath would
     * add the prefix and suffix a second time, and the Parcel carries only the bare stored path.
     */
    public String getDefaultPicPath() {

        return LocalInfo.getInstance().getServAddr() + defaultPicPath + ".jpeg";
    }

    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public int getAvailableChannelCount() {
        return availableChannelCount;
    }

    public void setAvailableChannelCount(int availableChannelCount) {
        this.availableChannelCount = availableChannelCount;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    /**
     * Builds a new JSONObject from supportExt on every call; a missing or non-numeric key makes
     * optInt return 0, and text that is not a JSON object is caught and also gives 0.
     */
    private int readSupportExtInt(String key) {
        try {
            JSONObject jsonObject = new JSONObject(supportExt);
            return jsonObject.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so both give ""; other values are
     * turned into text by optString, and text that cannot be parsed also gives "".
     */
    private String readSupportExtString(String key) {
        try {
            JSONObject jsonObject = new JSONObject(supportExt);
            if (jsonObject.isNull(key)) {
                return "";
            }
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the "support_unbind" entry of supportExt, so {"support_unbind":3} gives 3; 0 can mean
     * either a stored zero or a missing or unreadable value.
     */
    public int getSupportUnbind() {
        return readSupportExtInt("support_unbind");
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Reads the 13 fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every later read.
     */
    protected SearchDeviceInfo(Parcel in) {
        errorCode = in.readString();
        displayName = in.readString();
        subSerial = in.readString();
        fullSerial = in.readString();
        defaultPicPath = in.readString();
        supportWifi = in.readInt();
        releaseVersion = in.readString();
        availableChannelCount = in.readInt();
        relatedDeviceCount = in.readInt();
        model = in.readString();
        supportExt = in.readString();
        status = in.readInt();
        verifyCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(displayName);
        dest.writeString(subSerial);
        dest.writeString(fullSerial);
        dest.writeString(defaultPicPath);
        dest.writeInt(supportWifi);
        dest.writeString(releaseVersion);
        dest.writeInt(availableChannelCount);
        dest.writeInt(relatedDeviceCount);
        dest.writeString(model);
        dest.writeString(supportExt);
        dest.writeInt(status);
        dest.writeString(verifyCode);
    }

    /**
     * Android uses this static CREATOR to rebuild SearchDeviceInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<SearchDeviceInfo> CREATOR = new Creator<SearchDeviceInfo>() {
        @Override
        public SearchDeviceInfo createFromParcel(Parcel in) {
            return new SearchDeviceInfo(in);
        }

        @Override
        public SearchDeviceInfo[] newArray(int size) {
            return new SearchDeviceInfo[size];
        }
    };
}
