package com.dalsabex.streamclient;

/**
 * @ClassName: CLN_REALSTREAM_INFO_S
 * @Description: 请求实时流结构体定义
 */
public class CLN_REALSTREAM_INFO_S
{
	/**
	 * Passed to startRealStream and inherited by the record request; leave streamSrvPort and
	 * streamSvrAddr unset as marked.
	 */
	public int clnType;    						/**< 客户端类型 */
	public int clnIspType;						/**< 客户端所在ISP，0：中心，1：电信，2：联通，3：移动，4：其他 */
	public int streamType;  					/**< 码流类型 */
	public int businessType;  					/**< 业务类型 */
	public int channelNumber;  					/**< 通道号 */
	public int streamSrvPort;					/**< 流媒体端口（映射后的端口）（不用设置） */
	public String serial;     					/**< 设备标识 */
	public String streamSvrAddr;   				/**< 流媒体连接地址（映射后的地址，若此处无数据，则使用原流媒体地址）（不用设置） */
	public String token;							/**< token简要说明 */
}
