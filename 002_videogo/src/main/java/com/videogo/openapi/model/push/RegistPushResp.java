/*
 * Parses a push registration reply: once paserCode accepts it, the JSON is parsed again and copied
 * by ReflectionUtils.convJSONToObject into a new PushRegistInfo, which is returned; a failing code
 * throws from paserCode instead.
 */
package com.videogo.openapi.model.push;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.push.PushRegistInfo;
import com.videogo.openapi.model.PushResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 第三方推送-应用注册的响应
 */
public class RegistPushResp extends PushResponse {

	/**
	 * @throws org.json.JSONException
     */
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		if (paserCode(reponse))
		{
			JSONObject all = new JSONObject(reponse);
			PushRegistInfo pushRegistInfo= new PushRegistInfo();
			ReflectionUtils.convJSONToObject(all, pushRegistInfo);
			return pushRegistInfo;
		}else {
			return null;
		}
	}

}
