/*
 * Reads the push server's JSON replies: a success check on the status field, and extraction of
 * clientId and mqtts from the nested data object into a ClientIdData.
 */
package com.oblatix.push.sdk.net;

import android.text.TextUtils;

import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

import org.json.JSONObject;

public class JSONUtils {
    /**
     * 接口状态
     */
    public static final String STATUS = "status";
    /**
     * 获取ClientId返回的data数据包
     */
    public static final String CLIENT_ID_RESPONSE_DATA = "data";
    /**
     * 获取ClientId返回的clientid
     */
    public static final String CLIENT_ID = "clientId";
    /**
     * 获取ClientId返回的服务器地址
     */
    public static final String MQTTS = "mqtts";

    /**
     * 请求结果是否成功
     */
    public static boolean isHttpSuccess(JSONObject data) {
        if (data == null) {
            return false;
        }
        // optInt yields 0 when status is missing or not numeric, so such replies pass only if the
        // success code is 0.
        int status = data.optInt(STATUS);
        if (status == OblatixPushUtils.OBLATIX_PUSH_HTTP_SUCCESS)
            return true;
        return false;
    }

    /**
     * 获取ClientId返回的data对象
     */
    public static ClientIdData getClientIdDate(JSONObject object) {
        String clientId = null;
        String mqtts = null;
        // A null reply or a missing data object leaves both fields null.
        JSONObject clientdatajson = object != null ? object.optJSONObject(JSONUtils.CLIENT_ID_RESPONSE_DATA) : null;
        if (clientdatajson != null) {
            clientId = clientdatajson.optString(JSONUtils.CLIENT_ID);
            mqtts = clientdatajson.optString(JSONUtils.MQTTS);
        }
        ClientIdData data = null;
        // Returns null unless both fields are non-empty; for example {"data":{"clientId":"a"}}
        // gives null because optString returns "" for a missing mqtts.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(mqtts)) {
            data = new ClientIdData();
            data.setClientId(clientId);
            data.setMqtts(mqtts);
        }
        return data;
    }

}
