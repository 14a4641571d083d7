/*
 * Declares one callback that takes a handle, a stream type, and video, audio and private data,
 * with timestamps and a length.
 */
package com.dalsabex.ppvclient;

public interface AVDataCallBack {

	
	/**
	 * function:音视频数据回调函数
	 */
	void onAVDataCallBack(
		int iHandle,
		int iStreamType,
		byte[] sVideoData,
		long iVideoFrameTimeStamp,
		int iAudioCode,
		byte[] sAudioData,
		long iAudioFrameTimeStamp,
		byte[] sPrivateData,
		long iPrivateDataLen
	);
	
	
	
}
