/*
 * Parses a cloud-file reply into a List of CloudFileEx, with each element of results filled by
 * ReflectionUtils.convJSONToObject. null comes back when paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudFileExListResp extends BaseResponse {

	public static final String FILECOUNT = "fileCount";

	public static final String RESULTS = "results";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			// getJSONArray throws JSONException when results is missing, so the null check in
			// optCloudFileExList only matters for direct callers.
			JSONArray cloudFilesArray = obj.getJSONArray(RESULTS);
			return optCloudFileExList(cloudFilesArray);
		} else {
			return null;
		}
	}

	public static List<CloudFileEx> optCloudFileExList(final JSONArray cloudFilesArray)
			throws JSONException {
		List<CloudFileEx> list = new ArrayList<CloudFileEx>();
		if (cloudFilesArray != null) {
			for (int i = 0; i < cloudFilesArray.length(); i++) {
				JSONObject object = cloudFilesArray.getJSONObject(i);
				CloudFileEx cloudFileEx = new CloudFileEx();
				ReflectionUtils.convJSONToObject(object, cloudFileEx);
				// Adding at index 0 reverses the order, so [A, B] becomes [B, A].
				list.add(0, cloudFileEx);
			}
		}
		return list;
	}

}
