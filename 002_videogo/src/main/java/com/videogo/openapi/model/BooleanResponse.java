/*
 * Parses a reply by returning the inherited paserCode verdict on the raw text, boxed as an Object.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;

public class BooleanResponse extends BaseResponse {
	/**
	 * @throws org.json.JSONException
     */
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}
	
}
