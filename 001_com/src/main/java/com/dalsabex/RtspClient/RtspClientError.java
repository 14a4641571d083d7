/*
 * Collects the RTSP client's status codes as public integer constants, where zero means no error.
 * The codes from 1 to 29 cover library setup, parameters, URL parsing and each step of a session.
 * The codes from 401 to 410 cover conditions such as a media library exception, a missing file,
 * privacy mode and the client connection limit.
 */
package com.dalsabex.RtspClient;

public class RtspClientError {

	public static final int RTSPCLIENT_NOERROR = 0; // 没有错误
	public static final int RTSPCLIENT_HPRINIT_FAIL = 1; // HPR 初始化 失败
	public static final int RTSPCLIENT_NOINIT = 2; // 没有初始化
	public static final int RTSPCLIENT_MALLOC_FAIL = 3; // 分配内存失败
	public static final int RTSPCLIENT_OBJECTINVLID_ERROR = 4; // 对象无效
	public static final int RTSPCLIENT_OVER_MAXLINK = 5; // 连接数过大
	public static final int RTSPCLIENT_PARAMETER_ERROR = 6; // 函数参数非法
	/**
	 * Values 7 to 9 have no constant, so checks should compare against the named constants rather
	 * than assume a continuous range.
	 */
	public static final int RTSPCLIENT_PROTOCOL_NOTSUPPORT = 10; // 不支持的协议
	public static final int RTSPCLIENT_ENGINEER_NOINIT = 11; // 子工程没有初始化
	public static final int RTSPCLIENT_ENGINEER_NOPLAYING = 12; // 子工程没有播放或对讲
	public static final int RTSPCLIENT_RTSPURL_ERROR = 13; // 同一路RTSP流地址
	public static final int RTSPCLIENT_PARSEURL_FAIL = 14; // URL解析失败
	public static final int RTSPCLIENT_CONNECTSERV_FAIL = 15; // 与流媒体建立连接失败
	public static final int RTSPCLIENT_DESCRIBE_FAIL = 16; // 获取描述信息失败
	public static final int RTSPCLIENT_SETUP_FAIL = 17; // 设置链路参数失败
	public static final int RTSPCLIENT_PLAY_FAIL = 18; // 启动播放失败
	public static final int RTSPCLIENT_SET_PLAYPARAM_FAIL = 19; // 设置播放参数失败
	public static final int RTSPCLIENT_SET_SETUPPARAM_FAIL = 20; // 设置链路参数失败
	public static final int RTSPCLIENT_SET_DESCRIBEPARAM_FAIL = 21; // 获取描述信息失败
	public static final int RTSPCLIENT_SET_PLAYBACKPARAM_FAIL = 22; // 设置回放参数失败
	public static final int RTSPCLIENT_PLAYBACK_FAIL = 23; // 设置回放失败
	public static final int RTSPCLIENT_PLAYING_ERROR = 24; // 播放已经开始
	public static final int RTSPCLIENT_CALLBACK_PARAM_ERROR = 25; // 回调函数的非法
	public static final int RTSPCLIENT_PARSERTSPURL_ERROR = 26; // 解析RTSP URL失败
	public static final int RTSPCLIENT_REDIRECT_FAIL = 27; // 重定向失败
	public static final int RTSPCLIENT_STARRTRTPDATATRANS_FAIL = 28; // 开始RTP over TCP失败
	public static final int RTSPCLIENT_CHANAGERATE_FAIL = 29; // 修改回放帧率失败
	/**
	 * The 400-range constants are not contiguous: 401, 402, 409 and 410.
	 */
	public static final int RTSPCLIENT_SERVER_EXCEPTION = 401; // 媒体库处理异常
	public static final int RTSPCLIENT_NO_RECORD = 402; // 文件不存在
	public static final int RTSPCLIENT_PRIVACY_STATUS = 409; // 视频图像隐私模式,没有视频流，不能预览
	public static final int RTSPCLIENT_DEVICE_CONNECTION_LIMIT = 410; // 客户端连接数已达上限

	/**
	 * The private constructor stops instances from being made, so the class only holds constants.
	 */
	private RtspClientError() {
		/* cannot be instantiated */
	}
}
