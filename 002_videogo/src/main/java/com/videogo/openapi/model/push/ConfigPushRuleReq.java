/*
 * Builds the form parameters for configuring a push rule: buidParams adds the inherited public
 * parameters, then, only for a PushRuleConfig, appends deviceType, token, userName, appType,
 * subSerial and rule in that order and returns the inherited nvps list.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRuleConfig;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 第三方推送-配置推送规则的请求参数
 */
public class ConfigPushRuleReq extends BaseRequest {

	public static final String URL = "/api/push/rule/config";
	
	private static final String DEVICE_TYPE = "deviceType";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "userName";
	private static final String APP_TYPE = "appType";
	private static final String SUB_SERIAL = "subSerial";
	private static final String RULE = "rule";
	
	/**
	 * Last config passed to buidParams, kept after the call.
	 */
	private PushRuleConfig ruleConfig;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		// Runs before the type check, so the public parameters are added even when the method then
		// returns null.
		this.addPublicParams(info);
		if (info instanceof PushRuleConfig) {
			ruleConfig = (PushRuleConfig) info;
			// Only the device type goes through String.valueOf; the other getters are passed
			// unchanged.
			nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(ruleConfig.getDeviceType())));
			nvps.add(new BasicNameValuePair(TOKEN, ruleConfig.getToken()));
			nvps.add(new BasicNameValuePair(USER_NAME, ruleConfig.getUserName()));
			nvps.add(new BasicNameValuePair(APP_TYPE, ruleConfig.getAppType()));
			nvps.add(new BasicNameValuePair(SUB_SERIAL, ruleConfig.getSubSerial()));
			nvps.add(new BasicNameValuePair(RULE, ruleConfig.getRule()));
		}
		else{
			return null;
		}		
		return nvps;
	}
}
