/*
 * Records how long each stage of starting a live preview takes, in milliseconds. startTime works
 * as a lap marker: most no-argument setters store now minus startTime, then move startTime to now,
 * so each stage is measured from the end of the one before. A field of 0 means not yet recorded,
 * and the guarded setters return early once it is non-zero, so the first value wins.
 * setPlayStartTime must run first, and setTotalTime finishes the set.
 */
package com.videogo.common;

import com.videogo.openapi.annotation.Serializable;

/**
 * 预览播放耗时，单位：毫秒
 */
public class PlayTimeInfo {

	/**
	 * Set once by setPlayStartTime and never moved; setTotalTime measures the whole play from it.
	 */
	private long totalStartTime = 0;
	//结束时间当前时间，开始时间为上一个时间
	private long startTime;
	//开始请求时间
	private long startRequestTime;
	@Serializable(name = "a")
	private long typeTime;// 输入参数合法性检验时间
	@Serializable(name = "b")
	private long requestTime;// POST请求时间
	@Serializable(name = "c_d")
	private long describeTime;// RTSP DS请求耗时
	@Serializable(name = "d_s")
	private long setupTime;// RTSP SETUP请求耗时
	@Serializable(name = "s_p")
	private long playTime;// RTSP PLAY请求耗时
	@Serializable(name = "c")
	private long headerTime;// 接收数据头时间
	@Serializable(name = "c_b")
	private long bodyTime;// 接收数据时间
	@Serializable(name = "d")
	private long decodeTime;// 视频解码时间
	@Serializable(name = "t")
	private long totalTime;// 本次播放总时间

	public void setPlayStartTime() {
		if (totalStartTime != 0){
			// 避免重复调用
			return;
		}
		this.totalStartTime = System.currentTimeMillis();
		this.startTime = System.currentTimeMillis();
	}

	public long getStartRequestTime() {
		return startRequestTime;
	}

	public void setStartRequestTime(long startRequestTime) {
		this.startRequestTime = startRequestTime;
	}
	public void setStartRequestTime(){
		this.setStartRequestTime(System.currentTimeMillis());
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setStartTime(){
		this.setStartTime(System.currentTimeMillis());
	}

	public long getTypeTime() {
		return typeTime;
	}

	public void setTypeTime(long typeTime) {
		this.typeTime = typeTime;
	}

	public void setTypeTime(){
		if(typeTime != 0){
			// 避免重复调用
			return;
		}
		// Example: with startTime 1000 and a call at 1040, typeTime becomes 40 and startTime 1040;
		// a result of 0 leaves the guard open for a later call.
		this.setTypeTime(System.currentTimeMillis() - this.getStartTime());
		this.setStartTime();
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	public void setRequestTime() {
		if(requestTime != 0){
			// 避免重复调用
			return;
		}
		long st = System.currentTimeMillis() - this.getStartTime();
		// Laps of 100 ms or less are not stored, so requestTime stays 0 while startTime still
		// moves on; e.g. 80 ms leaves 0 and the next stage measures from now.
		if(st > 100){
			this.setRequestTime(st);
		}
		this.setStartTime();
	}

	public long getDescribeTime() {
		return describeTime;
	}

	public void setDescribeTime(long describeTime) {
		// The three RTSP durations come from the caller instead of from startTime; as with the
		// others, only the first non-zero value is kept.
		if(this.describeTime != 0){
			// 避免重复调用
			return;
		}
		this.describeTime = describeTime;
	}

	public long getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(long setupTime) {
		if(this.setupTime != 0){
			// 避免重复调用
			return;
		}
		this.setupTime = setupTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		if(this.playTime != 0){
			// 避免重复调用
			return;
		}
		this.playTime = playTime;
		// PLAY is the only RTSP stage that moves the lap marker, so the header lap that follows
		// starts after it.
		this.setStartTime();
	}

	public long getHeaderTime() {
		return headerTime;
	}

	public void setHeaderTime(long headerTime) {
		this.headerTime = headerTime;
	}

	public void setHeaderTime(){
		if(headerTime != 0){
			// 避免重复调用
			return;
		}
		// If a request start was recorded, headerTime spans from that request and the lap marker
		// is left alone; otherwise it is a normal lap.
		if(startRequestTime != 0){
			this.setHeaderTime(System.currentTimeMillis() - this.startRequestTime);
		}else{
			// 重置开始时间
			this.setHeaderTime(System.currentTimeMillis() - this.getStartTime());
			this.setStartTime();
		}
	}

	public long getBodyTime() {
		return bodyTime;
	}

	public void setBodyTime(long bodyTime) {
		this.bodyTime = bodyTime;
	}

	public void setBodyTime(){
		if(bodyTime != 0){
			// 避免重复调用
			return;
		}
		this.setBodyTime(System.currentTimeMillis() - this.getStartTime());
		this.setStartTime();
	}

	public long getDecodeTime() {
		return decodeTime;
	}

	public void setDecodeTime(long decodeTime) {
		this.decodeTime = decodeTime;
	}

	public void setDecodeTime(){
		if(decodeTime != 0){
			// 避免重复调用
			return;
		}
		// Decode is the one lap that does not move startTime afterwards.
		this.setDecodeTime(System.currentTimeMillis() - this.getStartTime());
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		// Takes the larger of wall time and the sum of the stages; e.g. wall time 850 with stages
		// summing to 900 stores 900.
		this.totalTime = Math.max(totalTime, typeTime+requestTime+describeTime+setupTime+playTime+headerTime+bodyTime+decodeTime);
	}

	public void setTotalTime() {
		if(totalTime != 0){
			// 避免重复调用
			return;
		}
		this.setTotalTime(System.currentTimeMillis() - this.totalStartTime);
	}
}
