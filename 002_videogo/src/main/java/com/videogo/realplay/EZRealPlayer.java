/*
 * Starts and stops live preview of a device channel through one of two native clients.
 * realPlayByCas opens a CASClient session after fetching the device operation code, retrying on
 * set errors, while realPlayByStreamClient opens a StreamClient stream with a channel token over
 * up to three attempts. stopCasRealPlay or startPlayByCas closes the CAS session through
 * closeCasConn, and stopPlayByStreamClient frees the stream through releaseStreamClient. Both
 * start paths poll mStopStatus between blocking calls, so another thread can abort them with
 * setStopStatus(true). Status becomes 3 after a successful start and 2 after a stop.
 */
package com.videogo.realplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.streamclient.CLN_REALSTREAM_INFO_S;
import com.dalsabex.streamclient.StreamClient;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 *@类描述: 实时播放.
 */
public class EZRealPlayer extends MediaPlayer {
	private static final String TAG = "EZRealPlayer";
	/**
	 * Taken from AppManager once, in the constructor; realPlayByCas throws before doing anything
	 * if it is null.
	 */
	private CASClient mCASClient = null;// CasClient
	/**
	 * Handle of the open CAS session, or -1 when there is none; closeCasConn ignores -1, and each
	 * caller of closeCasConn resets the handle to -1 right after.
	 */
	private int mSessionHandle = -1;// SessionHandle
	/**
	 * Set to 3 when a start succeeds and to 2 by each stop method; it stays 0 until one of these
	 * runs.
	 */
	private int mStatus = 0;
	private StreamClient mStreamClient = null; // StreamClient
	private EZPlayerConfiguration mPlayerConfiguration;//视频播放配置

	/**
	 * 0 means no StreamClient instance is held; releaseStreamClient does nothing when it is 0.
	 */
	private long mStreamClientHandle = 0l; // StreamClientHandle
	/**
	 * Session id from startRealStream; any negative value counts as failure, and -1 marks that no
	 * stream session is open.
	 */
	private int mStreamSsnId = -1; // StreamClientSessionId
	private DeviceInfoEx mDeviceInfoEx = null;// DeviceInfoEx
	/**
	 * Access token used as the CAS session ID; it is read at construction and again at each
	 * realPlayByCas, so a refreshed token is picked up.
	 */
	private String mSessionID = null;
	private ST_STREAM_INFO mStreamInfo = null;// 连接参数
	private String mHardwareCode = null;
	private Handler mHandler = null;// 主界面的handler
	/**
	 * Polled by both start paths between blocking steps; when it is true they return without
	 * throwing and leave anything already opened for the stop methods to release.
	 */
	private boolean mStopStatus = false;
	/**
	 * Compared with EZRealPlayerManager constants in realPlayByCas to choose direct connection and
	 * the stream method.
	 */
	private int mRealPlayType = 0;
	private AppManager mAppManager = null;
    
	private CameraInfoEx mCameraInfoEx = null;// CameraInfoEx
	private PlayTimeInfo mPlayTimeInfo = null;// 播放时间
    private Context mContext = null;
	/**
	 * Handed to createSession and creatStreamClient, so it must be set before a start call to
	 * apply to that session.
	 */
	private EZDataConsumer mDataConsumer;
    private EZLimitStreamController.LimitStreamOps mLimitStreamOps;

	/**
	 * Created only in the constructor and only when a configuration is passed; otherwise it stays
	 * null and the stop paths skip stopping its timer.
	 */
	private EZLimitStreamController mLimitStreamController;
	/**
	 * @函数描述: 构造播放器, 有播放配置时创建流量限制控制器
	 * @参数:
	 *       @param context
	 *       @param playerConfiguration
	 *       @param limitStreamOps
	 */
	public EZRealPlayer(Context context, EZPlayerConfiguration playerConfiguration,
						EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mContext = context;
 		mAppManager = AppManager.getInstance();
		// A missing native client does not stop construction; each start method checks its own
		// client again and throws then.
		mCASClient = mAppManager.getCASClientSDKInstance();
		if (null == mCASClient) {
			LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
		}
		mStreamClient = mAppManager.getStreamClientSDKInstance();
		if (null == mStreamClient) {
			LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
		}
		mSessionID = LocalInfo.getInstance().getAccessToken();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		mPlayTimeInfo = new PlayTimeInfo();
        mLimitStreamOps = limitStreamOps;
        mPlayerConfiguration = playerConfiguration;
        if (mPlayerConfiguration != null) {
            mLimitStreamController = new EZLimitStreamController(mContext, mLimitStreamOps);
            // The configured limit time is multiplied by 1000 before use, so 30 becomes 30000,
            // while the dialog time is fixed at 8000.
            mLimitStreamController.setLimitDialogTime(8000)
                    .setLimitTime(mPlayerConfiguration.getStreamLimitTime() * 1000)
                    .setLimitSwitch(mPlayerConfiguration.getStreamLimitSwitch());
        }
    }

    /**
     * @fun setPlayerConfiguration
     * @description 设置播放策略
     * @param playerConfiguration
     */
    public void setPlayerConfiguration(EZPlayerConfiguration playerConfiguration) {
        // Only replaces the stored configuration; the limit controller built in the constructor is
        // neither created nor reconfigured here.
        mPlayerConfiguration = playerConfiguration;
    }

    /**
     * 数据回调
     * @param consumer
     */
    public void setDataConsumer(EZDataConsumer consumer) {
        mDataConsumer = consumer;
    }

    /**
	 * @函数名: getPlayTimeInfo
	 * @接口类型: public
	 * @函数描述: 获取播放时间.
	 * @返回值: (PlayTimeInfo)
	 */
	public PlayTimeInfo getPlayTimeInfo() {
 		return mPlayTimeInfo;
	}
	
	public int getRealPlayType() {
 		return mRealPlayType;
	}

	public void setRealPlayType(int realPlayType) {
		mRealPlayType = realPlayType;
		// Each change of play type also calls setTypeTime on the play-time record.
		mPlayTimeInfo.setTypeTime();
	}
	
	public void setStopStatus(boolean isStop) {
		mStopStatus = isStop;
	}
	
	public boolean getStopStatus() {
 		return mStopStatus;
	}

	/**
	 * @函数名: getDevOperationCode
	 * @接口类型: private
	 * @函数描述: 获取设备操作码
	 * @返回值: (void)
	 */
	private void getDevOperationCode() throws CASClientSDKException {
		// Fetches the operation code, key and encryption type from the CAS server only when the
		// code or key is missing, trying at most three times. A stop request returns without
		// throwing. If the code or key is still missing after the loop, it throws with the last
		// error code.
		LogUtil.debugLog(TAG, "getDevOperationCode");
		List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		// The CAS server address and port come from the device record itself.
		mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		// 如果没有取到操作码和加密秘钥, 则去取一下
		if (mDeviceInfoEx.getOperationCode() == null
				|| mDeviceInfoEx.getEncryptKey() == null) {
			boolean result = false;
			int errorcode = 0;
			for (int i = 0; i < 3; i++) {
				if (mStopStatus) {
					return;
				}
				result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
						mSessionID, mHardwareCode, new String[] { mDeviceInfoEx
								.getDeviceID() }, 1, devInfoList);
				// Error codes are 380000 plus the client's last error, so a last error of 3 gives
				// 380003.
				errorcode = 380000
						+ mCASClient.getLastError();
				if (result && devInfoList.size() > 0) {
					// Only the first returned entry is used, since a single device ID was
					// requested.
					mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
					mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
					mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
					break;
				}
			}
			// 重试3次，如果devInfoList还是0就抛出异常.
			if (mDeviceInfoEx.getOperationCode() == null
					|| mDeviceInfoEx.getEncryptKey() == null) {
				// Reached only after the three attempts ran without a stop request; the thrown
				// code is from the last attempt.
				throw new CASClientSDKException(
						"devInfoList size 0", errorcode);
			}
		}
	}

	/**
	 * @函数名: realPlayByCas
	 * @接口类型: public
	 * @函数描述: 启动实时预览.
	 * @返回值: (void)
	 */
	public void realPlayByCas(int eChannelNo, int streamID,
                              DeviceInfoEx eDeviceInfoEx) throws CASClientSDKException,
            PlaySDKException {
		// Opens a CAS session and makes at most two start attempts. Errors 380042 and 380003 clear
		// the cached operation code and key so the next attempt fetches them again, a fixed set of
		// other codes retries as is, and any other code throws at once.
		LogUtil.debugLog(TAG, "newDeviceStartPlay");
		mDeviceInfoEx = eDeviceInfoEx;
		// mCASClient创建不成功，抛出异常
		if (mCASClient == null) {
			throw new CASClientSDKException(
					"net sdk eques null",
					389998);
		}
		
		if (mStopStatus) {
			return;
		}
		// Posts message 126 to the UI handler before the session is created.
		sendMessage(126, 0, 0);
		
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 创建SessionID
        mSessionHandle = mCASClient.createSession(mDataConsumer);
		// -1 means createSession failed; otherwise the handle is kept for the retry loop below and
		// for closeCasConn.
		if (-1 == mSessionHandle) {
			throw new CASClientSDKException(
					"create cas session fail:",
					380000
							+ mCASClient.getLastError());
		}
		if (mStopStatus) {
			return;
		}
		int index = 0;
		int maxRetryCount = 2;// 最大重试次数
		boolean result = false;
		int errorcode = 0;
		while (index < maxRetryCount) {
			index++;
			if (mStopStatus) {
				return;
			}
			// 获取设备验证码
			getDevOperationCode();
			if (mStopStatus) {
				return;
			}
			// getStreamInfo is asked for a direct connection only for the PISA_OUTSIDE play type.
			boolean isDirectConnect = mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE;
			mStreamInfo = mDeviceInfoEx.getStreamInfo(eChannelNo, streamID, isDirectConnect);
			if (mStopStatus) {
				return;
			}
			// Stream method 1 is the default; only P2P play uses 2.
			int iStreamMethod = 1;
			if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P) {
				iStreamMethod = 2;
			}
			result = mCASClient.start(mSessionHandle, mStreamInfo,
					iStreamMethod);
			errorcode = 380000
					+ mCASClient.getLastError();
			if (result) {
				errorcode = 0;
				setStatus(3);
				break;
			} else {
				// 清除操作码后重试
				if (errorcode == 380042
						|| errorcode == 380003) {
					// Example: the first start fails with last error 42, giving 380042. Code and
					// key are cleared and index 1 is below 2, so the loop fetches them again and
					// retries. A second such failure closes the session and throws with attempt
					// count 2.
					mDeviceInfoEx.setOperationCode(null);
					mDeviceInfoEx.setEncryptKey(null);
					if (index >= maxRetryCount) {
                        // 同步关闭连接
                        closeCasConn(mSessionHandle);
						mSessionHandle = -1;
						throw new CASClientSDKException(
								"real paly fail:", errorcode, index);
					} else {
						// 尝试重试
						continue;
					}
				} else if (errorcode == 380204
						|| errorcode == 380203
						|| errorcode == 380212
						|| errorcode == 380213
						|| errorcode == 380209
						|| errorcode == 380201) {
					// 达到最大重试次数仍然失败，则抛出异常
					if (index >= maxRetryCount) {
						// These codes retry with the cached credentials; only on the last attempt
						// is the session closed before throwing.
						closeCasConn(mSessionHandle);
						mSessionHandle = -1;
						throw new CASClientSDKException(
								"real paly fail:", errorcode, index);
					} else {
						// 尝试重试
						continue;
					}
				} else {
					// Any other code throws on the first attempt without closing the session, so
					// mSessionHandle stays set for stopCasRealPlay to close.
					throw new CASClientSDKException(
							"real paly fail:", errorcode, index);
				}
			}
		}
	}

    /**
     * Runs the same steps as stopCasRealPlay: it stops the limit timer if one exists, closes the
     * CAS session, resets the handle and sets status 2.
     */
    public void startPlayByCas() {
        if(mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
    }
	/**
	 * @函数名: closeCasConn
	 * @接口类型: private
	 * @函数描述: 关闭这条SessionID上的所有预览
	 * @参数:
	 *       @param eSessionHandle
	 * @返回值: (void)
	 */
	private void closeCasConn(int eSessionHandle) {
		// Does nothing without a client or with handle -1; stop and destroySession are both called
		// even if stop fails, and failures are only logged.
		if (mCASClient != null && eSessionHandle != -1) {
			LogUtil.infoLog(TAG, "CASClient is stopping...");
			// 不管成功不成功都断开连接
			boolean result = mCASClient.stop(eSessionHandle);
			int errorcode = 0;
			if (!result) {
				errorcode = 380000
						+ mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + errorcode);
			}
			// 删除创建的Session
			result = mCASClient.destroySession(eSessionHandle);
			if (!result) {
				errorcode = 380000
						+ mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + errorcode);
			}
			LogUtil.debugLog(TAG, "mCASClient stop OK");
		}
	}

	/**
	 * @函数名: setStatus
	 * @接口类型: public
	 * @函数描述: 设置当前的状态.
	 * @参数:
	 *       @param status
	 * @返回值: (void)
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * @函数名: getStatus
	 * @接口类型: public
	 * @函数描述: 获取当前的播放状态.
	 * @返回值: (int)
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * @函数名: setCameraInfo
	 * @接口类型: public
	 * @函数描述: 设置CameraInfoEx
	 * @返回值: void
	 */
	public void setCameraInfo(CameraInfoEx eCameraInfoEx) {
		mCameraInfoEx = eCameraInfoEx;
	}

	/**
	 * @函数名: setHandler
	 * @接口类型: public
	 * @函数描述: 设置主界面的handler
	 * @参数:
	 *       @param handler
	 * @返回值: (void)
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * @函数名: sendMessage
	 * @接口类型: public
	 * @函数描述: 发送消息
	 * @参数:
	 *       @param eWhat handler消息码
	 *       @param eAiArg1 int型参数1
	 *       @param eAiArg2 int型参数2
	 * @返回值: (void)
	 */
	public void sendMessage(int eWhat, int eAiArg1, int eAiArg2) {
		// Without a handler the message is dropped after a log line.
		if (mHandler == null) {
			LogUtil.errorLog(TAG, "sendMessage mHandler is null");
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = eWhat;
		msg.arg1 = eAiArg1;
		msg.arg2 = eAiArg2;
		mHandler.sendMessage(msg);
	}

    /**
     * 使用StreamClient SDK协议实时预览
     */
    public synchronized void realPlayByStreamClient(DeviceInfoEx deviceInfoEx, int streamType)
            throws BaseException {
        // Synchronized with stopPlayByStreamClient, so a stop on another thread waits for this
        // loop to end; setStopStatus, which is not synchronized, is the way to abort it early.
        LogUtil.i(TAG, "Enter startPlayByStreamClient: streamType:" + streamType);
        mDeviceInfoEx = deviceInfoEx;

        // Throws with code 390000 when the client is missing, before the stop flag is read.
        if (null == mStreamClient) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
            throw new BaseException("StreamClient start failed!",
                    390000);
        }
        if (mStopStatus) {
            return;
        }
        sendMessage(126, 0, 0);
        if (mStopStatus) {
            return;
        }
        int index = 0;
        int errorcode = 390000;
        // Both a token fetch failure and a stream start failure use up one of the three attempts.
        int maxRetryCount = 3;// 最大重试次数
        while (index < maxRetryCount) {
            index++;
            if (mStopStatus) {
                return;
            }
            String token = null;
            // A token failure retries; on the third attempt its own error code is rethrown with
            // the attempt count.
            try {
                token = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
            } catch (BaseException e1) {
                if (index >= maxRetryCount) {
                    throw new BaseException("StreamClient getVtduToken failed!", e1.getErrorCode(),
                            index);
                } else {
                    continue;
                }
            }
            int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
            CLN_REALSTREAM_INFO_S realStreamInfo = new CLN_REALSTREAM_INFO_S();
            realStreamInfo.channelNumber = mCameraInfoEx.getChannelNo();
            realStreamInfo.streamType = streamType;
            realStreamInfo.clnIspType = ispType;
            realStreamInfo.clnType = 2;
            realStreamInfo.serial = mDeviceInfoEx.getDeviceID();
            realStreamInfo.businessType = 2;
            realStreamInfo.streamSvrAddr = mDeviceInfoEx.getVtmIp();
            realStreamInfo.streamSrvPort = mDeviceInfoEx.getVtmPort();
            realStreamInfo.token = token;

            // A new client is created on each attempt. A zero handle sets 399998, and it takes the
            // failure branch only while mStreamSsnId is still negative, as it is after the reset
            // below or from its initial -1.
            mStreamClientHandle = mStreamClient.creatStreamClient(mDataConsumer);
            if (0l == mStreamClientHandle) {
                errorcode = 399998;
            } else {
                mStreamSsnId =
                        mStreamClient.startRealStream(mStreamClientHandle, false, realStreamInfo);
                LogUtil.i(TAG, "startPlayByStreamClient: 111");
                // Turns the session id into an error code: -5406 gives 395406, which the token
                // branch below handles, while an id of 0 or more skips the failure branch.
                errorcode = 390000 - mStreamSsnId;
            }
            if (mStreamSsnId < 0) {
                LogUtil.i(TAG, "startPlayByStreamClient fail reason: mStreamSsnId < 0");
                // The failed client is freed and both fields are reset before any retry, so each
                // attempt starts from an empty state.
                releaseStreamClient(mStreamClientHandle, mStreamSsnId);
                mStreamSsnId = -1;
                mStreamClientHandle = 0;
                // 拿到流信息，失败的原因
                if (errorcode == 395406
                        || errorcode == 395413) {
                    // token错误，清除缓存的token
                    LogUtil.i(TAG, "startPlayByStreamClient: token error, clear tokens");
                    // For token errors, the tokens OblatixAPI holds are cleared, then control
                    // falls through to the retry check below.
                    OblatixAPI.getInstance().clearVtduTokens();
                } else if (errorcode == 395491) {
                    // For 395491, the thread waits 500 ms and then reaches the retry check.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (errorcode == 395404
                        || errorcode == 395544
                        || errorcode == 395410) {
                    // 这些错误不重试
                    throw new BaseException("StreamClient startRealStream failed!",
                            errorcode + 150000, index);
                }
                // Codes 395404, 395544 and 395410 have already thrown; other failures retry until
                // the third attempt. Thrown codes add 150000, so 395406 becomes 545406.
                if (index >= maxRetryCount) {
                    throw new BaseException("StreamClient startRealStream failed!",
                            errorcode + 150000, index);
                } else {
                    continue;
                }
            } else {
                LogUtil.i(TAG, "startPlayByStreamClient: 333");
                // Success leaves the client handle and session id in the fields for
                // stopPlayByStreamClient to release.
                setStatus(3);
                break;
            }
        }
    }

	/**
	 * @函数名: stopCasRealPlay
	 * @接口类型: public
	 * @函数描述: 停止CAS预览操作
	 * @返回值: void
	 */
	public void stopCasRealPlay() {
        // Can run when no session is open, since closeCasConn skips handle -1; status still
        // becomes 2.
        if(mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        closeCasConn(mSessionHandle);
		mSessionHandle = -1;
		setStatus(2);
	}

	/**
	 * @函数名: stopPlayByStreamClient
	 * @接口类型: public
	 * @函数描述: 停止预览操作
	 * @返回值: (void)
	 */
	public synchronized void stopPlayByStreamClient() {
		// Waits for any running realPlayByStreamClient, since both are synchronized, then frees
		// the stream, resets both fields and sets status 2.
		releaseStreamClient(mStreamClientHandle, mStreamSsnId);
		mStreamSsnId = -1;
		mStreamClientHandle = 0;
		setStatus(2);
	}

	/**
	 * @函数名: releaseStreamClient
	 * @接口类型: private
	 * @函数描述: 释放StreamClient
	 * @参数:
	 *       @param eStreamClientHandle StreamClientHandle
	 *       @param eStreamSessionId SessionId
	 * @返回值: (void)
	 */
	private void releaseStreamClient(long eStreamClientHandle,
                                     int eStreamSessionId) {
		// The stream is stopped only when the handle is nonzero and the session id is 0 or more,
		// and the client is deleted whenever the handle is nonzero. The assignments below change
		// only the parameters, so callers reset the fields themselves.
		if (mStreamClient != null) {
			if (eStreamClientHandle != 0 && eStreamSessionId >= 0) {
				LogUtil.debugLog(TAG, "stopRealStream:" + eStreamSessionId);
				mStreamClient.stopRealStream(eStreamClientHandle,
                        eStreamSessionId);
				eStreamSessionId = -1;
			}
			if (eStreamClientHandle != 0) {
				LogUtil.debugLog(TAG, "deleteStreamClient:" + eStreamClientHandle);
				mStreamClient.deleteStreamClient(eStreamClientHandle);
				eStreamClientHandle = 0;
			}
		}
	}
}
