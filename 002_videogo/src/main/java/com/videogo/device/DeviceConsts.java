package com.videogo.device;

/**
 *通用关键属性定义
 */
public class DeviceConsts {
	/**
	 * 是否支持
	 */
	public static final int NOT_SUPPORT = 0;
	/**
	 * SUPPORT shares the value 1 with ON, YES and SUPPORT_RELATED_N1, so a stored int alone does
	 * not show which of these sets it belongs to.
	 */
	public static final int SUPPORT = 1;
	
	/**
	 * A1 面板关联的门磁，红外，手表的关联状态
	 */
	public static final int SUPPORT_RELATED_N1 = 1;
	/**
	 * The related states run from 1 to 4, so 0 falls outside this set.
	 */
	public static final int SUPPORT_RELATED_A1 = 2;
	public static final int SUPPORT_RELATED_R1 = 3;
	public static final int SUPPORT_RELATED_D1 = 4;
	
	/**
	 * 开/关
	 */
	public static final int OFF = 0;
	public static final int ON = 1;

	/**
	 * 否/是
	 */
	public static final int NO = 0;
	public static final int YES = 1;

	/**
	 * SD卡状态（DiskState）
	 * 
	 * @see #DISK_STATE_NORMAL
	 * @see #DISK_STATE_ERROR
	 * @see #DISK_STATE_UNFORMATTED
	 * @see #DISK_STATE_FORMATTING
	 * @see #DISK_STATE_NO_SDCARD
	 */

	/**
	 * 正常
	 */
	public static final String DISK_STATE_NORMAL = "0";

	/**
	 * 故障
	 */
	public static final String DISK_STATE_ERROR = "1";

	/**
	 * 未格式化
	 */
	public static final String DISK_STATE_UNFORMATTED = "2";

	/**
	 * 格式化中
	 */
	public static final String DISK_STATE_FORMATTING = "3";
	
	/**
	 * 无SD卡
	 */
	public static final String DISK_STATE_NO_SDCARD = "9";
	
	/**
	 * 布防的模式
	 */
	public static final String MODE_AT_HOME = "AT_HOME";
	/**
	 * Modes are exact uppercase strings. String.equals is case-sensitive, so "at_home" would not
	 * match MODE_AT_HOME.
	 */
	public static final String MODE_OUT_DOOR = "OUT_DOOR";
	public static final String MODE_AT_SLEEP= "AT_SLEEP";
	
	/**
	 * Wi-Fi 
	 */
	public static final String NET_TYPE_WIFI = "wireless";

	/**
	 * 有线
	 */
	public static final String NET_TYPE_WIRE = "wire";
	
	/**
	 * 云存储关闭
	 */
	public static final int CLOUD_STATE_OFF = -1;

	/**
	 * 云存储已失效
	 */
	public static final int CLOUD_STATE_DISABLED = 0;
	 

	/**
	 * 云存储使用中
	 */
	public static final int CLOUD_STATE_ENABLED = 1;


	/**
	 * 云存储已到期
	 */
	public static final int CLOUD_STATE_EXPIRED = 2;

	/**
	 * 到期提醒 
	 * 云存储最后一个月只提醒用户，但是仍然还是可用状态，所以状态机是ok 的，只是devCloud 那里
	 * 多了一个 到期更提醒 的状态	 * 
	 */
	public static final int CLOUD_STATE_EXPIRING = 3;
	
	/**
	 * 萤石云
	 */
	public static final int CLOUD_TYPE_YS = 1;

	/**
	 * 百度云
	 */
	public static final int CLOUD_TYPE_BAIDU = 2;
}
