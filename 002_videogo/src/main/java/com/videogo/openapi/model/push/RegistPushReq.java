/*
 * Builds form parameters for push app registration: buidParams adds the inherited public
 * parameters, then for a PushRegist appends nine fields, deviceType, token, userName, appType,
 * sim, hardCode, longitude, latitude and tag, and returns the inherited nvps list; any other info
 * type gives null.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRegist;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 第三方推送-应用注册的请求参数
 */
public class RegistPushReq extends BaseRequest {

	public static final String URL = "/api/push/regist";
	
	private static final String DEVICE_TYPE = "deviceType";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "userName";
	private static final String APP_TYPE = "appType";
	private static final String SIM = "sim";
	private static final String HARD_CODE = "hardCode";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String TAG = "tag";
	
	/**
	 * Last registration info given to buidParams, retained after the call.
	 */
	private PushRegist pushRegist;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		this.addPublicParams(info);
		if (info instanceof PushRegist) {
			pushRegist = (PushRegist) info;
			// Only deviceType needs String.valueOf; longitude, latitude and the rest already come
			// back as strings and are passed unchanged.
			nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushRegist.getDeviceType())));
			nvps.add(new BasicNameValuePair(TOKEN, pushRegist.getToken()));
			nvps.add(new BasicNameValuePair(USER_NAME, pushRegist.getUserName()));
			nvps.add(new BasicNameValuePair(APP_TYPE, pushRegist.getAppType()));
			nvps.add(new BasicNameValuePair(SIM, pushRegist.getSim()));
			nvps.add(new BasicNameValuePair(HARD_CODE, pushRegist.getHardCode()));
			nvps.add(new BasicNameValuePair(LONGITUDE, pushRegist.getLongitude()));
			nvps.add(new BasicNameValuePair(LATITUDE, pushRegist.getLatitude()));
			nvps.add(new BasicNameValuePair(TAG, pushRegist.getTag()));
		}
		else{
			return null;
		}		
		return nvps;
	}
}
