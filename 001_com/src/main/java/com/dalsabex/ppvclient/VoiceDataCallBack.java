package com.dalsabex.ppvclient;

/**
 * iDataLen is a long while the array length is an int.
 */
public interface VoiceDataCallBack {

	/**
	 * function：语音数据回调 
	 * @param iPlayId	句柄
	 * @param sDataBuf	数据
	 * @param iDataLen	数据长度
	 * @param iEncoType	编码方式
	 * @param iSamples	采样率
	 */
	  void onVoiceDataCallBack(int iPlayId, byte[] sDataBuf, long iDataLen, int iEncoType, int iSamples);
}
