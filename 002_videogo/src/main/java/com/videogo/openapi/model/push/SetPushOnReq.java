/*
 * Builds form parameters for the push switch: the inherited public parameters plus one on value
 * from a PushSwitch, turned into text with String.valueOf; any other info type makes buidParams
 * return null after the public parameters were already added.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushSwitch;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 推送开关-配置请求参数
 */
public class SetPushOnReq extends BaseRequest {

	public static final String URL = "/vod/api/push/set";
	
	private static final String ON = "on";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		this.addPublicParams(info);
		if (info instanceof PushSwitch) {
			nvps.add(new BasicNameValuePair(ON, String.valueOf(((PushSwitch)info).getOn())));
		}
		else{
			return null;
		}		
		return nvps;
	}
}
