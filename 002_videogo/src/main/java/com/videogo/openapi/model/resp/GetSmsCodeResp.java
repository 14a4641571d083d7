/*
 * Reduces an SMS-code request reply to the boxed Boolean from paserCode; no body fields are read.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

public class GetSmsCodeResp extends ApiResponse {

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}

}
