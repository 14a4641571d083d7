/*
 * Parses a column list into an ArrayList of SquareColumnInfo. When paserCode returns true, it
 * walks result.data and reads five string fields from each element into a new SquareColumnInfo, in
 * server order. When paserCode returns false, it returns null rather than the empty list created
 * at the top.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareColumnResp extends ApiResponse {

	private static final String channelCodeKey = "channelCode";
	private static final String channelNameKey = "channelName";
    private static final String channelLevelKey = "channelLevel";
    private static final String parentIdKey = "parentId";
    private static final String showFlagKey = "showFlag";

	@Override
	public Object paser(final String response) throws BaseException, JSONException {
		ArrayList<SquareColumnInfo> scis = new ArrayList<SquareColumnInfo>();

		if (paserCode(response)) {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			// getJSONObject and getJSONArray throw JSONException if result or data is missing.
			JSONArray datas = result.getJSONArray("data");

			for (int i = 0; i < datas.length(); i++) {
				JSONObject ele = datas.optJSONObject(i);

				String channelCode = ele.optString(channelCodeKey);
				String channelName = ele.optString(channelNameKey);
				// All five fields are read as strings, so a numeric level of 2 arrives as "2".
				String channelLevel = ele.optString(channelLevelKey);
				String parentId = ele.optString(parentIdKey);
				String showFlag = ele.optString(showFlagKey);

				SquareColumnInfo sci = new SquareColumnInfo(channelCode, channelName, channelLevel, parentId, showFlag);
				scis.add(sci);
			}

			return scis;
		} else {
			return null;
		}
	}

}
