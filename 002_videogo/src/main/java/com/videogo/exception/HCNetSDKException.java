/*
 * Error-code table for failures reported by the native network SDK, wrapped in a BaseException
 * subtype so callers can catch one type and branch on getErrorCode(). The codes fall into blocks:
 * a contiguous run from 330000 to 330086, three isolated 3304xx values for RTSP conditions, 331001
 * for bad input, and 332000 to 332004 for connection status. The no-argument and message-only
 * constructors both set the code to NET_DVR_NO_ERROR, so catching this exception does not by
 * itself mean a failure code is present; the code must be checked. No constructor here passes a
 * retry count or attached object, so those keep whatever BaseException's chosen constructor gives
 * them.
 */
package com.videogo.exception;

/**
 * SDK返回异常类
 *
 */
public class HCNetSDKException extends BaseException
{

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this class
     * unreadable through Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with a null message and code 330000; because it goes through
     * BaseException(int), the retry count stays at its default of 1.
     */
    public HCNetSDKException()
    {
        // Using the constant declared further down is legal here because it is a static
        // compile-time constant, not an instance field.
        super(NET_DVR_NO_ERROR);
    }

    /**
     * Message-only form: the code is still 330000, but the two-argument base constructor sets the
     * retry count to 0, so it differs from the no-argument form in that one value.
     */
    public HCNetSDKException(String detailMessage)
    {
        super(detailMessage, NET_DVR_NO_ERROR);
    }

    /**
     * Usual form for reporting a real failure: pass one of the constants below, for example
     * NET_DVR_PASSWORD_ERROR gives getErrorCode() == 330001 and getRetryCount() == 0.
     */
    public HCNetSDKException(String detailMessage, int errorCode)
    {
        // The code is stored as given with no check, so any int is accepted, including values that
        // match none of the constants in this class.
        super(detailMessage, errorCode);
    }

    /**
     * 没有错误
     */
    public static final int NET_DVR_NO_ERROR = 330000;
    /**
     * 用户名密码错误
     */
    public static final int NET_DVR_PASSWORD_ERROR = 330001;
    /**
     * 权限不足
     */
    public static final int NET_DVR_NOENOUGHPRI = 330002;
    /**
     * 没有初始化
     */
    public static final int NET_DVR_NOINIT = 330003;
    /**
     * 通道号错误
     */
    public static final int NET_DVR_CHANNEL_ERROR = 330004;
    /**
     * 连接到DVR 的客户端个数超过最大
     */
    public static final int NET_DVR_OVER_MAXLINK = 330005;
    /**
     * 版本不匹配
     */
    public static final int NET_DVR_VERSIONNOMATCH = 330006;
    /**
     * 连接服务器失败
     */
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 330007;
    /**
     * 向服务器发送失败
     */
    public static final int NET_DVR_NETWORK_SEND_ERROR = 330008;
    /**
     * 从服务器接收数据失败
     */
    public static final int NET_DVR_NETWORK_RECV_ERROR = 330009;
    /**
     * 从服务器接收数据超时
     */
    public static final int NET_DVR_NETWORK_RECV_TIMEOUT = 330010;
    /**
     * 传送的数据有误
     */
    public static final int NET_DVR_NETWORK_ERRORDATA = 330011;
    /**
     * 调用次序错误
     */
    public static final int NET_DVR_ORDER_ERROR = 330012;
    /**
     * 无此权限
     */
    public static final int NET_DVR_OPERNOPERMIT = 330013;
    /**
     * SDK处理中 ,超时
     */
    public static final int NET_DVR_COMMANDTIMEOUT = 330014;
    /**
     * 串口号错误
     */
    public static final int NET_DVR_ERRORSERIALPORT = 330015;
    /**
     * 报警端口错误
     */
    public static final int NET_DVR_ERRORALARMPORT = 330016;
    /**
     * 参数错误
     */
    public static final int NET_DVR_PARAMETER_ERROR = 330017;
    /**
     * 通道异常
     */
    public static final int NET_DVR_CHAN_EXCEPTION = 330018;
    /**
     * 设备没有硬盘
     */
    public static final int NET_DVR_NODISK = 330019;
    /**
     * SDK 指定硬盘出错
     */
    public static final int NET_DVR_ERRORDISKNUM = 330020;
    /**
     * SDK 硬盘满
     */
    public static final int NET_DVR_DISK_FULL = 330021;
    /**
     * 硬盘出错
     */
    public static final int NET_DVR_DISK_ERROR = 330022;
    /**
     * 不支持
     */
    public static final int NET_DVR_NOSUPPORT = 330023;
    /**
     * 设备忙
     */
    public static final int NET_DVR_BUSY = 330024;
    /**
     * 修改失败
     */
    public static final int NET_DVR_MODIFY_FAIL = 330025;
    /**
     * 传送的密码非法，含有非法字符
     */
    public static final int NET_DVR_PASSWORD_FORMAT_ERROR = 330026;
    /**
     * 设备正在格式化
     */
    public static final int NET_DVR_DISK_FORMATING = 330027;
    /**
     * 资源不足
     */
    public static final int NET_DVR_DVRNORESOURCE = 330028;
    /**
     * 设备操作失败
     */
    public static final int NET_DVR_DVROPRATEFAILED = 330029;
    /**
     * 没法打开音频
     */
    public static final int NET_DVR_OPENHOSTSOUND_FAIL = 330030;
    /**
     * 已经开启语音对讲
     */
    public static final int NET_DVR_DVRVOICEOPENED = 330031;
    /**
     * 时间输入错误
     */
    public static final int NET_DVR_TIMEINPUTERROR = 330032;
    /**
     * 录象文件不存在
     */
    public static final int NET_DVR_NOSPECFILE = 330033;
    /**
     * 创建文件错误
     */
    public static final int NET_DVR_CREATEFILE_ERROR = 330034;
    /**
     * 打开文件失败
     */
    public static final int NET_DVR_FILEOPENFAIL = 330035;
    /**
     * 上次操作未完成
     */
    public static final int NET_DVR_OPERNOTFINISH = 330036;
    /**
     * 获取播放时间失败
     */
    public static final int NET_DVR_GETPLAYTIMEFAIL = 330037;
    /**
     * 播放失败
     */
    public static final int NET_DVR_PLAYFAIL = 330038;
    /**
     * 文件格式不正确
     */
    public static final int NET_DVR_FILEFORMAT_ERROR = 330039;
    /**
     * 路径错误
     */
    public static final int NET_DVR_DIR_ERROR = 330040;
    /**
     * 资源分配错误
     */
    public static final int NET_DVR_ALLOC_RESOURCE_ERROR = 330041;
    /**
     * 声卡模式错误
     */
    public static final int NET_DVR_AUDIO_MODE_ERROR = 330042;
    /**
     * 缓冲不足
     */
    public static final int NET_DVR_NOENOUGH_BUF = 330043;
    /**
     * 创建套接字失败
     */
    public static final int NET_DVR_CREATESOCKET_ERROR = 330044;
    /**
     * 设置套接字失败
     */
    public static final int NET_DVR_SETSOCKET_ERROR = 330045;
    /**
     * 超过最大个数
     */
    public static final int NET_DVR_MAX_NUM = 330046;
    /**
     * 用户不存在
     */
    public static final int NET_DVR_USERNOTEXIST = 330047;
    /**
     * 写Flash出错
     */
    public static final int NET_DVR_WRITEFLASHERROR = 330048;
    /**
     * 升级失败
     */
    public static final int NET_DVR_UPGRADEFAIL = 330049;
    /**
     * 板卡已经初始化
     */
    public static final int NET_DVR_CARDHAVEINIT = 330050;
    /**
     * 播放媒体文件出错
     */
    public static final int NET_DVR_PLAYERFAILED = 330051;
    /**
     * 达到最大用户数
     */
    public static final int NET_DVR_MAX_USERNUM = 330052;
    /**
     * 获取物理和IP 失败
     */
    public static final int NET_DVR_GETLOCALIPANDMACFAIL = 330053;
    /**
     * 没有编码
     */
    public static final int NET_DVR_NOENCODEING = 330054;
    /**
     * IP地址不匹配
     */
    public static final int NET_DVR_IPMISMATCH = 330055;
    /**
     * MAC地址不匹配
     */
    public static final int NET_DVR_MACMISMATCH = 330056;
    /**
     * 升级文件语言不匹配
     */
    public static final int NET_DVR_UPGRADELANGMISMATCH = 330057;
    /**
     * PLAYBACK超过最大个数
     */
    public static final int NET_DVR_MAX_PLAYERPORT = 330058;
    /**
     * 保存媒体文件空间不足
     */
    public static final int NET_DVR_NOSPACEBACKUP = 330059;
    /**
     * 没有备份设备
     */
    public static final int NET_DVR_NODEVICEBACKUP = 330060;
    /**
     * 图片格式不正确
     */
    public static final int NET_DVR_PICTURE_BITS_ERROR = 330061;
    /**
     * 图片高*宽和规定不符
     */
    public static final int NET_DVR_PICTURE_DIMENSION_ERROR = 330062;
    /**
     * 图片大小有问题
     */
    public static final int NET_DVR_PICTURE_SIZ_ERROR = 330063;
    /**
     * 加载dll出错
     */
    public static final int NET_DVR_LOADPLAYERSDKFAILED = 330064;
    /**
     * 取dll里函数出错
     */
    public static final int NET_DVR_LOADPLAYERSDKPROC_ERROR = 330065;
    /**
     * 无法加载DsSdk
     */
    public static final int NET_DVR_LOADDSSDKFAILED = 330066;
    /**
     * 取DsSdk里函数出错
     */
    public static final int NET_DVR_LOADDSSDKPROC_ERROR = 330067;
    /**
     * 调用DsSdk解码错误
     */
    public static final int NET_DVR_DSSDK_ERROR = 330068;
    /**
     * 语音对讲被数字通道或者其它通道占用
     */
    public static final int NET_DVR_VOICEMONOPOLIZE = 330069;
    /**
     * 加入多播组失败
     */
    public static final int NET_DVR_JOINMULTICASTFAILED = 330070;
    /**
     * 录象时建立目录出错
     */
    public static final int NET_DVR_CREATEDIR_ERROR = 330071;
    /**
     * 绑定套接字失败
     */
    public static final int NET_DVR_BINDSOCKET_ERROR = 330072;
    /**
     * socket连接中断
     */
    public static final int NET_DVR_SOCKETCLOSE_ERROR = 330073;
    /**
     * USERID 号正在使用
     */
    public static final int NET_DVR_USERID_ISUSING = 330074;
    /**
     * 监听失败
     */
    public static final int NET_DVR_SOCKETLISTEN_ERROR = 330075;
    /**
     * 程序异常
     */
    public static final int NET_DVR_PROGRAM_EXCEPTION = 330076;
    /**
     * 写文件失败
     */
    public static final int NET_DVR_WRITEFILE_FAILED = 330077;
    /**
     * 只读盘格式化失败
     */
    public static final int NET_DVR_FORMAT_READONLY = 330078;
    /**
     * 多次登录用户名相同
     */
    public static final int NET_DVR_WITHSAMEUSERNAME = 330079;
    /**
     * 设备型号错误
     */
    public static final int NET_DVR_DEVICETYPE_ERROR = 330080;
    /**
     * 当前语言和设备语言不匹配
     */
    public static final int NET_DVR_LANGUAGE_ERROR = 330081;
    /**
     * 当前配置版本和设备的不匹配
     */
    public static final int NET_DVR_PARAVERSION_ERROR = 330082;
    /**
     * IPC前端 不在线
     */
    public static final int NET_DVR_IPCHAN_NOTALIVE = 330083;
    /**
     * 加载rtsp sdk error
     */
    public static final int NET_DVR_RTSP_SDK_ERROR = 330084;
    /**
     * Convert SDK error
     */
    public static final int NET_DVR_CONVERT_SDK_ERROR = 330085;
    /**
     * IPC接入个数超限
     */
    public static final int NET_DVR_IPC_COUNT_OVERFLOW = 330086;

    /**
     * First of the sparse 3304xx group; these values are not contiguous with the 330000 to 330086
     * run, so a range test over that run will not match them and they must be compared
     * individually.
     */
    public static final int NET_DVR_RTSP_DESCRIBESERVERERR = 330416;//RTSP服务器无效资源 /* RTSP服务器返回码错误 */

    /**
     * Declared before 330409 although numerically larger, so the order of declarations in this
     * class is not numeric order and should not be relied on when scanning the table.
     */
    public static final int NET_DVR_RTSP_OVER_MAX_CHAN = 330426;//最大连接数超限 /*当前连接数达到最大 */

    /**
     * Together with the two constants above, these are the only 3304xx codes this class defines.
     */
    public static final int NET_DVR_RTSP_PRIVACY_STATUS = 330409;			//RTSP 隐私状态


    /**
     * The single 331xxx code here; it sits between the device block and the connection-status
     * block and is unrelated to either sequence.
     */
    public static final int NET_SDK_INPUTPARAM_ERROR = 331001;	// 传参错误
    /**
     * A second success value, separate from NET_DVR_NO_ERROR (330000); a success test must compare
     * against the no-error value of the block the code came from, or a 332000 result would be read
     * as a failure.
     */
    public static final int NET_SDK_CONNECT_STATUS_NO_ERROR = 332000; // 没有错误
    /**
     * The connection-status codes continue contiguously from here, 332001 through 332004, each one
     * greater than the one before.
     */
    public static final int NET_SDK_CONNECT_STATUS_USER_OR_PASSWORD_ERROR = 332001; // 用户名或密码错误
    public static final int NET_SDK_CONNECT_STATUS_NO_ROUTER = 332002; // 没有网关
    public static final int NET_SDK_CONNECT_STATUS_UNKNOW_ERROR = 332003; // 未知错误
    /**
     * Last and highest code defined in this class; values above 332004 match no constant here.
     */
    public static final int NET_SDK_CONNECT_STATUS_TIME_OUT = 332004; // 连接超时


}
