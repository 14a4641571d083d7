/*
 * Defines the key names for Intent extras passed between screens. Each key is the package prefix,
 * a dot and an upper-case suffix, e.g. EXTRA_DEVICE_ID is "com.videogo.EXTRA_DEVICE_ID". Both
 * parts are constants, so each key is a compile-time constant copied into callers, and the sender
 * and the receiver of an extra must be built against the same values to find it.
 */
package com.videogo.constant;

/**
 * Intent参数名称
 */
public class IntentConsts {
    /**
     * Private and shared by every key below; changing it renames all the extras at once. It also
     * matches the start of the Java package name of these classes.
     */
    private static final String PACKAGE_NAME = "com.videogo";

    /** WebView动作 */
    public static final String EXTRA_WEBVIEW_ACTION = PACKAGE_NAME + ".EXTRA_WEBVIEW_ACTION";
    
    /** 序列号 */
    public static final String EXTRA_DEVICE_ID = PACKAGE_NAME + ".EXTRA_DEVICE_ID";
    
    /** 探测器信息 */
    public static final String EXTRA_DETECTOR_INFO = PACKAGE_NAME + ".EXTRA_DETECTOR_INFO";
    
    /** 传DeviceInfo数据 */
    public static final String EXTRA_DEVICE_INFO = PACKAGE_NAME + ".EXTRA_DEVICE_INFO";
    
    /** 登录凭证 */
    public static final String EXTRA_LOGIN_OAUTH = PACKAGE_NAME + ".EXTRA_LOGIN_OAUTH";
    
    /** WEB网络地址 */
    public static final String EXTRA_URL = PACKAGE_NAME + ".EXTRA_URL";
    
    /** 摄像机ID */
    public static final String EXTRA_CAMERA_ID = PACKAGE_NAME + ".EXTRA_CAMERA_ID";
    
    /** 摄像机编号 */
    public static final String EXTRA_CAMERA_NO = PACKAGE_NAME + ".EXTRA_CAMERA_NO";
    
    /** Name名称 */
    public static final String EXTRA_NAME = PACKAGE_NAME + ".EXTRA_NAME";

    /** 报警信息 */
    public static final String EXTRA_ALARM_INFO = PACKAGE_NAME + ".EXTRA_ALARM_INFO";

    /** 旧的安全码 */
    public static final String EXTRA_OLD_SAFE_PWD = PACKAGE_NAME + ".EXTRA_OLD_SAFE_PWD";
    
    /** RTSP地址 */
    public static final String EXTRA_RTSP_URL = PACKAGE_NAME + ".EXTRA_RTSP_URL";
    
    /** 报警事件时间 */
    public static final String EXTRA_ALARM_TIME = PACKAGE_NAME + ".EXTRA_ALARM_TIME";
    
    /** 摄像机信息 */
    public static final String EXTRA_CAMERA_INFO = PACKAGE_NAME + ".EXTRA_CAMERA_INFO";
    
    /** 推送功能 */
    public static final String EXTRA_PUSH = PACKAGE_NAME + ".EXTRA_PUSH";
    
    /** 摄像机列表 */
    public static final String EXTRA_CAMERA_INFO_LIST = PACKAGE_NAME + ".EXTRA_CAMERA_INFO_LIST";

    /** 设备编码 */
    public static final String EXTRA_DEVICE_CODE = PACKAGE_NAME + ".EXTRA_DEVICE_CODE";
    
    /** 设备类型 */
    public static final String EXTRA_DEVICE_TYPE = PACKAGE_NAME + ".EXTRA_DEVICE_TYPE";
    
    /** WiFiSSID */
    public static final String EXTRA_WIFI_SSID = PACKAGE_NAME + ".EXTRA_WIFI_SSID";
    
    /** WiFi密码 */
    public static final String EXTRA_WIFI_PASSWORD = PACKAGE_NAME + ".EXTRA_WIFI_PASSWORD";

    /** 预录时间 */
    public static final String EXTRA_ALARM_PRE_TIME = PACKAGE_NAME + ".EXTRA_ALARM_PRE_TIME";

    /** 延录时间 */
    public static final String EXTRA_ALARM_DELAY_TIME = PACKAGE_NAME + ".EXTRA_ALARM_DELAY_TIME";

    /** 编码通道号 */
    public static final String EXTRA_CHANNEL_NO = PACKAGE_NAME + ".EXTRA_CHANNEL_NO";

    /**下一个Activity*/
    public static final String EXTRA_ACTIVITY_NAME = PACKAGE_NAME + ".EXTRA_ACTIVITY_NAME";
}
