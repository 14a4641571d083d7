/*
 * Judges a multi-alarm delete reply by the code inside its result object; paser returns
 * paserCode's true or lets its BaseException through.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EZAlarmDeleteMultipleAlarmsResp extends BaseResponse {

	@Override
	public boolean paserCode(String reponse) throws BaseException,
			JSONException {
		JSONObject jsonObject = new JSONObject(reponse);
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // A missing code becomes 10000, which fails the 200 check below.
        this.resultCode = resultObj.optInt("code", 10000);
        // E.g. code 500 with no msg yields the message "Resp Error:500".
        String resultDesc = resultObj.optString("msg", "Resp Error:" + resultCode);
        
        if (200==this.resultCode) {
        	//删除报警信息成功
        	return true;
        } else {
        	//删除失败
        	throw new BaseException(resultDesc, this.resultCode);
        }
	}
	
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		return paserCode(reponse);
	}
}
