/*
 * Integer codes for messages a device reports: defence on/off, disk format, upgrade, voice
 * settings, A1 modes, F1 baby-cry toggles and relation or cloud queries.
 */
package com.videogo.device;

/**
 *设备上报消息定义
 */
public class DeviceReportInfo {
	protected static final String TAG = "DeviceReportInfo";
	
	public static final int DEFENCE_OPEN = 0x01;
	public static final int DEFENCE_CLOSE = 0x02;
	public static final int DISK_FORMAT = 0x03;
	public static final int UPGRADE = 0x04;
	/**
	 * Codes skip from 0x04 to 0x0E and from 0x0E to 0x11, but all listed values stay distinct, so
	 * a new code must not reuse any of them.
	 */
	public static final int LEAVE_VOICE = 0x0E;
	public static final int ALARM_VOICE_MODE = 0x11;
	
	public static final int A1_MODE_ATHOME = 0x12;
	public static final int A1_MODE_OUTDOOR = 0x13;
	public static final int A1_MODE_CLOSE = 0x14;
	
	public static final int F1_BABY_CRY_OPEN = 0x15;
	public static final int F1_BABY_CRY_CLOSE = 0x16;
	public static final int REPOERT_QUERY_RELATE_N1_R1 = 0x17;
	public static final int REPOERT_QUERY_RELATE_TF = 0x18;
	public static final int REPOERT_QUERY_CLOUD = 0x19;

}
