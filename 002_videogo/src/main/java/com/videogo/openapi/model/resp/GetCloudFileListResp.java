/*
 * Parses a cloud-file reply into a List of CloudFile that holds only id, start time and end time,
 * with null when paserCode returns false. The static optCloudFileList does the mapping and gives
 * an empty list for a null array.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudFileListResp extends BaseResponse {

	public static final String FILECOUNT = "fileCount";

	public static final String RESULTS = "results";

	public static final String FILEID = "fileId";

	public static final String STARTTIME = "startTime";

	public static final String ENDTIME = "endTime";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONArray objFileArray = obj.optJSONArray(RESULTS);
			List<CloudFile> list = optCloudFileList(objFileArray);
			return list;
		} else {
			return null;
		}
	}

	public static List<CloudFile> optCloudFileList(final JSONArray array)
			throws JSONException {
		List<CloudFile> list = new ArrayList<CloudFile>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				CloudFile cloudFile = new CloudFile();
				JSONObject object = array.getJSONObject(i);
				// Missing keys give empty strings rather than null.
				cloudFile.setFileId(object.optString(FILEID));
				cloudFile.setStartTime(object.optString(STARTTIME));
				cloudFile.setEndTime(object.optString(ENDTIME));
				// Insertion at index 0 reverses the array, so the last result comes first.
				list.add(0, cloudFile);
			}
		}
		return list;
	}

}
