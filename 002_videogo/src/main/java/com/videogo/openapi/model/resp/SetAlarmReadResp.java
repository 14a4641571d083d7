/*
 * Returns the boolean from paserCode for the mark-alarm-read call, boxed as Object; URL holds the
 * request path.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

/**
 *@类描述: 设置告警已读.
 */
public class SetAlarmReadResp extends ApiResponse {
	public static final String  URL ="/api/alarm/sdk/setRead";
	
	@Override
    public Object paser(String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}

}
