package com.dalsabex.RtspClient;

/**
 * Two callbacks with the same handle and dwUser in both; the data length is passed separately from
 * the array.
 */
public interface RtspClientCallback {
	
	/**
	 * function:	数据回调函数
	 * @param lHandle		回调数据句柄
	 * @param iDataType		当前回调数据类型
	 * @param pRevData		数据
	 * @param iRevDataLen	数据长度
	 * @param iFrameType	当前帧类型
	 * @param iStamp		当前数据时间戳
	 */
	void onDataCallBack(int lHandle,int iDataType,byte[] pRevData,int iRevDataLen,int iFrameType,int iStamp,int dwUser);
	
	/**
	 * function:	消息回调函数
	 * @param lHandle		回调句柄
	 * @param iMessage		消息类型
	 * @param iErrorCode	RTSP状态码
	 * @param iSessionType	返回类型
	 */
	void onMessageCallBack(int lHandle,int iMessage,int iErrorCode,int iSessionType ,int dwUser);
}
