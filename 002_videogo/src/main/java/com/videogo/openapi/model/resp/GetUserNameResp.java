/*
 * Returns the top-level userName string when paserCode accepts the response, or null otherwise;
 * optString gives an empty string if the key is absent.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameResp extends BaseResponse {
    public static final String USERNAME = "userName";
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
		if(paserCode(reponse)) {
			JSONObject all= new JSONObject(reponse);
			return all.optString(USERNAME);
        }
		return null;
	}

}
