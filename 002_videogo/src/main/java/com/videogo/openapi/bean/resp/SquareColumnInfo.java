/*
 * Carries one channel's code, name, level, parent code and show flag, all as strings, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the private Parcel
 * constructor must stay in step: values are read back purely by position, so both use the order
 * code, level, name, parent, flag. CREATOR is the hook the platform uses to rebuild instances from
 * a Parcel.
 */
package com.videogo.openapi.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class SquareColumnInfo implements Parcelable {

	/**
	 * Channel Code
	 */
	private String channelCode;

	/**
	 * Channel Name
	 */
	private String channelName;

	/**
	 * Channel Level
	 */
	private String channelLevel;

	/**
	 * Parent Channel Coded
	 */
	private String parentId;

	/**
	 * 1: Show; 0: Hide
	 */
	private String showFlag;
	
	
	
	public SquareColumnInfo(String channelCode, String channelName, String channelLevel, String parentId, String showFlag) {
		this.channelCode = channelCode;
		this.channelName = channelName;
		this.channelLevel = channelLevel;
		this.parentId = parentId;
		this.showFlag = showFlag;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelLevel() {
		return channelLevel;
	}

	public void setChannelLevel(String channelLevel) {
		this.channelLevel = channelLevel;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors or other special objects are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is code, level, name, parent, flag rather than declaration order; changing any
		// write without the matching read in the Parcel constructor would silently put values into
		// the wrong fields.
		dest.writeString(channelCode);
		dest.writeString(channelLevel);
		dest.writeString(channelName);
		dest.writeString(parentId);
		dest.writeString(showFlag);
	}

	public static final Parcelable.Creator<SquareColumnInfo> CREATOR = new Creator<SquareColumnInfo>() {
		@Override
		public SquareColumnInfo createFromParcel(Parcel source) {
			return new SquareColumnInfo(source);
		}

		@Override
		public SquareColumnInfo[] newArray(int size) {
			return new SquareColumnInfo[size];
		}
	};

	private SquareColumnInfo(Parcel in) {
		channelCode = in.readString();
		channelLevel = in.readString();
		channelName = in.readString();
		parentId = in.readString();
		showFlag = in.readString();
	}
}
