/*
 * Parses a search response into an ArrayList of SquareVideoInfo, following the order of the
 * result.data array. Each element is filled in by ReflectionUtils.convJSONToObject on a new
 * SquareVideoInfo. If paserCode returns false, null is returned instead of a list.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSquareVideoListResp extends ApiResponse{
    private static final String SQUARE_ID = "squareId";
    private static final String TITLE = "title";
    private static final String ADDRESS = "address";
    private static final String VIEWED_COUNT = "viewedCount";
    private static final String LIKE_COUNT = "likeCount";
    private static final String COMMENT_COUNT = "commentCount";
    private static final String COVER_URL = "coverUrl";
    private static final String PLAY_URL = "playUrl";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        // Created ahead of the check but returned only on success; a zero-length data array
        // therefore yields an empty list, never null.
        ArrayList<SquareVideoInfo> svlis = new ArrayList<SquareVideoInfo>();
        if(paserCode(response)){
            JSONObject jsonObject = new JSONObject(response);
            // org.json throws JSONException here, or at getJSONArray below, when result or data is
            // missing.
            JSONObject result = jsonObject.getJSONObject("result");
            String serverUrl = OblatixAPI.getInstance().getServerUrl();
            String prefix = serverUrl.substring(0,serverUrl.indexOf(":"));
            JSONArray datas = result.getJSONArray("data");
            for(int i =0;i<datas.length();i++){
                // Elements that are not JSON objects come back as null from optJSONObject and are
                // handed to the converter unchanged.
                JSONObject ele = datas.optJSONObject(i);
                SquareVideoInfo svli = new SquareVideoInfo();
                ReflectionUtils.convJSONToObject(ele,svli);
                svlis.add(svli);
            }
            return svlis;
        }
        return null;
    }

}
