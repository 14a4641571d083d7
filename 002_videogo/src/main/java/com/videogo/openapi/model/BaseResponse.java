/*
 * Parsing base: paserCode checks the top-level status, and subclasses implement paser to extract
 * data.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答的基类：结果码 resultCode 和描述 resultDesc 在应答的顶层，200 为成功，其它抛出 BaseException
 */
public abstract class BaseResponse {

    public static final int SUCCESS = 200;

    protected int resultCode;

    public boolean paserCode(String reponse) throws BaseException, JSONException {
        JSONObject jsonObject = new JSONObject(reponse);
        // A missing resultCode counts as 10000, which is not 200, so the reply fails with a
        // BaseException carrying resultDesc or "Resp Error:10000".
        this.resultCode = jsonObject.optInt("resultCode", 10000);
        String resultDesc = jsonObject.optString("resultDesc", "Resp Error:" + resultCode);
        if (SUCCESS == this.resultCode) {
            return true;
        }
        throw new BaseException(resultDesc, this.resultCode);
    }

    /**
     * RestfulUtils.postData calls this with the raw reply body.
     */
    public abstract Object paser(String reponse) throws BaseException, JSONException;
}
