/*
 * Response base for replies that nest their status inside a result object, replacing the top-level
 * check in BaseResponse.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新接口的应答：{"result":{"code":200,"msg":"...","data":...}}
 */
public abstract class ApiResponse extends BaseResponse {

    /**
     * A missing code counts as 10000 and therefore fails, with a missing msg replaced by "Resp
     * Error:" plus the code. A reply with no result object makes getJSONObject throw
     * JSONException.
     */
    @Override
    public boolean paserCode(String reponse) throws BaseException, JSONException {
        JSONObject resultObj = new JSONObject(reponse).getJSONObject("result");
        this.resultCode = resultObj.optInt("code", 10000);
        String resultDesc = resultObj.optString("msg", "Resp Error:" + resultCode);
        if (SUCCESS == this.resultCode) {
            return true;
        }
        throw new BaseException(resultDesc, this.resultCode);
    }
}
