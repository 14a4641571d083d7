package com.dalsabex.streamclient;

/**
 * @ClassName: CLNSTARTRECORDREQ_INFO_S
 * @Description: 开始云存储回放请求结构体定义
 */
public class CLNSTARTRECORDREQ_INFO_S extends CLN_REALSTREAM_INFO_S
{
	/**
	 * Passed to startRecordStream; the inherited real-stream fields are sent with it too.
	 */
	public String startTime;    					/**< 录像开始时间 */
	public String stopTime;							/**< 录像结束时间 */
	public String chnlSerial;     					/**< 回放通道标识 */
	public String permanentCode;					/**< 用户唯一标识 */
}
