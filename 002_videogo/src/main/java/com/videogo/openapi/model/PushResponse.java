/*
 * Base for push-service reply parsers: paserCode reads the top-level resultCode, stores it plus
 * 20000, and returns true only for 1, throwing otherwise.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:解析
 */
public abstract class PushResponse extends BaseResponse {
	private static final int successCode = 1;

	 @Override
	 public boolean paserCode(String reponse) throws BaseException,JSONException
     {
			LogUtil.debugLog("RestfulUtils", "reponse:" + reponse);
			JSONObject jsonObject = new JSONObject(reponse);
			int code = jsonObject.getInt("resultCode");
			String desc = jsonObject.optString("resultDesc","desc");
            // E.g. resultCode 1 is stored as 20001 and returns true; 3 is stored as 20003 and
            // thrown with its desc.
            this.resultCode = 20000 + code;
            if (code == successCode)
            {
                return true;
            }
            else
            {
            	throw new BaseException(desc,this.resultCode);
            }
     }

	
}
