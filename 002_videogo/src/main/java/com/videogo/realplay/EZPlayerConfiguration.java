package com.videogo.realplay;

/** 
 *@类描述:视频播放策略配置类.
 */
public class EZPlayerConfiguration {
	private int mStreamType;//视频分辨率
	/**
	 * In seconds: EZRealPlayer multiplies it by 1000, so 60 becomes a 60000 ms limit.
	 */
	private int mStreamLimitTime;// 流量播放限制的时间
	/**
	 * Passed unchanged to EZLimitStreamController.setLimitSwitch.
	 */
	private int mStreamLimitSwitch;// 流量播放限制开关
	
	public void copyFrom() {}

	public int getStreamType() {
		return mStreamType;
	}

	public void setStreamType(int streamType) {
		this.mStreamType = streamType;
	}
	
	/**
	 * @函数名: getStreamLimitTime
	 * @接口类型: public
	 * @函数描述: 获取流量播放限制的时间
	 * @返回值: (int)
	 */
	public int getStreamLimitTime() {
		return mStreamLimitTime;
	}

	/**
	 * @函数名: setStreamLimitTime
	 * @接口类型: public
	 * @函数描述: 设置流量播放限制的时间
	 * @返回值: void
	 */
	public void setStreamLimitTime(int streamLimitTime) {
		this.mStreamLimitTime = streamLimitTime;
	}

	/**
	 * @函数名: getStreamLimitSwitch
	 * @接口类型: public
	 * @函数描述: 获取流量播放限制的开关
	 * @返回值: (int)
	 */
	public int getStreamLimitSwitch() {
		return mStreamLimitSwitch;
	}

	/**
	 * @函数名: setStreamLimitSwitch
	 * @接口类型: public
	 * @函数描述: 设置流量播放限制的开关
	 * @返回值: void
	 */
	public void setStreamLimitSwitch(int streamLimitSwitch) {
		this.mStreamLimitSwitch = streamLimitSwitch;
	}

}
