/*
 * Parses a push logout reply, returning null on success; a failing result code arrives as the
 * BaseException from PushResponse.paserCode instead.
 */
package com.videogo.openapi.model.push;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.PushResponse;

import org.json.JSONException;

/**
 * @Description: 第三方推送-注销的响应
 */
public class LogoutPushResp extends PushResponse {

	/**
	 * @throws org.json.JSONException
     */
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		if (paserCode(reponse))
		{
			return null;
		}else {
			return null;
		}
	}

}
