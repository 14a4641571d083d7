/*
 * Collects the tokens array of a successful reply into a new list of strings.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取流令牌列表
 */
public class GetVtduTokenResp extends BaseResponse {

    public static final String TOKENS = "tokens";

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if (paserCode(reponse)) {
            List<String> tokens = new ArrayList<String>();
            JSONArray array = new JSONObject(reponse).optJSONArray(TOKENS);
            // A missing tokens key gives an empty list, not null. For example, ["a","b"] gives a
            // two-element list in the same order.
            for (int i = 0; array != null && i < array.length(); i++) {
                tokens.add(array.getString(i));
            }
            return tokens;
        }
        return null;
    }
}
