/*
 * Request bean holding a single delete string for a multi-alarm deletion; setDeleteString
 * overwrites any earlier value.
 */
package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

public class EZAlarmDeleteMultipleAlarmsInfo extends BaseInfo {
	
	//需要删除的报警id字符串
	private String deleteString;

	public String getDeleteString() {
		return deleteString;
	}

	public void setDeleteString(String deleteStr) {
		deleteString = deleteStr;
	}
	
}
