/*
 * Extracts the picUrl string from a reply whose code passes paserCode, else returns null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevicePictureResp extends BaseResponse {

	public static final String PICURL = "picUrl";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// getString throws JSONException when picUrl is absent, instead of returning a
			// default.
			String picUrl = obj.getString(PICURL);
			return picUrl;
		} else {
			return null;
		}
	}

}
