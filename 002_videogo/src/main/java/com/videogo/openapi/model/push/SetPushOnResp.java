/*
 * Parses the push switch reply with BaseResponse.paserCode, not the 20000-offset PushResponse one,
 * and returns its verdict as a Boolean.
 */
package com.videogo.openapi.model.push;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

/**
 * @Description: 推送开关-配置返回值
 */
public class SetPushOnResp extends BaseResponse {
	/**
	 * @throws org.json.JSONException
     */
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		if (paserCode(reponse))
		{
			return true;
		}else {
			return false;
		}
	}

}
