/*
 * Returns the boolean from paserCode for the set-video-level response, boxed as Object, reading
 * nothing else from it.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

/**
*@类描述: 设置视频质量.
*/
public class SetVideoLevelResp extends BaseResponse {
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        return paserCode(reponse);
    }

}
