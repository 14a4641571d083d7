package com.dalsabex.ppvclient;

/**
 * Used by both PPVConnectDeviceByACS and PPVRealPlayStart, so iHandle follows whichever call
 * started it.
 */
public interface ProgressNotifyCallBack {
	/**
	 * 
	 * function：连接或开始预览进度回调
	 * @param iHandle  句柄
	 * @param iMsgType 消息类型 
	 * @param sErrorInfo 错误的信息（预留，默认NULL）
	 */
	void onProgressNotifyCallBack(int iHandle, int iMsgType, byte[] sErrorInfo);

}
