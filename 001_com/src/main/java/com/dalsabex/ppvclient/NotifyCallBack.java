package com.dalsabex.ppvclient;

/**
 * The message timestamp is a long, not an int.
 */
public interface NotifyCallBack {
	/**
	 * function：设备通知回调
	 * @param iHandle 句柄
	 * @param sNotifyMsg 消息内容
	 * @param iMsgTimestamp 消息时间戳 
	 * @param iMsgType 消息类型 
	 * @param iMsgSubtype 消息子类
	 */
	void onNotifyCallBack(int iHandle, String sNotifyMsg, long iMsgTimestamp,
			int iMsgType, int iMsgSubtype);

}
