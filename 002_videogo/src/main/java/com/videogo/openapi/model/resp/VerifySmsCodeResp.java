/*
 * Returns the boolean from paserCode for the SMS code check, boxed as Object, reading nothing else
 * from the response.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

/** 
 *@类描述: 验证短信验证码.
 */
public class VerifySmsCodeResp extends ApiResponse {
	
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {		
		return paserCode(reponse);
	}

}
