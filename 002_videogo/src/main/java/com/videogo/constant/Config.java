/*
 * Holds global switches and the SDK version string; the final booleans are compile-time constants
 * copied into callers at build time, while the non-final ones can be changed at runtime.
 */
package com.videogo.constant;

/**
 * 配置文件
 */
public class Config {

    /**是否开启log日志**/
    public static boolean LOGGING = false;
    
    /** 是否开启统计 */
    public static final boolean STAT_SWITCH = false;
    
    /** 是否开启GCM推送 */
    public static final boolean USE_GCM = false;
    
    /** 是否支持阿里云推送组件  */
    public static final boolean SUPPORT_ALI = false;

    /** 外部调整控制webview顶导 */
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = true;
    
    /** 集成UI显示自定义logo */
    public static boolean SHOW_CUSTOM_LOGO = true;

    public static boolean ENABLE_STUB = false;
    
    public static final String VERSION = "v.3.4.0.20160510";
}
