/*
 * Parses a video-info reply. After a true paserCode, the videoInfo object is copied into a new
 * VideoInfo by ReflectionUtils; otherwise null is returned.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceVideoInfoResp extends BaseResponse {

	public static final String VIDEOINFO = "videoInfo";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// A missing videoInfo key throws JSONException instead of returning null.
			JSONObject videoObject = obj.getJSONObject(VIDEOINFO);
			VideoInfo videoInfo = new VideoInfo();
			ReflectionUtils.convJSONToObject(videoObject, videoInfo);
			return videoInfo;
		} else {
			return null;
		}
	}

}
