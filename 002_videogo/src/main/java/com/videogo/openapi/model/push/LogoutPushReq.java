/*
 * Builds form parameters for push logout: the inherited public parameters come first, then, for a
 * PushLogout, deviceType, token, userName and appType in that order; any other info type makes
 * buidParams return null.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushLogout;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 第三方推送-注销的请求参数
 */
public class LogoutPushReq extends BaseRequest {

	public static final String URL = "/api/push/logout";
	
	private static final String DEVICE_TYPE = "deviceType";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "userName";
	private static final String APP_TYPE = "appType";
	
	/**
	 * Keeps the last logout info passed in.
	 */
	private PushLogout pushLogout;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		// Runs before the type check, so the public parameters are added even when null is
		// returned.
		this.addPublicParams(info);
		if (info instanceof PushLogout) {
			pushLogout = (PushLogout) info;
			nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushLogout.getDeviceType())));
			nvps.add(new BasicNameValuePair(TOKEN, pushLogout.getToken()));
			nvps.add(new BasicNameValuePair(USER_NAME, pushLogout.getUserName()));
			nvps.add(new BasicNameValuePair(APP_TYPE, pushLogout.getAppType()));
		}
		else{
			return null;
		}		
		return nvps;
	}
}
