/*
 * Parses a cloud-recording reply into a List of CloudFileEx. paser checks the code with paserCode,
 * reads the results array and passes it to the static optCloudFileExList. That method sets each
 * file's id, device serial, channel, type, times, cloud type, index, owner, encryption flag and
 * key checksum. A false code gives null, and a missing results array gives an empty list.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudFileDetailListResp extends BaseResponse {

	/**
	 * Key of the file count; paser does not read it.
	 */
	public static final String FILECOUNT = "fileCount";

	public static final String RESULTS = "results";

	public static final String FILEID = "fileId";

	public static final String DEVICESERIAL = "deviceSerial";

	public static final String CAMERANO = "cameraNo";

	public static final String FILETYPE = "fileType";

	public static final String STARTTIME = "startTime";

	public static final String STOPTIME = "stopTime";

	public static final String CLOUDTYPE = "cloudType";

	public static final String FILEINDEX = "fileIndex";

	public static final String OWNERID = "ownerId";

	public static final String CRYPT = "crypt";

	public static final String KEYCHECKSUM = "keyChecksum";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONArray objFileArray = obj.optJSONArray(RESULTS);
			List<CloudFileEx> list = optCloudFileExList(objFileArray);
			return list;
		} else {
			return null;
		}
	}

	public static List<CloudFileEx> optCloudFileExList(final JSONArray array)
			throws JSONException {
		List<CloudFileEx> list = new ArrayList<CloudFileEx>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				CloudFileEx cloudFile = new CloudFileEx();
				// A non-object element throws JSONException, and no list is returned.
				JSONObject object = array.getJSONObject(i);
				cloudFile.setFileId(object.optString(FILEID));
				cloudFile.setSerial(object.optString(DEVICESERIAL));
				// A missing cameraNo defaults to channel 1, not 0.
				cloudFile.setChannelNo(object.optInt(CAMERANO, 1));
				cloudFile.setFileType(object.optInt(FILETYPE));
				cloudFile.setStartTime(object.optString(STARTTIME));
				cloudFile.setStopTime(object.optString(STOPTIME));
				cloudFile.setCloudType(object.optInt(CLOUDTYPE));
				cloudFile.setFileIndex(object.optString(FILEINDEX));
				cloudFile.setOwnerId(object.optString(OWNERID));
				// crypt is kept as the raw int; a missing key gives 0.
				cloudFile.setCrypt(object.optInt(CRYPT));
				cloudFile.setKeyChecksum(object.optString(KEYCHECKSUM));
				// Inserting at index 0 reverses the server's order: results [A, B, C] come out as
				// [C, B, A].
				list.add(0, cloudFile);
			}
		}
		return list;
	}
}
