/*
 * Fills the DeviceInfoEx given to the constructor from the reply's device object via
 * ReflectionUtils. paser itself always returns null, so callers read the result from that object.
 */
package com.videogo.openapi.model.resp;

import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceDetailResp extends BaseResponse {

	private static final String DEVICE = "device";

	/**
	 * This object is supplied by the caller and written in place; it stays untouched when
	 * paserCode returns false.
	 */
	private DeviceInfoEx deviceInfo;

	public GetDeviceDetailResp(final DeviceInfoEx deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONObject objDevice = obj.getJSONObject(DEVICE);
			ReflectionUtils.convJSONToObject(objDevice, deviceInfo);
		}
		return null;
	}

}
