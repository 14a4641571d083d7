/*
 * Returns the boolean from paserCode for the registration response, boxed as Object, without
 * reading any other field.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

/** 
 *@类描述: 注册
 */
public class RegistResp extends BaseResponse {
	

	@Override
	public Object paser(String reponse) throws BaseException, JSONException {		
		return paserCode(reponse);
	}

}
