/*
 * Returns the top-level accessToken string when paserCode accepts the response, or null otherwise;
 * a missing key yields an empty string from optString, not null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *@类描述:登录返回. 返回accessToken
 */
public class LoginResp extends BaseResponse {
    public static final String ACCESSTOKEN = "accessToken";

	@Override
    public Object paser(String reponse) throws BaseException, JSONException {
		if(paserCode(reponse)){
			JSONObject all= new JSONObject(reponse);
			return all.optString(ACCESSTOKEN);
        } else {
			return null;
        }
	}
}
