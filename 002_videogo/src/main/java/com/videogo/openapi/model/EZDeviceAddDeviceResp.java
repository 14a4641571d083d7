/*
 * Parses an add-device reply by returning the inherited paserCode result for the raw text.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;

public class EZDeviceAddDeviceResp extends BaseResponse {

	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}
	
}
