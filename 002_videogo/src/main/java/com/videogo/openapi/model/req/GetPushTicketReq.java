/*
 * Builds the push ticket form from an EZPushGetTicketRequest: the public params plus clientId,
 * username and appKey.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;
import com.videogo.openapi.model.EZPushGetTicketRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * 获取推送 ticket 的请求：推送客户端 ID、用户名和推送 appKey
 */
public class GetPushTicketReq extends BaseRequest {

    /**
     * A path relative to the server URL, which RestfulUtils.postData puts in front of it.
     */
    public static final String URL = "/api/push/ticket/get";

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        // info must be an EZPushGetTicketRequest, or the cast throws ClassCastException.
        EZPushGetTicketRequest request = (EZPushGetTicketRequest) info;
        nvps.add(new BasicNameValuePair("clientId", request.getClientId()));
        nvps.add(new BasicNameValuePair("username", request.getUsername()));
        nvps.add(new BasicNameValuePair("appKey", request.getAppKey()));
        return nvps;
    }
}
