/*
 * Groups four callback interfaces that each extend AudioBaseCallBack, so
 * AudioEngine.setAudioCallBack can accept any of them and cast it by mode. They cover play, record
 * and capture data buffers with their lengths, and error text.
 */
package com.hikvision.audio;

public class AudioEngineCallBack {
	/**
	 * @comment 播放数据的回调信息
	 */
	public interface PlayDataCallBack extends AudioBaseCallBack {
		public void onPlayDataCallBack(final byte[] data, final int len);

	}

	/**
	 * @comment 录音数据的回调信息
	 */
	public interface RecordDataCallBack extends AudioBaseCallBack {
		public void onRecordDataCallBack(final byte[] data, final int len);
	}

	/**
	 * @comment 采集数据的回调信息
	 */

	public interface CaptureDataCallBack extends AudioBaseCallBack {
		
		public void onCaptureDataCallBack(final byte[] data, final int len);
	}
	
	public interface ErrorInfoCallBack extends AudioBaseCallBack {
		public void onErrorInfo(final String opt, final String info);
	}
}
