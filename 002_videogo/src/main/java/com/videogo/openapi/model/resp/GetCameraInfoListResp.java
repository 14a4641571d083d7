/*
 * Parses a camera-list reply into a List of CameraInfo, returning null when paserCode returns
 * false. The static optCameraInfoList builds one CameraInfo per element of cameraList, filled by
 * ReflectionUtils.convJSONToObject, in the server's order. It returns an empty list for a null
 * array.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraInfoListResp extends BaseResponse {

	/**
	 * Key of the reply's count; it is not read here.
	 */
	public static final String COUNT = "count";

	public static final String CAMERALIST = "cameraList";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONArray objCameraArray = obj.optJSONArray(CAMERALIST);
			List<CameraInfo> list = optCameraInfoList(objCameraArray);
			return list;
		} else {
			return null;
		}
	}

	public static List<CameraInfo> optCameraInfoList(
			final JSONArray cameraInfoArray) throws JSONException {
		List<CameraInfo> list = new ArrayList<CameraInfo>();
		if (cameraInfoArray != null) {
			for (int i = 0; i < cameraInfoArray.length(); i++) {
				CameraInfo cameraInfo = new CameraInfo();
				JSONObject object = cameraInfoArray.getJSONObject(i);
				// Which JSON keys reach which CameraInfo fields is decided inside
				// ReflectionUtils.convJSONToObject, not here.
				ReflectionUtils.convJSONToObject(object, cameraInfo);
				list.add(cameraInfo);
			}
		}
		return list;
	}
}
