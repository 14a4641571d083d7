/*
 * Reduces a delete-device reply to the boxed Boolean from paserCode; no body fields are read.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

public class DeleteDeviceResp extends BaseResponse {

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}

}
