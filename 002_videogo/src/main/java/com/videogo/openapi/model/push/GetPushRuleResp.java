/*
 * Parses a push rule query reply: after paserCode accepts it, the reply is parsed again and its
 * top-level rule string returned.
 */
package com.videogo.openapi.model.push;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.PushResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 第三方推送-查询配置推送规则的响应
 */
public class GetPushRuleResp extends PushResponse {
	public static final String RULE = "rule";

	/**
	 * @throws org.json.JSONException
     */
	@Override
	public Object paser(String reponse) throws BaseException, JSONException {
		if (paserCode(reponse))
		{
			JSONObject all = new JSONObject(reponse);
			// optString gives an empty string when rule is absent.
			String rule = all.optString(RULE);
			return rule;
		}else {
			return null;
		}
	}

}
