/*
 * Builds form parameters for querying a push rule: after the inherited public parameters, a
 * PushRuleGet adds deviceType, token, userName, appType and subSerial, the config set minus rule;
 * any other info type returns null.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRuleGet;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 第三方推送-查询配置推送规则的请求参数
 */
public class GetPushRuleReq extends BaseRequest {

	public static final String URL = "/api/push/rule/config";
	
	private static final String DEVICE_TYPE = "deviceType";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "userName";
	private static final String APP_TYPE = "appType";
	private static final String SUB_SERIAL = "subSerial";
	
	/**
	 * Holds the last query passed to buidParams.
	 */
	private PushRuleGet ruleGet;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
			{
		this.addPublicParams(info);
		if (info instanceof PushRuleGet) {
			ruleGet = (PushRuleGet) info;
			// Only the device type is converted with String.valueOf; the rest go in as returned.
			nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(ruleGet.getDeviceType())));
			nvps.add(new BasicNameValuePair(TOKEN, ruleGet.getToken()));
			nvps.add(new BasicNameValuePair(USER_NAME, ruleGet.getUserName()));
			nvps.add(new BasicNameValuePair(APP_TYPE, ruleGet.getAppType()));
			nvps.add(new BasicNameValuePair(SUB_SERIAL, ruleGet.getSubSerial()));
		}
		else{
			return null;
		}		
		return nvps;
	}
}
