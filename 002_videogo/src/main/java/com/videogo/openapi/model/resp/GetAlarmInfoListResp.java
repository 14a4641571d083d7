/*
 * Parses an alarm-list reply into a List of AlarmInfo. Once paserCode returns true, the alarmList
 * array is read and mapped by the static optAlarmInfoList, which sets id, name, type, picture URL,
 * start time, encryption, read state and channel for each element. A false code gives null, and a
 * missing alarmList gives an empty list.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmInfoListResp extends BaseResponse {

	public static final String COUNT = "count";// "count":"1",

	public static final String ALARMLIST = "alarmList";// "alarmList":[{"alarmId":"...","alarmName":"移动侦测","alarmType":"10","alarmStart":"2014-07-10-21:43:46","channelNo":"1","isEncrypt":"0","alarmPicUrl":"..."}]

	public static final String ALARMID = "alarmId";

	public static final String ALARMNAME = "alarmName";

	public static final String ALARMTYPE = "alarmType";

	public static final String ALARMSTART = "alarmStart";

	public static final String ALARMPICURL = "alarmPicUrl";

	private static final String channelNoKey = "channelNo";

	private static final String isEncryptKey = "isEncrypt";

	private static final String isCheckedKey = "isChecked";

	@Override
	public Object paser(final String reponse) throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONArray objAlarmArray = obj.optJSONArray(ALARMLIST);
			List<AlarmInfo> list = optAlarmInfoList(objAlarmArray);
			return list;
		} else {
			return null;
		}
	}

	public static List<AlarmInfo> optAlarmInfoList(final JSONArray array)
			throws JSONException {
		List<AlarmInfo> list = new ArrayList<AlarmInfo>();
		// A null array, such as one from a missing alarmList key, returns the empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				AlarmInfo alarmInfo = new AlarmInfo();
				JSONObject object = array.getJSONObject(i);
				alarmInfo.setAlarmId(object.optString(ALARMID));
				alarmInfo.setAlarmName(object.optString(ALARMNAME));
				// Numeric strings such as "10" are converted; a missing type gives 0.
				alarmInfo.setAlarmType(object.optInt(ALARMTYPE, 0));
				alarmInfo.setAlarmPicUrl(object.optString(ALARMPICURL));
				alarmInfo.setAlarmStart(object.optString(ALARMSTART));
				// Any nonzero isEncrypt, such as 1 or 2, marks the alarm encrypted; 0 or a missing
				// key does not.
				alarmInfo.setAlarmIsEncyption(object.optInt(isEncryptKey) != 0);
				// isChecked 1 (checked) is read; 0, or a missing key, is unread.
				alarmInfo.setIsRead(object.optInt(isCheckedKey) == 1);
				// A missing channelNo becomes 0.
				alarmInfo.setChannelNo(object.optInt(channelNoKey));
				list.add(alarmInfo);
			}
		}
		return list;
	}
}
