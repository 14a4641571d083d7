/*
 * Returns the ticket string from the top level of the reply after the status check.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送 ticket
 */
public class GetPushTicketResp extends BaseResponse {

    public static final String TICKET = "ticket";

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if (paserCode(reponse)) {
            // optString gives an empty string when the ticket key is missing.
            return new JSONObject(reponse).optString(TICKET);
        }
        return null;
    }
}
