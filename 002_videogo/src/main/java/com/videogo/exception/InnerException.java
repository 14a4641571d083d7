/*
 * Error codes for conditions described by the constants below (null or wrong parameters, missing
 * or offline devices, FTP transfers, local files, network and storage state), carried in a
 * BaseException subtype. The message-only constructor uses INNER_NO_ERROR (400000), so the code
 * must be checked to tell a failure from that default. Both constructors go through
 * BaseException's message-and-code form, so the retry count is always 0 and no object is attached.
 */
package com.videogo.exception;

public class InnerException extends BaseException
{

    private static final long serialVersionUID = 1L;

    /**
     * Sets code 400000 with the given message; nothing else distinguishes this from a real
     * failure.
     */
    public InnerException(String detailMessage)
    {
        super(detailMessage, INNER_NO_ERROR);
    }

    /**
     * Example: new InnerException(msg, INNER_NO_NETWORK) reports 400012 from getErrorCode() and 0
     * from getRetryCount().
     */
    public InnerException(String detailMessage, int errorCode)
    {
        super(detailMessage, errorCode);
    }

    /**
     * 无错误
     */
    public static final int INNER_NO_ERROR = 400000;
    /**
     * 参数为空
     */
    public static final int INNER_PARAM_NULL = 400001;
    /**
     * 参数不正确
     */
    public static final int INNER_PARAM_ERROR = 400002;
    /**
     * 设备不存在
     */
    public static final int INNER_DEVICE_NOT_EXIST = 400003;
    /**
     * 升级文件校验错误
     */
    public static final int INNER_UPGRADE_FIIE_CHECK_FAIL = 400004;
    /**
     * FTP 读写错误
     */
    public static final int INNER_FTP_IO_ERROR = 400005;
    /**
     * 服务端错误
     */
    public static final int INNER_FTP_SERVER_ERROR = 400006;
    /**
     * 创建文件失败
     */
    public static final int INNER_CREATE_FILE_ERROR = 400007;
    /**
     * FTP 连接超时
     */
    public static final int INNER_FTP_TIMEOUT_ERROR = 400008;
    /**
     * FTP 连接不稳定
     */
    public static final int INNER_FTP_BREAK_ERROR = 400009;
    /**
     * 设备不在子网内
     */
    public static final int INNER_DEVICE_NOT_IN_SUBNET = 400010;
    /**
     * 设备加密密码为空
     */
    public static final int INNER_DEVICE_ENCRYPT_PASSWORD_IS_NULL = 400011;
    /**
     * 用户手机没网络
     */
    public static final int INNER_NO_NETWORK = 400012;

    /**
     * Declared ahead of 400013 and without a description; the values in this class jump from
     * 400014 to 400017, so they do not form one contiguous range and a lookup should match exact
     * values.
     */
    public static final int INNER_NOT_WIFI_NETWORK = 400014;
    /**
     * 无法连接上FTP服务器
     */
    public static final int INNER_FTP_CONNECT_FAIL = 400013;
    /**
     * 文件打开错误
     */
    public static final int INNER_OPEN_FILE_ERROR = 400017;
    /**
     * 文件读错误
     */
    public static final int INNER_FILE_READ_ERROR = 400018;
    /**
     * 使用摄像机为空
     */
    public static final int INNER_CAMERA_IS_NULL = 400019;
    /**
     * 设备不在线
     */
    public static final int INNER_DEVICE_NOT_ONLINE = 400020;
    /**
     * 设备登陆密码错误
     */
    public static final int INNER_DEVICE_LOGIN_PWD_ERROR = 400021;
    /**
     * 连接服务器失败
     */
    public static final int INNER_NETWORK_CONNECT_FAIL = 400022;
    /**
     * 获取升级包失败
     */
    public static final int INNER_GET_UPGRADE_INFO_FAIL = 400023;
    /**
     * SD卡未挂载
     */
    public static final int INNER_SDCARD_UNMOUNTED = 400024;
}
