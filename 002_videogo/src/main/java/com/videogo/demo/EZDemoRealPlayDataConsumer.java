/*
 * Pulls a live video stream over RTSP and feeds it to the player. startPlay parses the play URL
 * into device fields and a rebuilt RTSP URL. startRtspPlay then creates an engine in the shared
 * RtspClient and tries to start it up to three times. The client calls back onDataCallBack with
 * header packets, which reopen the player, and with body packets, which go to the play SDK while
 * byte counts build up in mStreamFlow. A type 258 message while connected triggers
 * restartRtspPlay, and stopStatus is checked between steps so a manual stop cuts any sequence
 * short.
 */
package com.videogo.demo;

import android.net.Uri;
import android.text.TextUtils;

import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持RTSP流接入的取流类
 */
public class EZDemoRealPlayDataConsumer extends EZDataConsumer implements RtspClientCallback
{
	private final static String TAG = "EZDemoRealPlayDataConsumer"; // Log tag

	/**
	 * Grows by dataLen on every data callback; setStreamFlow folds it into the LocalInfo totals
	 * and then resets it to zero.
	 */
	private long mStreamFlow = 0; // 实时流数据累计大小

	private RtspClient rtspClient = null; // Rtsp Client Sdk handle
	/**
	 * -1 means no engine is held; closeRtspConn skips -1, so clearing this field after a close
	 * prevents a second release.
	 */
	private int mRtspEngineIndex = -1; // Rtsp Client Sdk Handle Index
	private String mRtspUrl = null; // 发起取流请求的rtsp url
	private String subSerial = ""; // 取流url中提取设备serial
	private int mChannelNo = -1; // 取流url中提取的channelno
	private String squareId = ""; // 取流url中提取广场id
	private int rtspPort = 0; // 取流url中提取的rtsp端口
	/**
	 * Once true, startPlay and startRtspPlay return quietly instead of throwing, and the reconnect
	 * task cancels itself.
	 */
	private boolean stopStatus = false; // 手动停止标志
	private String redirectUrl = null; // 取流返回的重定向地址
	
	/**
	 * Refilled by rtspClient.getTimes after each start attempt; getRtspTimes hands out this same
	 * array, not a copy.
	 */
	private long[] mRtspTimes = new long[10]; // Rtsp 信令交互耗时统计

	/**
	 * Counts timer ticks (seconds) with no data; each data callback and each stopRtspReconnTimer
	 * call set it back to 0.
	 */
	private int mRtspReconn = 0; // Rtsp线程断线重连等待时间
	private final static int MAX_RTSP_RECONN = 15; // 取流链路若这么多秒都没有数据就尝试重连
	private Timer mRtspReconnTimer = null; // Rtsp线程断线重连等待定时器
	private TimerTask mRtspReconnTimerTask = null; // Rtsp线程断线重连等待定时器Task

	/**
	 * Raised by each restartRtspPlay call and cleared when the first frame is displayed, so a
	 * stream that recovers gets a fresh three retries.
	 */
	private int mRetryCount = 0; // 重试次数

	/**
	 * 构造方法
	 */
	public EZDemoRealPlayDataConsumer()
	{
		// 取流引擎初始化
		rtspClient = mAppManager.getRtspClientSDKInstance();
		// A null client makes startRtspPlay throw the input-param error later instead of failing
		// here.
		if (null == rtspClient)
		{
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		}
	}

	public void setStopStatus(boolean status)
	{
		this.stopStatus = status;
	}

	public boolean getStopStatus()
	{
		return stopStatus;
	}

	public void setSoundStatus(int status)
	{
	}

	public void startPlay(String urlPath) throws RtspClientException
	{
		setRealPlayType(3);

		if (stopStatus)
		{
			return;
		}

		// 解析Url参数数据
		parseUrl(urlPath);

		if (stopStatus)
		{
			return;
		}

		// 启动Rtsp取流
		startRtspPlay();
	}

	@Override
	public void setRealPlayType(int playType)
	{
		mPlayTimeInfo.setTypeTime();
	}

	/**
	 * 解析url
	 * 
	 * @param playUrlStr
	 *            取流URL
	 */
	private void parseUrl(String playUrlStr)
	{
		StringBuffer urlSb = new StringBuffer();
		int ispIdx = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
		Uri urlUri = Uri.parse(playUrlStr.replaceFirst("&", "?"));
		squareId = urlUri.getQueryParameter("squareid");
		subSerial = urlUri.getQueryParameter("subserial");
		try
		{
			// A missing or non-numeric channelno makes parseInt throw, so mChannelNo stays -1.
			mChannelNo = Integer.parseInt(urlUri.getQueryParameter("channelno"));
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		// rtsp://
		String vtmUrl = Utils.getUrlValue(playUrlStr, "rtsp://", "/");
		if (!TextUtils.isEmpty(vtmUrl))
		{
			// The port is the piece after the first colon, e.g. "host:554" gives 554; with no
			// colon rtspPort keeps its old value.
			String[] vtmArr = vtmUrl.split(":");
			if (vtmArr.length >= 2)
			{
				try
				{
					rtspPort = Integer.parseInt(vtmArr[1]);
				}catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}

		// demo://
		String demoUrl = Utils.getUrlValue(playUrlStr, "demo://", "&");
		if (!TextUtils.isEmpty(demoUrl))
		{
			String[] demoArr = demoUrl.split(":");
			if (demoArr.length >= 1 && TextUtils.isEmpty(subSerial))
			{
				subSerial = demoArr[0];
			}
			if (demoArr.length >= 2 && -1 == mChannelNo)
			{
				try
				{
					mChannelNo = Integer.parseInt(demoArr[1]);
				}catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if (demoArr.length >= 3)
			{
				try
				{
					int streamType = Integer.parseInt(demoArr[2]);
				}catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}

		int idx = playUrlStr.indexOf("&");
		idx = idx > 0 ? idx : playUrlStr.length();
		urlSb.append(playUrlStr.substring(0, idx))
				.append("?")
				.append(ispIdx).append(":")
				.append(2);

		mRtspUrl = urlSb.toString();

		LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
	}

	/**
	 * 开启Rtsp流程
	 * 
	 */
	private void startRtspPlay() throws RtspClientException
	{
		LogUtil.debugLog(TAG, "RtspClient is starting...");
		if (stopStatus)
		{
			return;
		}

		if (null == mRtspUrl || null == rtspClient)
		{
			throw new RtspClientException("input param error", RtspClientException.RTSPCLIENT_INPUTPARAM_ERROR);
		}

		// Message 126 is posted before the engine exists, so listeners hear of the attempt even if
		// creation then throws.
		sendMessage(126, 0, 0);

		// rtspClient创建streamclient
		mRtspEngineIndex = rtspClient.createRtspClientEngine(this, 0);
		// The error code is the base constant plus the client's last error, read right after the
		// call it describes.
		int OSESvrErrorCode = RtspClientException.RTSPCLIENT_NO_ERROR
				+ rtspClient.getLastError();
		if (-1 == mRtspEngineIndex)
		{
			throw new RtspClientException("RtspClient createRtspClientEngine failed!", OSESvrErrorCode);
		}

		if (stopStatus)
		{
			return;
		}

		int tryTimes = 0;
		// Up to three start attempts on the same engine. The redirect URL and timings are
		// refreshed on each attempt, so they describe the last one. Success sets status 3, which
		// onMessageCallBack needs before it reacts to drops. The third failure releases the engine
		// and throws with a retry count of 3.
		while (tryTimes < 3)
		{
			tryTimes++;

			if (stopStatus)
			{
				return;
			}

			// rtspClient启动，开始流程
			boolean startRet = rtspClient.startRtspProc(mRtspEngineIndex, mRtspUrl);
			OSESvrErrorCode = RtspClientException.RTSPCLIENT_NO_ERROR
					+ rtspClient.getLastError();

			redirectUrl = rtspClient.getRedirectUrl(mRtspEngineIndex);
			LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:" + redirectUrl);

			rtspClient.getTimes(mRtspEngineIndex,mRtspTimes);

			if (startRet)
			{
				// 取流连接上
				setStatus(3);
				break;
			}else if (tryTimes >= 3)
			{
				// 重连3次后才返回错误
				closeRtspConn(mRtspEngineIndex);
				mRtspEngineIndex = -1;

				throw new RtspClientException("RtspClient startRtspProc failed!", OSESvrErrorCode, tryTimes);
			}
		}
	}

	public long[] getRtspTimes()
	{
		return mRtspTimes;
	}

	public String getRtspRedirectUrl()
	{
		return redirectUrl;
	}

	/**
	 * 暂停播放
	 */
	public void stopPlay()
	{
		// The timer is stopped first so it cannot launch a restart during teardown; sound and
		// player close before the connection, and the index is cleared so a repeat call releases
		// nothing.
		LogUtil.debugLog(TAG, "RtspClient is stopping...");

		// 停止rtsp断线重连线程
		stopRtspReconnTimer();

		// 关闭声音
		closeSound();

		// 关闭播放库，释放解码资源
		closePlayer();

		// 关闭Rtsp连接
		closeRtspConn(mRtspEngineIndex);
		mRtspEngineIndex = -1;

		setStatus(2);
	}

	/**
	 * 关闭Rtsp链接
	 * 
	 */
	private void closeRtspConn(int streamServerIndex)
	{
		if (null != rtspClient && -1 != streamServerIndex)
		{
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			// The stream is stopped before its engine slot is released.
			rtspClient.stopRtspProc(streamServerIndex);
			rtspClient.releaseRtspClientEngineer(streamServerIndex);
		}
	}

	/**
	 * Rtsp线程断线重连计时器 N秒后不取数据，则尝试重连
	 * 
	 */
	private void startRtspReconnTimer()
	{
		// Clearing any earlier timer first keeps at most one watchdog running and restarts the
		// silence count at 0.
		stopRtspReconnTimer();

		// 启动断线重连计时器 N秒后不取数据，则尝试重连
		mRtspReconnTimer = new Timer();
		mRtspReconnTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
				if (stopStatus)
				{
					// 主动停止播放
					this.cancel();
					stopRtspReconnTimer();
					return;
				}
				// Ticks start at once and repeat every 1000 ms, so with no data the count passes
				// MAX_RTSP_RECONN on the 16th tick, about 15 seconds in.
				mRtspReconn++;
				if (mRtspReconn > EZDemoRealPlayDataConsumer.MAX_RTSP_RECONN)
				{
					// 尝试重连
					this.cancel();

					// restartRtspPlay itself stops and clears this timer, so no later tick runs.
					restartRtspPlay();
				}
			}
		};

		if (mRtspReconnTimer != null && mRtspReconnTimerTask != null)
		{
			mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
		}
	}

	/**
	 * Rtsp线程断线重连计时器停止
	 * 
	 */
	private void stopRtspReconnTimer()
	{
		LogUtil.debugLog(TAG, "stopRtspReconnTimer");
		// 停止Rtsp断线重连线程
		if (mRtspReconnTimer != null)
		{
			mRtspReconnTimer.cancel();
			mRtspReconnTimer = null;
		}

		if (mRtspReconnTimerTask != null)
		{
			mRtspReconnTimerTask.cancel();
			mRtspReconnTimerTask = null;
		}
		mRtspReconn = 0;
	}

	public int getPort()
	{
		return mPlayPort;
	}

	public long getStreamFlow()
	{
		return mStreamFlow;
	}

	public void resetStreamFlow()
	{
		mStreamFlow = 0;
	}

	public void setStreamFlow()
	{
		// Folds the session bytes into stored totals, keyed by a yyyyMMdd-style string. The month
		// total accumulates when the first six characters match the stored date and is reset to
		// this session otherwise; the day total does the same on a full match. The local
		// mStreamFlow below holds the stored total, not the field.
		LocalInfo localSysInfo = LocalInfo.getInstance();
		long tempStreamFlow = getStreamFlow();
		String lastDate = localSysInfo.getDate();
		Calendar calendar = Calendar.getInstance();
		String currentDate = String.format("%04d%02d%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));

		// <累计
		long mStreamFlow = localSysInfo.getTotleFlow();
		localSysInfo.setTotleFlow(mStreamFlow + tempStreamFlow);
		// 累计>
		// 当前流量
		localSysInfo.setCurFlow(tempStreamFlow);
		// 月流量
		String lastMonth = lastDate.substring(0, 6);
		String curMonth = currentDate.substring(0, 6);
		if (lastMonth.equalsIgnoreCase(curMonth))
		{
			// 月流量累计
			long mMonthFlow = localSysInfo.getMonthFlow();
			localSysInfo.setMonthFlow(mMonthFlow + tempStreamFlow);
		}else
		{
			// 月流量置值
			localSysInfo.setMonthFlow(tempStreamFlow);
		}
		// 日流量
		if (lastDate.equalsIgnoreCase(currentDate))
		{
			// 日流量累计
			long mTodayFlow = localSysInfo.getTodayFlow();
			localSysInfo.setTodayFlow(mTodayFlow + tempStreamFlow);
		}else
		{
			// 日流量置值
			localSysInfo.setTodayFlow(tempStreamFlow);
		}
		localSysInfo.setDate(currentDate);

		// 流量置零
		resetStreamFlow();
	}

	@Override
	public void onDisplay(int iIndex, byte[] pYuvData, int iDataLen,
	                      int iWidth, int iHeight, int iImgType, int iFrameIndex, int iTimeStamp)
	{
		// Only the first frame acts: it records decode and total time, posts 102 with the picture
		// size and resets the retry count; the YUV bytes are not used here.
		if (!mDisplay)
		{
			mPlayTimeInfo.setDecodeTime();
			mPlayTimeInfo.setTotalTime();

			sendMessage(102, iWidth, iHeight);
			mDisplay = true;
			mRetryCount = 0;
		}
	}

	@Override
	public void onDataCallBack(int msgId, int type, byte[] buffer, int dataLen, int timeTemp, int seqNum, int frameRate)
	{
		if (stopStatus)
		{
			return;
		}

		// Any data, of any type, proves the link is alive and resets the watchdog count; every
		// packet's length is counted, headers included.
		mRtspReconn = 0;
		switch (type)
		{
		case 1:
			// 视频头信息处理
			boolean ret = processStreamHeader(buffer, dataLen);
			if (!ret)
			{
				LogUtil.errorLog(TAG, "processStreamHeader error:" + (RtspClientException.RTSPCLIENT_NO_ERROR + rtspClient.getLastError()));
			}else
			{
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			break;
		case 2:
			// 视频码流处理
			processStreamData(buffer, dataLen);
			break;
		}

		mStreamFlow += dataLen;
	}
	
	/**
	 * 取流回调通知处理
	 * 
	 */
	@Override
	public void onMessageCallBack(int msgId, int type, int err, int subType, int size)
	{
		// Drops are handled only while connected (status 3); after three retries a type 258 error
		// posts 103 with code 340258 instead of restarting.
		if (mStatus == 3)
		{
			switch (type)
			{
			case 258:
				// Rtsp连接出现异常，尝试重连
				if (mRetryCount >= 3)
				{
					sendMessage(103, 340258, mRetryCount);
				}else
				{
					restartRtspPlay();
				}
				break;
			}
		}
	}

	@Override
	public void onMessageCallBack(int iMessageType, int iErrorCode, int iStreamType, int iChn, int iStreamID, int extra)
	{
	}

	/**
	 * 重启播放（内部调用）
	 */
	private void restartRtspPlay()
	{
		// The count rises before the check, so the fourth call is the first to give up. The old
		// index is saved and cleared so startRtspPlay creates a new engine, and the old connection
		// is closed afterwards on every path. Sound is reopened only if it was on before.
		mRetryCount++;

		boolean soundRet = isSoundOpen();

		stopRtspReconnTimer();

		// 关闭当前Rtsp连接
		int oldIndex = mRtspEngineIndex;
		mRtspEngineIndex = -1;

		if (mRetryCount > 3)
		{
			// 超过失败尝试最大次数
			LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
			sendMessage(103, 349999, mRetryCount);
		}else
		{

			try
			{
				startRtspPlay();

				if (soundRet)
				{
					openSound();
				}

			}catch (BaseException e)
			{
				e.printStackTrace();
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
		}

		closeRtspConn(oldIndex);
	}

	/**
	 * 处理流头信息
	 * 
	 * @param streamHeader
	 *            流头信息
	 */
	private boolean processStreamHeader(byte[] streamHeader, int length)
	{
		// 关闭播放库，释放解码库播放线程
		closePlayer();

		// 启动播放库，启动解码库播放线程
		boolean retValue = openPlayer(streamHeader, length);
		if (!retValue)
		{
			return false;
		}else
		{
			return retValue;
		}
	}

	@Override
	public boolean startRecord(String recordFile, StreamConvertCB.OutputDataCB cb)
	{
		// Recording is not supported by this consumer and always reports failure.
		return false;
	}

	@Override
	public boolean stopRecord()
	{
		return false;
	}

	/**
	 * 处理流数据
	 * 
	 * @param streamData
	 *            流数据
	 */
	private void processStreamData(byte[] streamData, int length)
	{
		mPlayTimeInfo.setBodyTime();

		if (null == streamData || 0 == length)
		{
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}
		if (stopStatus)
		{
			return;
		}

		// 写入播放库数据,渲染
		if (null != mPlaySDK)
		{
			if (mPlayPort == -1)
			{
				LogUtil.errorLog(TAG, "error mPlayPort: " + mPlayPort);
				return;
			}
			// When the play SDK refuses data, the thread pauses 10 ms and the packet is dropped,
			// not resent.
			boolean ret = mPlaySDK.inputData(mPlayPort, streamData, length);
			if (!ret)
			{
				try
				{
					Thread.sleep(10);
				}catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDataCallBack(int iStreamID, int iChn, byte[] pData, int iDataLen, int iFrameRate)
	{
	}

}
