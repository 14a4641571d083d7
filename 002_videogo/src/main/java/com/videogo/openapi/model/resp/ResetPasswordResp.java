/*
 * Returns the boolean from paserCode for the password reset response, boxed as Object; URL holds
 * the request path for the call.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

/** 
 *@类描述: 重置密码.
 */
public class ResetPasswordResp extends ApiResponse {
	public static final String URL="/api/user/password/reset";
	
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {		
		return paserCode(reponse);
	}

}
