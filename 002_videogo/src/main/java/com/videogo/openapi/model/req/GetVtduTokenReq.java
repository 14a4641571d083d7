package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 获取流媒体服务器取流令牌的请求，只有公共参数
 */
public class GetVtduTokenReq extends BaseRequest {

    public static final String URL = "/api/user/token/get";

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        return nvps;
    }
}
