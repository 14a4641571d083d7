/*
 * Collects app-wide constants: account field-check codes and length limits, unit factors, refresh
 * intervals, list operation codes, message source types, broadcast action strings, preference
 * names and server addresses. Apart from POOL_SIZE, THUMBNAILS_SIZE and CPU_NUMS, every field is
 * static final, and those with constant initializers are copied into callers when compiled, so
 * callers must be rebuilt after a change. Unit products are computed in int before widening to
 * long; 1024*1024*1024 is 1,073,741,824 and a day is 86,400,000 ms, both within int range.
 */
package com.videogo.constant;

/**
 * 配置文件
 */
public class Constant {

    public final static String IS_UPDATE_TASK = "is_update_task";

    /** 产品类型-Android版本 */
    public static final int ANDROID_TYPE = 2;
    
    /**
     * 1, 2 and 4 are single bits, while FIRST_USED_TAB_MESSAGE, 7, has all three of those bits
     * set.
     */
    public static final int FIRST_USED = 1;

    public static final int FIRST_USED_MYCAMERA = 2;

    public static final int FIRST_USED_SCAN = 4;

    public static final int FIRST_USED_TAB_MESSAGE = 7;

    /**
     * USER_NAME_USABLE and the field-check and update codes below (10 to 15, 17 and 21) are all
     * distinct, so each can be told apart from the others.
     */
    public static final int USER_NAME_USABLE = 3;

    /** 联系人字段检查 */
    public static final int ACCOUNT_CONTACT = 10;

    /** 邮箱字段检查 */
    public static final int ACCOUNT_EMAIL = 17;

    /** 手机字段检查 */
    public static final int ACCOUNT_PHONE = 11;
    
    /** 固定电话字段检查 */
    public static final int ACCOUNT_FIXPHONE = 12;
    
    /** 公司地址字段检查 */
    public static final int ACCOUNT_COMPANY_ADDR = 13;

    /** 家庭信息更新 */
    public static final int MDF_FAMILY = 14;

    /** 公司信息更新 */
    public static final int MDF_COMPANY = 15;

    /** 昵称字段检查 */
    public static final int ACCOUNT_NICKNAME = 21;

    /**
     * A registration type pair; 0 and 1 do not clash with MDF_FAMILY and MDF_COMPANY, which are 14
     * and 15.
     */
    public static final int REG_FAMILY = 0;
    public static final int REG_COMPANY = 1;

    /**
     * Length limits come in min/max pairs: user name 4 and 20, password 6 and 16, phone 11 and 20,
     * contact 2 and 50.
     */
    public static final int USER_NAME_MIN_LENGTH = 4; // 用户名的最小长度
    public static final int USER_NAME_MAX_LENGTH = 20; // 用户名的最大长度
    public static final int PSW_MIN_LENGTH = 6; // 用户密码的最小长度
    public static final int PSW_MAX_LENGTH = 16; // 用户密码的最大长度
    public static final int PHONE_MIN_LENGTH = 11; // 用户手机号的最小长度
    public static final int PHONE_MAX_LENGTH = 20; // 用户手机号的最大长度
    /**
     * These are fixed lengths rather than ranges: a serial number is 9 characters and a
     * verification code 4.
     */
    public static final int SERIAL_NO_LENGTH = 9;// 序列号的长度
    public static final int VERIFY_CODE_LENGTH = 4;// 验证码长度
    public static final int ACCOUNT_CONTACT_MIN_LENGTH = 2; // 联系人最短字符长度
    public static final int ACCOUNT_CONTACT_MAX_LENGTH = 50; // 联系人最长字符长度
    public static final int ACCOUNT_COMPANY_ADDR_MAX_LENGTH = 200; // 公司地址最长字符长度

    /**
     * 预览判定是否低版本的比率16:9
     */
    public static final float LIVE_VIEW_RATIO = 0.5625f;

    /**
     * Not final, so these sizes can be changed at runtime.
     */
    public static int POOL_SIZE = 3;
    public static int THUMBNAILS_SIZE = 4;
    /**
     * Read once when the class loads, so later changes in the number of available processors are
     * not reflected.
     */
    public static int CPU_NUMS = Runtime.getRuntime().availableProcessors();

    /**
     * 4 * 1024 = 4096 bytes.
     */
    public static final int IO_BUFFER_SIZE = 4 * 1024;


    /** 毫秒转天单位 */
    public static final long MILLISSECOND_ONE_DAY = 1000 * 60 * 60 * 24;

    /** GB-Byte转换单位 */
    public static final long GB = 1024 * 1024 * 1024;
    /** MB-Byte转换单位 */
    public static final long MB = 1024 * 1024;
    /** KB转换单位 */
    public static final long KB = 1024;
    
    /** 定时刷新时间间隔：5min */
    public static final int REFRESH_TIME_INTERVAL = 5 * 60 * 1000;
    
    
    /** Snap远程抓图服务器URL地址 */
    public static final String SNAP_URL_AND_PORT = "http://snap.camsvc.example:99";
    
    /** Snap远程抓图服务器地址 */
    public static final String SNAP_ADDR       = "snap.camsvc.example";
    
    /** Snap远程抓图服务器端口 */
    public static final int    SNAP_PORT       = 99;
    
    /**
     * 消息服务通知报警列表更新
     */
    public static final String NOTIFIER_ALARM_LIST_CHANGE_ACTION     = "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION";

    /**
     * 未读消息个数变更
     */
    public static final String MESSAGE_UNREAD_COUNT_CHANGE_ACTION     = "com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION";

    /**
     * 更新原点的广播
     */
    public static final String UPDATE_DOT_BROADCAST = "com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION";
    
    /**
     * 检查更新的广播
     */
    public static final String BROADCAST_VERSION_UPDATE = "com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION";
    
    /**
     * 发送广播 更新"我的摄像机"列表缓存
     */
    public static final String SEND_BROARDCAST_CAMERALIST = "com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION";
    
    /**
     * 显示留言已读action
     * */
    public static final String LEAVE_MESSAGE_DISPLAY_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION";

    /**
     * 显示报警消息已读action
     * */
    public static final String ALARM_MESSAGE_DISPLAY_ACTION = "com.vedeogo.action.ALARM_MESSAGE_DISPLAY_ACTION";
    
    /**
     * Senders and receivers match action strings as exact text; this group uses the
     * com.vedeogo.action prefix, unlike OAUTH_SUCCESS_ACTION and ADD_DEVICE_SUCCESS_ACTION, which
     * use com.videogo.action.
     */
    public static final String ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE = "com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE";
    
    /**
     * Delete and read of leave messages are separate actions, so a receiver must register for each
     * one it handles.
     */
    public static final String LEAVE_MESSAGE_DELETE_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION";

    public static final String LEAVE_MESSAGE_READ_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION";

    public static final String BROADCAST_NETWORK_CHANGE_ACTION = "com.vedeogo.action.BROADCAST_NETWORK_CHANGE_ACTION";
    
    public static final String USER_AVATOR_DOWN_ACTION = "com.vedeogo.action.USER_AVATOR_DOWN_ACTION";
    
    /**
     * 多屏预览更新摄像机列表
     */
    public static final String MULTI_CAMERA_LIST_UPDATE_ACTION = "com.vedeogo.action.MULTI_CAMERA_LIST_UPDATE_ACTION";
    /** SharedPreferences Name */
    public static final String VIDEOGO_PREFERENCE_NAME = "videoGo";
    
    /** 设备偏好设置名称 */
    public static final String DEV_INFO_PREFERENCE_NAME = "devinfo";
    
    /** 私密空间设备信息 */
    public static final String DEV_INFO_SAFEMODE_NAME = "devinfosafemode";
    
    /** 本地验证设备偏好信息名称 */
    public static final String DEV_VERFYCODE_PREFERENCE_NAME = "verfycode";
    
    /**
     * 授权成功后的动作广播
     */
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
    
    /**
     * 添加设备成功后的动作广播
     */
    public static final String ADD_DEVICE_SUCCESS_ACTION = "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION";
    
    /** 授权，登录，支付可返回的Url前缀 */
    public static final String RESP_URL_PREFIX = "shipin7://";

    /** 签名哈希值 */
    public static final int SIGNATURE_HASH_CODE = 350072125;
    
    /** 微信支付可返回的URL */
    public static final String RESP_URL_WXPAY  = RESP_URL_PREFIX + "wxpay?p=";
    
    /** 短信验证码--登录 */
    public static final int SMS_VERIFY_LOGIN     = 1;
    
    /** 短信验证码--硬件交换 */
    public static final int SMS_VERIFY_HARDWARE  = 2;
    
    /** 设备在线信息刷新间隔 */
    public static final long RELOAD_INTERVAL   =       5 * 60 * 1000;
    
    /** 消息和通知列表刷新间隔,15 * 60 * 1000  */ 
    public static final long NOTICE_RELOAD_INTERVAL =  15 * 60 * 1000;
    
    /** 列表元素操作------0x0 */
    public static final int OPER_NONE       =      0x0;
    
    /** 列表元素类型------上新 */
    public static final int OPER_ADD        =      0x1;
    
    /** 列表元素类型------修改 */
    public static final int OPER_MOD        =      0x2;
    
    /** 列表元素类型------删除 */
    public static final int OPER_DEL        =      0x3;

    /**对后台返回的消息类型进行区分**/
    // 消息列表
    public static final int MESSAGE_LIST = 1;
    // 自有app内部推送
    public static final int MESSAGE_INNER_PUSH = 2;
    // 三方推送
    public static final int MESSAGE_OUTER_PUSH = 3;

    /** 淘宝秘钥 */
    public static final String TAOBAO_SECURITY_CIPER_KEY = "YOUR_TAOBAO_SECURITY_CIPHER_KEY";

    /** 图片最高缩放倍数 */
    public static final float MAX_SCALE = 4.0f;


}
