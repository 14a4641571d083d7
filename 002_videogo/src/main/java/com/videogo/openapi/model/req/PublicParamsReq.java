/*
 * For calls that need only the access token and client type. The info argument is never read, so
 * null is accepted.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 只有公共参数（访问令牌、客户端类型）的请求
 */
public class PublicParamsReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        return nvps;
    }
}
