/*
 * Reduces the logout response to the boolean from paserCode, returned boxed as Object; URL holds
 * the request path.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

/** 
 *@类描述: 注销.
 */
public class LogoutResp extends ApiResponse {
	public static final String URL="/api/user/logout";
	
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {		
		return paserCode(reponse);
	}

}
