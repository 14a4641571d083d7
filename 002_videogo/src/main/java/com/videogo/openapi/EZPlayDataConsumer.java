/*
 * Plays live video from two sources, a CAS session callback and a StreamClient callback, which
 * share one path: a header packet (type 1) reopens the player, other packets are fed to the player
 * port, and every packet is also offered to the recorder. Each source has its own one-second
 * watchdog timer whose counter is zeroed by every packet. After more than MAX_RECONN_TIMES silent
 * ticks, the watchdog posts message 103 with an error code and the retry count. Recording is armed
 * by startRecord, opened on the next packet from the cached stream header, and closed by
 * stopRecord. mStopStatus, set from outside, makes both data callbacks return early and both
 * watchdogs shut themselves down.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.PlayerCallBack;

public class EZPlayDataConsumer extends EZDataConsumer {
	private static final String TAG = "EZPlayDataConsumer";
	/**取流数据超时定时器每秒检查一次，超过该次数无数据则报错*/
	private static final int MAX_RECONN_TIMES = 5*3;

	private CASClient mCASClient = null;
	/**
	 * -1 means no CAS session is held; closeCasConn skips the stop and destroy calls for it.
	 */
	private int mSessionHandle = -1;
	private AdThread adThread = null;
	/**
	 * 重试次数
	 */
	private int mRetryCount = 0;
	/**
	 * 当前播放设备信息
	 */
	private DeviceInfoEx mDeviceInfoEx = null;
	/**
	 * 当前播放设备通道
	 */
	private int mChannelNo = -1;
	/**
	 * 当前播放流类型
	 */
	private int mStreamType = -1;

	private StreamConvert mStreamConvert = null;
	/**
	 * 录像任务句柄
	 */
	private int mTransHandle = -1;
	/** 码流头 */
	private byte[] mHikHeader = null;
	/**
	 * Together with mHikHeader, keeps the last stream header so the player can be reopened when
	 * the port is lost and a recording can be started in the middle of a stream.
	 */
	private int mHeaderLen = 0;
	private String mSessionID = null;
	private ST_STREAM_INFO mStreamInfo = null;

	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;
	/**
	 * Counts watchdog ticks since the last CAS packet; written by the timer thread and zeroed by
	 * the data callback and by stopCASReconnTimer.
	 */
	private int mCASReconn = 0;

	private Timer streamReconnTimer = null;
	private TimerTask streamReconnTimerTask = null;
	private int mStreamReconn = 0;
	
	private String mHardwareCode = null;
	private boolean mStopStatus = false;
	private Bitmap mAdBitmap = null;

	/**
	 * A null player handle is only logged, so the consumer is still built and later calls must
	 * cope with mPlaySDK being null.
	 */
	public EZPlayDataConsumer() {
		super();
		if (null == mPlaySDK) {
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}

		mStreamConvert = StreamConvert.getInstance();
		mSessionID = LocalInfo.getInstance().getAccessToken();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
	}

    /**
     * 获取播放类型
     * @return
     */
    public int getRealPlayType() {
        return mRealPlayType;
    }
	
	/**
	 * 设置停止播放状态
	 * @param stopStatus
	 */
	public void setStopStatus(boolean stopStatus) {
		mStopStatus = stopStatus;
	}
	
	public boolean getStopStatus() {
		return mStopStatus;
	}


////////////////////CAS播放数据回调
	
	@Override
	public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
		if(mStopStatus) {
			return;
		}
		
		// Any packet, header or body, proves the session is alive and restarts the timeout count.
		mCASReconn = 0;
		if (1 == datatype) {// 取码流头，并解码
			LogUtil.debugLog(TAG, "CAS data head");
			mHikHeader = data;
			mHeaderLen = len;
			boolean ret = processStreamHeader(data, len);
			if (!ret) {
				LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
			}else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
		} else if (2 == datatype) {// 成功取流后，进行流解码
			LogUtil.infoLog(TAG, "onDataCallBack iDataSize333: " + len);
			processStreamData(data, len);
		}
		// 检查是否需要保存视频
		saveRecord(data, len);
		// The watchdog is started by the first packet only; after a timeout or a stop the field is
		// null again, so the next packet starts a fresh timer.
		if(mCASReconnTimer == null) {
			startCASReconnTimer();
		}
	}

	@Override
	public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
		LogUtil.infoLog(TAG, "onMessageCallBack:"+
				sessionhandle+", "+opt+", "+param1+", "+param2+", "+param3);
		// Only opt 30 with param1 of 101, 102 or 103 is treated as a failure. For example, 102 is
		// reported as 381102. Every other message is only logged.
		if(opt == 30){
			if(param1 == 101
					|| param1 == 103
					|| param1 == 102){
				// session 错误码
				handleCasError(381000+param1);
			}
		}
	}
	
	/**
	 * 处理取流出错
	 * @param errorCode
	 */
	private void handleCasError(int errorCode) {
		// Stopping the timer first keeps the watchdog from reporting the same dead session again
		// on later ticks.
		stopCASReconnTimer();
		sendMessage(103, errorCode, mRetryCount);
	}

	private void startCASReconnTimer()
	{
		// Clears any running timer so a second call never leaves two watchdogs counting.
		stopCASReconnTimer();
		// 启动取流数据超时定时器
		mCASReconnTimer = new Timer();
		mCASReconnTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
				if(mStopStatus) {
					cancel();
					stopCASReconnTimer();
					return;
				}
				mCASReconn++;
				if(mCASReconn > MAX_RECONN_TIMES) {
					cancel();
					handleCasError(389995);
				}
			}
		};
		if(mCASReconnTimer != null && mCASReconnTimerTask != null) {
			mCASReconnTimer.schedule(mCASReconnTimerTask, 0L, 1000L);
		}
	}

	private void stopCASReconnTimer()
	{
		LogUtil.debugLog(TAG, "stopCASReconnTimer");
		if(mCASReconnTimer != null) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}
		if(mCASReconnTimerTask != null) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}
		mCASReconn = 0;
	}

    /////////////////////processStream
	/**
	 * 码流头处理
	 * @param data
	 * @param len
	 * @return
	 */
    private boolean processStreamHeader(byte[] data, int len) {
        LogUtil.debugLog(TAG, "processStreamHeader");
        // 解码显示
        mPlayTimeInfo.setHeaderTime();
        // The old decoder is closed before opening, so a repeated header after a reconnect
        // replaces the player instead of opening a second one.
        closePlayer();
        boolean ret = openPlayer(data, len);
        if (!ret) {
			LogUtil.errorLog(TAG, "open play fail");
			return false;
		}
        return ret;
    }

    /**
     * 码流处理
     * @param data
     * @param len
     */
	private void processStreamData(byte[] data, int len) {
		// The body time is stamped before the empty-data check, so even a rejected packet updates
		// it.
		mPlayTimeInfo.setBodyTime();
		if (null == data || 0 == len) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}

		if(mStopStatus) {
			return;
		}

		// If the player port was lost, the player is reopened from the cached header before this
		// packet is fed.
		if(mPlayPort == -1) {
			processStreamHeader(mHikHeader, mHeaderLen);
		}

		if (mPlayPort == -1) {
			LogUtil.errorLog(TAG, "processStreamData error mPlayPort: " + mPlayPort);
			return;
		}
		
		if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "processStreamData error mPlaySDK == null");
			return;
		}

		boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
		if (!ret) {
			// The failing chunk is not fed again; it is dropped after a 10 ms pause. The logged
			// code is 320000 plus the player's error number.
			LogUtil.debugLog(TAG, "processStreamData inputData error:" + (320000 + mPlaySDK.getLastError(mPlayPort)));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//////////StopPlay
	/**
	 * 停止播放
	 */
	public void newDeviceStopPlay(){
	    // 停止定时器
		stopCASReconnTimer();

		// 停止声音
		closeSound();

		// 关闭播放器
		closePlayer();

		// 释放取到的码流
		closeCasConn(mSessionHandle);
		// Resetting the handle makes a second stop call skip closeCasConn.
		mSessionHandle = -1;
		
		setStatus(2);
	    
	    mIsSoundOpen = true;
	}

	/**
	 * 关闭cas连接
	 */
	private void closeCasConn(int sessionHandle) {
		if(mCASClient != null && sessionHandle != -1) {
			LogUtil.infoLog(TAG, "CASClient is stopping...");
			int error = 0;
			if (!mCASClient.stop(sessionHandle)) {
				error = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + error);
			}
			error = 0;
			// destroySession is attempted even when stop failed. Each failure is logged as 380000
			// plus the client's last error.
			if(!mCASClient.destroySession(sessionHandle)) {
				error = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + error);
			}
			LogUtil.debugLog(TAG, "mCASClient stop OK");
		}
	}

    /**
     * 停止流客户端播放
     */
    public synchronized void stopPlayByStreamClient(){
    	// Unlike newDeviceStopPlay, no session is closed here; only the watchdog, sound and player
    	// are shut down.
    	stopStreamReconnTimer();
    	closeSound();
        closePlayer();
        
        setStatus(2);
        mIsSoundOpen = true;
    }

/////////录像
	private StreamConvertCB.OutputDataCB mOutputDataCB = null;
	@Override
	public boolean startRecord(String filePath, StreamConvertCB.OutputDataCB cb)
    {
        // Only arms recording. The converter is created by saveRecord when the next packet
        // arrives, so nothing is written until data flows.
        if (mIsRecord == 1)
            return false;
        
        mOutputDataCB = cb;
        mIsRecord = 1;
        mRecordFilePath = filePath;
        return true;
    }
    
	@Override
	public boolean stopRecord()
    {
        if (mIsRecord == 0)
            return false;
        // The flag is cleared before stopSave, so packets arriving during its 500 ms wait are not
        // offered to the converter.
        mIsRecord = 0;
        stopSave();
        mRecordFilePath = null;
        mOutputDataCB = null;
        return true;
    }

	////////ad and callback
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
		@Override
		public void onDisplay(int port, byte[] data, int dataLen, int width,
				int height, int stamp, int frameType, int frameNum) {
			// mDisplay limits this to the first decoded frame, which posts message 102 with the
			// frame width and height and resets the retry count.
			if (!mDisplay) {
				mPlayTimeInfo.setDecodeTime();
				mPlayTimeInfo.setTotalTime();
				mCommunicator.setRealPlayType(mRealPlayType);
				sendMessage(102, width, height);
				// mDisplay置为true，表示已经开始显示
				mDisplay = true;
				mRetryCount = 0;
			}
		}    	
    };

	@Override
	public void setPlaySurface(SurfaceHolder holder) {
		super.setPlaySurface(holder);
		// A null holder means the surface is gone, so the ad thread is stopped and waited for
		// before the reference is dropped.
		if (holder == null && adThread != null) {
			adThread.requestExitAndWait();
			adThread = null;
		}
	}

	/**
	 * 开启录像
	 * @param hikHeader
	 * @param headerLen
	 * @return
	 */
	public boolean startSave(byte[] hikHeader, int headerLen) {
		if (-1 == mTransHandle) {
			mTransHandle = mStreamConvert.Create(hikHeader, headerLen, 5);
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");
				return false;
			}
			if (mCommunicator!=null && mCommunicator.getIsEncrypt()==1
					&& mCommunicator.getPassword()!=null) {
				byte[] secretKey = mCommunicator.getPassword().getBytes();
				if (!mStreamConvert.SetEncryptKey(mTransHandle,
						mCommunicator.getIsEncrypt(), secretKey, secretKey.length*8)) {
					if (!mStreamConvert.Release(mTransHandle))
					{
						LogUtil.debugLog(TAG,"StreamConvert Release fail");
					}
					mTransHandle = -1;
					return false;
				}
			}
			boolean startResult = false;
			// An output callback takes precedence over a file path. With neither set, startResult
			// stays false and the new handle is released.
			if (null != mOutputDataCB) {
				byte[] buf = new byte[1];
				int result = mStreamConvert.RegisterOutputDataCB(mTransHandle, mOutputDataCB, null);
				LogUtil.debugLog(TAG,"registerDataCb return + " + result);
				startResult = mStreamConvert.Start(mTransHandle, null, null);
			} else if (null != mRecordFilePath && mRecordFilePath.length() > 0){
				startResult = mStreamConvert.Start(mTransHandle, null, mRecordFilePath);
			}
			if (!startResult) {
				if (!mStreamConvert.Release(mTransHandle)) {
					LogUtil.debugLog(TAG,"StreamConvert Release fail");
				}
				mTransHandle = -1;
				LogUtil.debugLog(TAG, "StreamConvert start failed");
				return false;
			}
			
			LogUtil.debugLog(TAG, "start record");			
			return true;
		} else {
			// Once a converter exists, calls made through saveRecord pass the packet as data
			// rather than as a header.
			return inputData(hikHeader, headerLen);
		}
	}

	/**
	 * 输入数据
	 * @param dataBuf
	 * @param dataLen
	 * @return
	 */
	public boolean inputData(byte[] dataBuf, int dataLen) {
		if (mTransHandle >= 0) {
			if (!mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen)) {
				int nErrorNo = mStreamConvert.getLastError();
				LogUtil.errorLog(TAG, "input date error. error code is " + Integer.toHexString(nErrorNo) + "stream handle is " + mTransHandle);
				StringBuilder stringBuilder =  new StringBuilder("");
				// The whole failing buffer is dumped as two hex digits per byte; for example, byte
				// 0x0A becomes "0a".
				for(int i = 0; i < dataLen; i++)
				{
					int v = dataBuf[i] &0xFF;
					String hv = Integer.toHexString(v); 

					if (hv.length() < 2) 
					{ 
						stringBuilder.append(0); 
					}
					stringBuilder.append(hv); 
				}
				LogUtil.debugLog(TAG, stringBuilder.toString());
				return false;
			}
		}
		return true;
	}

	/**
	 * 输入录像数据
	 * @param pDataBuffer
	 * @param iDataSize
	 */
	private void saveRecord(byte[] pDataBuffer, int iDataSize) {
		if (mIsRecord != 1) {
			return;
		}
		// The first packet after arming opens the converter from the cached header, and that
		// packet itself is not fed. On failure the handle stays -1, so the next packet tries again
		// and message 108 is posted each time.
		if (-1 == mTransHandle) {
			if (!startSave(mHikHeader,mHeaderLen)) {
				sendMessage(108, 0, 0);
			}
		} else {
			if (!startSave(pDataBuffer, iDataSize)) {
				sendMessage(108, 0, 0);
			}
		}
	}



	/**
	 * 停止录像
	 * @return
	 */
	private boolean stopSave() {
		if (mTransHandle >= 0) {			
			if (!mStreamConvert.Stop(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");
			}
			try {
				// Waits 500 ms after Stop and before Release, and always returns true whatever the
				// converter reports.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!mStreamConvert.Release(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		return true;
	}

	public void setCameraInfo(CameraInfoEx cameraInfoEx) {
		// The cameraInfoEx argument is not used. A server ad URL is downloaded only when it
		// differs from the cached one. loadImageSync blocks the calling thread. With no
		// communicator there is no ad to load.
		if (mCommunicator == null) {
			return;
		}
		// The download is tried only when the server gives a non-empty URL that differs, ignoring
		// case, from the cached one.
		if(!TextUtils.isEmpty(mCommunicator.getAdUrl())
				&& !mCommunicator.getAdUrl().equalsIgnoreCase(mCommunicator.localInfo_getAdUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
			mAdBitmap = ImageLoader.getInstance().loadImageSync(mCommunicator.getAdUrl(),
					options);
			LogUtil.infoLog(TAG, "loadImageSync1:"+mCommunicator.getAdUrl());
		}
		// Falls back to the cached URL. If that also yields nothing, the cached URL is cleared and
		// one more load is tried with the cleared value.
		if(mAdBitmap == null) {
			mAdBitmap = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
			LogUtil.infoLog(TAG, "loadImageSync2:"+mCommunicator.localInfo_getAdUrl());
			if(mAdBitmap == null) {
				mCommunicator.localInfo_setAdUrl("");
				mAdBitmap = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
				LogUtil.infoLog(TAG, "loadImageSync3:"+mCommunicator.localInfo_getAdUrl());
			}
		} else {
			// Whenever a bitmap is held, including one kept from an earlier call, the server URL
			// becomes the cached one.
			mCommunicator.localInfo_setAdUrl(mCommunicator.getAdUrl());
		}
	}
///////////////////////////////stream client回调
	
	/**
	 * StreamClient信令回调
	 */
	@Override
	public void onFnGetSignalProccessResult(long clientHandle, int streamSsnId, int result) {
		LogUtil.debugLog(TAG, "onFnGetSignalProccessResult clientHandle:" + clientHandle + ", streamSsnId:"
				+ streamSsnId + ", result:" + result);
		// Worked example: result 5404 gives 245404, which is one of the four listed codes and is
		// posted as 395404. Other nonzero results are only logged.
		if (result != 0) {// 报错返回值要加240000
			LogUtil.debugLog(TAG, "StreamClient onFnGetSignalProccessResult..." + mRetryCount);
			int errorCode = 240000 + result;
			
			if(errorCode == 245404
			|| errorCode == 245544
			|| errorCode == 245410
			|| errorCode == 245405){
				sendMessage(103, errorCode + 150000, mRetryCount);
			}			
		}
	}

	/**
	 * StreamClient数据回调
	 */
	@Override
	public void onFnPopRecvData(long clientHandle, int streamSsnId, int dataType, byte[] data, int len) {
		LogUtil.verboseLog(TAG, "onFnPopRecvData clientHandle:" + clientHandle
				+ ",dataType:" + dataType + ",len:" + len);
		if(mStopStatus) {
			return;
		}
		
		// As with the CAS path, every packet of any type restarts the StreamClient timeout count.
		mStreamReconn = 0;
		switch (dataType) {
		// Every type other than 1 is treated as stream body data.
		case 1:// FRAME_HEAD:
			LogUtil.debugLog(TAG, "Stream data head len:" + len);
			mHikHeader = data;
			mHeaderLen = len;
			boolean ret = processStreamHeader(data, len);
			if (!ret) {
				LogUtil.errorLog(TAG, "MediaPlayer Header fail!");
			}else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			break;
		default:// 码流
			processStreamData(data, len);
			break;
		}
		// 检查是否需要保存视频
		saveRecord(data, len);
		// Header packets also reach saveRecord, so while a conversion runs they are fed to it as
		// data.
		if(streamReconnTimer == null) {
			startStreamReconnTimer();
		}
	}
	
	private void startStreamReconnTimer()
	{
		stopStreamReconnTimer();
		// 启动取流数据超时定时器
		streamReconnTimer = new Timer();
		streamReconnTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.v(TAG, ":" + mStreamReconn);
				if(mStopStatus) {
					cancel();
					stopStreamReconnTimer();
					return;
				}
				mStreamReconn++;
				// Same threshold as the CAS watchdog, but it reports 399997 through
				// handleStreamError.
				if(mStreamReconn > MAX_RECONN_TIMES) {
					cancel();
					handleStreamError(399997);
				}
			}
		};
		if(streamReconnTimer != null && streamReconnTimerTask != null) {
			streamReconnTimer.schedule(streamReconnTimerTask, 0L, 1000L);
		}
	}

	private void stopStreamReconnTimer()
	{
		LogUtil.debugLog(TAG, "stopStreamReconnTimer");
		if(streamReconnTimer != null) {
			streamReconnTimer.cancel();
			streamReconnTimer = null;
		}
		if(streamReconnTimerTask != null) {
			streamReconnTimerTask.cancel();
			streamReconnTimerTask = null;
		}
		mStreamReconn = 0;
	}

	private void handleStreamError(int errorCode) {
		// Stopping the timer first keeps a single stream timeout from being reported more than
		// once.
		stopStreamReconnTimer();
		sendMessage(103, errorCode, mRetryCount);
	}

	/**
	 * 码流解码显示
	 */
	@Override
	public void onDisplay(int port, byte[] data, int dataLen, int width,
			int height, int stamp, int frameType, int frameNum) {
		
		// Works the same way as mPlayerDisplayCB: only the first frame posts 102 and resets the
		// retry count. This one also assumes mCommunicator is set.
		if (!mDisplay) {
			mPlayTimeInfo.setDecodeTime();
			mPlayTimeInfo.setTotalTime();					
			mCommunicator.setRealPlayType(mRealPlayType);
			sendMessage(102, width, height);
			// mDisplay置为true，表示已经开始显示
			mDisplay = true;
			mRetryCount = 0;
		}
	}
	
	
}
