/*
 * Parses a device-info reply whose payload sits under result.data as an array. Only the first
 * element is turned into a DeviceInfo via ReflectionUtils, and null comes back when paserCode
 * returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.DeviceInfo;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfoResp extends ApiResponse {

	public static final String URL = "/api/device/getDeviceInfo";

	public static final String DATA = "data";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// getJSONObject throws JSONException if result is missing.
			JSONObject result = obj.getJSONObject("result");
			JSONArray objArray = result.optJSONArray(DATA);
			DeviceInfo deviceInfo = new DeviceInfo();
			// Elements after index 0 are ignored.
			ReflectionUtils.convJSONToObject(objArray.getJSONObject(0), deviceInfo);
			return deviceInfo;
		} else {
			return null;
		}
	}

}
