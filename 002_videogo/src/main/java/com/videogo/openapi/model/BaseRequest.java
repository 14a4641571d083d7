/*
 * Base for request builders. Each subclass fills the shared nvps list with the access token and
 * client type, then appends its own pairs.
 */
package com.videogo.openapi.model;

import com.videogo.constant.Constant;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.BaseInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求的基类：公共参数（访问令牌、客户端类型）加各请求自己的参数
 */
public abstract class BaseRequest {

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String CLIENT_TYPE = "clientType";

    /**
     * Each builder has one list, cleared and refilled on every build, so the next buidParams call
     * on the same builder changes a list returned earlier.
     */
    protected List<NameValuePair> nvps = new ArrayList<NameValuePair>();

    /**
     * info is not read here; the token is fetched from OblatixAPI at the time of the call.
     */
    protected void addPublicParams(BaseInfo info) {
        nvps.clear();
        nvps.add(new BasicNameValuePair(ACCESS_TOKEN, OblatixAPI.getInstance().getAccessToken()));
        nvps.add(new BasicNameValuePair(CLIENT_TYPE, String.valueOf(Constant.ANDROID_TYPE)));
    }

    public abstract List<NameValuePair> buidParams(BaseInfo info);
}
