/*
 * Parses a single-camera reply. After a true paserCode, the cameraInfo object is copied into a new
 * CameraInfo by ReflectionUtils; otherwise null is returned.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraInfoResp extends BaseResponse {

	public static final String CAMERAINFO = "cameraInfo";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// getJSONObject throws JSONException if cameraInfo is absent.
			JSONObject cameraObject = obj.getJSONObject(CAMERAINFO);
			CameraInfo cameraInfo = new CameraInfo();
			ReflectionUtils.convJSONToObject(cameraObject, cameraInfo);
			return cameraInfo;
		} else {
			return null;
		}
	}

}
