/*
 * Builds the form parameters for the SMS-code check request. The shared public parameters from the
 * base request come first, then type, userId, phone and smsCode from the request info.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifySmsCodeReq extends BaseRequest {

	public static final String URL = "/api/msg/check";
	public static final String TYPE = "type";
	private static final String userIdKey = "userId";
	public static final String PHONE = "phone";
	public static final String SMSCODE = "smsCode";
	private VerifySmsCodeInfo smsCodeInfo;

	@Override
	public List<NameValuePair> buidParams(final BaseInfo info) {
		addPublicParams(info);
		// The cast throws ClassCastException unless info is a VerifySmsCodeInfo. The field is
		// overwritten on each call, so it keeps the info from the last build.
		smsCodeInfo = (VerifySmsCodeInfo) info;
		nvps.add(new BasicNameValuePair(TYPE, String.valueOf(smsCodeInfo
				.getType())));
		nvps.add(new BasicNameValuePair(userIdKey, smsCodeInfo.getUserId()));
		nvps.add(new BasicNameValuePair(PHONE, smsCodeInfo.getPhone()));
		nvps.add(new BasicNameValuePair(SMSCODE, smsCodeInfo.getSmsCode()));
		return nvps;
	}
	
}
