/*
 * Turns an alarm-list reply into a List of EZAlarmInfo. paser checks the result code with
 * paserCode, takes the alarmList array and hands it to the static optAlarmInfoList, which maps
 * each element field by field. optAlarmInfoList is public and static, so it can also map an
 * alarmList array taken from another reply. When paserCode returns false the result is null; a
 * missing alarmList gives an empty list.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EZGetAlarmInfoListResp extends BaseResponse {

	/**
	 * Key of the reply's total count; paser does not read it.
	 */
	public static final String COUNT = "count";// "count":"1",

	public static final String ALARMLIST = "alarmList";// "alarmList":[{"alarmId":"...","alarmName":"移动侦测","alarmType":"10","alarmStart":"2014-07-10-21:43:46","channelNo":"1","isEncrypt":"0","alarmPicUrl":"..."}]

	public static final String ALARMID = "alarmId";

	public static final String ALARMNAME = "alarmName";

	public static final String ALARMTYPE = "alarmType";

	public static final String ALARMSTART = "alarmStart";

	public static final String ALARMPICURL = "alarmPicUrl";

	public static final String ALARM_CHANNEL_NO = "channelNo";

	public static final String ALARM_IS_ENCRYPT = "isEncrypt";

	private static final String isCheckedKey = "isChecked";
	
	private static final String preTimeKey = "preTime";
	
	private static final String delayTimeKey = "delayTime";
	
	private static final String alarmNameKey = "alarmName";
	
	private static final String DEVICESERIAL="deviceSerial";
	
	

	@Override
	public Object paser(final String reponse)
			throws BaseException, JSONException {
		if (paserCode(reponse)) {
			JSONObject obj = new JSONObject(reponse);
			JSONArray objAlarmArray = obj.optJSONArray(ALARMLIST);
			List<EZAlarmInfo> list = optAlarmInfoList(objAlarmArray);
			return list;
		} else {
			return null;
		}
	}

	public static List<EZAlarmInfo> optAlarmInfoList(final JSONArray array)
			throws JSONException {
		List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
		// A null array leaves the list empty rather than throwing.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				EZAlarmInfo alarmInfo = new EZAlarmInfo();
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole list.
				JSONObject object = array.getJSONObject(i);
				alarmInfo.setAlarmId(object.optString(ALARMID));
				alarmInfo.setAlarmName(object.optString(ALARMNAME));
				// optInt also converts numeric strings, so "alarmType":"10" becomes 10; a missing
				// or non-numeric value becomes 0.
				alarmInfo.setAlarmType(object.optInt(ALARMTYPE, 0));
				alarmInfo.setAlarmPicUrl(object.optString(ALARMPICURL));
				alarmInfo.setAlarmStartTime(object.optString(ALARMSTART));
				alarmInfo.setChannelNo(object.optInt(ALARM_CHANNEL_NO));
				int isEncypted = object.optInt(ALARM_IS_ENCRYPT);
				// Only exactly 1 counts as encrypted; 0, 2 or a missing key all give false.
				alarmInfo.setAlarmIsEncyption(isEncypted == 1 ? true : false);
				// isChecked is stored as the raw int, with 0 for a missing key.
				alarmInfo.setIsRead(object.optInt(isCheckedKey));
				alarmInfo.setPreTime(object.optInt(preTimeKey));
				alarmInfo.setDelayTime(object.optInt(delayTimeKey));
				alarmInfo.setDeviceSerial(object.optString(DEVICESERIAL));
				alarmInfo.setDeviceName(object.optString(alarmNameKey));
				alarmInfo.setCustomerType(object.optString("customerType"));
				alarmInfo.setCustomerInfo(object.optString("customerInfo"));
				list.add(alarmInfo);
			}
		}
		return list;
	}
	
}
