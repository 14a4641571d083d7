/*
 * Builds a new ServerInfo and fills it through ReflectionUtils from the serverInfo object of a
 * successful reply.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.main.ServerInfo;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器地址
 */
public class GetServerInfoResp extends BaseResponse {

    public static final String SERVERINFO = "serverInfo";

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if (paserCode(reponse)) {
            ServerInfo serverInfo = new ServerInfo();
            // A missing serverInfo object throws JSONException. Fields with no matching key keep
            // ServerInfo's defaults.
            ReflectionUtils.convJSONToObject(new JSONObject(reponse).getJSONObject(SERVERINFO), serverInfo);
            return serverInfo;
        }
        return null;
    }
}
