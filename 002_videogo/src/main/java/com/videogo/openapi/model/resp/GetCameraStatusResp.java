/*
 * Reads the camera status as an int from a reply whose code passes paserCode, else returns null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraStatusResp extends BaseResponse {

	public static final String STATUS = "status";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// The value is boxed to Integer; a missing or non-numeric status gives 0.
			return obj.optInt(STATUS);
		} else {
			return null;
		}
	}

}
