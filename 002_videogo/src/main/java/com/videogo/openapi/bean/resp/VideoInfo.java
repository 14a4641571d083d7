/*
 * Holds one recorded video file's unique id with its start and end times, all kept as strings
 * exactly as supplied; each @Serializable tag gives the field's key name, matching the field name.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class VideoInfo {

	/**
	 * Video file unique Id
	 */
	@Serializable(name = "uuid")
	private String uuid;
	
	/**
	 * Video file start time
	 */
	@Serializable(name = "startTime")
	private String startTime;
	
	/**
	 * Video file end time
	 */
	@Serializable(name = "endTime")
	private String endTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
