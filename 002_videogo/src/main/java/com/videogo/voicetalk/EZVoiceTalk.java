/*
 * Runs a two-way voice talk with a device, over a CAS session for the PISA play types or a TTS
 * talk handle for the P2P and stream play types, with one AudioEngine recording local sound and
 * playing remote sound. A start method checks its arguments and opens the transport, whose return
 * value picks the codec. It then opens the engine and starts recording and then playback. Recorded
 * frames come back through onRecordDataCallBack and leave through sendVoiceData, and remote frames
 * arrive through onDataCallBack and reach the engine in processRemoteVoiceData. Flags shared
 * across SDK, engine and timer threads gate every callback. Errors and volume go to the caller's
 * Handler, and transport errors or remote silence trigger restarts through EZVoiceTalkManager
 * until the retry count reaches 2.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.TTSClient.TTSClientCallback;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EZVoiceTalk voice play class
 */
public class EZVoiceTalk implements CASClientCallback, TTSClientCallback,
        AudioEngineCallBack.CaptureDataCallBack, AudioEngineCallBack.ErrorInfoCallBack, AudioEngineCallBack.RecordDataCallBack {
    private final static String  TAG = "EZVoiceTalk";

    /**
     * The reconnect timer ticks once per second and processRemoteVoiceData resets the count, so
     * the limit is crossed on the eleventh tick without remote data, about 10 seconds.
     */
    private final static int VOICE_CONNECT_TIMEOUT = 10;    // voice reconnect timeout in seconds

    /**
     * The constructor sets G711U, 16 bit, 8 kHz, mono and 32 kbit/s. Each transport start then
     * overwrites the codec type, sample rate and bit rate from the negotiated type; bit width,
     * channel and volume keep their constructor values.
     */
    private AudioCodecParam mAudioCodecParam = null;
    /**
     * Created once in the constructor and never reassigned; each session opens it and
     * closeAudioEngine closes it.
     */
    private AudioEngine mAudioEngine = null;
    /**
     * Becomes true only at the very end of a fully successful start and false in either stop
     * method. A start is refused while it is true, and the data callbacks drop everything while it
     * is false.
     */
    private boolean mIsTalking = false;

    private CASClient mCASClient = null;
    private TTSClient mTTSClient = null;
    /**
     * -1 means no CAS session. startCasVoiceCom reuses a handle that is not -1, and
     * stopCasVoiceCom sets it back to -1.
     */
    private int mSessionHandle = -1;
    /**
     * 0 means no TTS talk handle. startTtsVoiceCom reuses a nonzero handle, and stopTtsVoiceCom
     * sets it back to 0.
     */
    private int mTTSHandle = 0;

    /**
     * Chooses the transport branch in sendVoiceData, setVoiceTalkStatus and the restart task.
     */
    private int mRealPlayType = 0;

    private Handler mHandler = null;

    /**
     * Starts in state TTS_DATA_UNPRESS_CMD; each start sets it again from the device's talk
     * support.
     */
    private int mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
    /**
     * The state last sent on the wire. Each start resets it to 0, and sendVoiceData compares it
     * with mCmdType to detect a change of state.
     */
    private int mCurrentCmdType = 0;

    /**
     * Changed only by setStopStatus. Start methods check it between stages so that a stop arriving
     * mid-start aborts early, and every callback and the reconnect timer check it too.
     */
    private boolean mStoped = false;

    private CameraInfoEx mCameraInfoEx = null;          /** camara info. */
    private DeviceInfoEx mDeviceInfoEx = null;          /** devcie info. */
    private ST_STREAM_INFO mStreamInfo = null;          /** stream info. */
    private String mTTSUrl = null;

    private boolean mReportTalkVolume = false;

    /**
     * Flips on each capture buffer so that only every other buffer is measured: buffers 1, 3 and 5
     * give a volume message, while 2 and 4 only flip the flag back.
     */
    private boolean mProcessAudio = true;

    /**
     * Created lazily so restarts run one at a time. Stop methods shut it down and clear it, so the
     * next restart builds a new one.
     */
    private ExecutorService mSingleThreadExecutor = null;
    private EZVoiceTalkManager voiceTalkManager = null;
    /**
     * Incremented before each restart attempt and reset to 0 whenever remote data arrives. Once it
     * reaches 2, errors are reported to the Handler instead of starting another restart.
     */
    private int mRetryCount = 0;

    private Context mContext = null;

    /**
     * The request time is set when a transport starts, and the body and total times on every
     * remote data callback.
     */
    private PlayTimeInfo mPlayTimeInfo = null;

    private Timer mReconnTimer = null;
    private TimerTask mReconnTimerTask = null;
    private int mReconn = 0;    // reconnect count(second)

    /**
     * Constructor
     *
     * @param context         context
     * @param voiceTalkManager object
     */
    public EZVoiceTalk(Context context, EZVoiceTalkManager voiceTalkManager) {
        // Only takes the shared SDK instances from AppManager; no session or talk handle is opened
        // until a start method runs.
        mContext = context;
        this.voiceTalkManager = voiceTalkManager;
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();

        mAudioCodecParam = new AudioCodecParam();
        mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U;
        mAudioCodecParam.nBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
        mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
        mAudioCodecParam.nChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
        mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
        mAudioCodecParam.nVolume = 100;

        mAudioEngine = new AudioEngine(AudioEngine.CAE_INTERCOM);
        mPlayTimeInfo = new PlayTimeInfo();
    }

    /**
     * get play time information
     *
     * @return PlayTimeInfo.
     */
    public PlayTimeInfo getPlayTimeInfo() {
        // Returns the live object, which keeps changing as the session starts and data arrives,
        // not a snapshot.
        return mPlayTimeInfo;
    }

    @Override
    public void onRecordDataCallBack(byte[] data, int len) {
        // Frames recorded before a start completes, or after a stop, are dropped here and never
        // reach the transport.
        if (!mStoped && mIsTalking) {
            LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + len);
            LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + data[0] + data[1] + data[2] + data[3]);
            sendVoiceData(data, len);
        } else {
            LogUtil.debugLog(TAG, "onRecordDataCallBack return");
        }
    }

    @Override
    public void onCaptureDataCallBack(byte[] data, int len) {
        // Capture buffers are used only to measure volume; the frames actually sent come through
        // onRecordDataCallBack.
        if(!mReportTalkVolume) {
            return;
        }

        if (mProcessAudio) {
            processLocalAudioData(data, len);
            mProcessAudio = false;
        } else {
            mProcessAudio = true;
        }
    }

    @Override
    public void onErrorInfo(String type, String info) {
        LogUtil.errorLog(TAG, "onErrorInfo:" + type + "," + info);
    }

    /**
     * Set Handler.
     *
     * @param handler handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Set voice talk volume
     *
     * @param enable
     */
    public void setReportTalkVolume(boolean enable) {
        mReportTalkVolume = enable;
    }

    /**
     * Set voice talk button status.
     *
     * @param isPress
     */
    public void setVoiceTalkStatus(boolean isPress) {
        // Before any start mDeviceInfoEx is null, so the call only logs. Both play-type branches
        // set the same state, and any other play type leaves mCmdType unchanged.
        if (mDeviceInfoEx != null) {
            // For full-duplex devices the empty branch leaves mCmdType as the start method set it,
            // so button presses have no effect.
            if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_FULL_DUPLEX) {
                //full duplex
            } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                if (isPress) {
                    mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
                } else {
                    mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
                }
            } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                if (isPress) {
                    mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
                } else {
                    mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
                }
            }
        }
        LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
    }

    /**
     * Set real-time preview stop flag, if true call stopCasVoiceTalk, stopTtsVoiceTalk function to stop.
     *
     * @param stoped stop status
     */
    public void setStopStatus(boolean stoped) {
        // Only the setter changes this flag; neither start nor stop clears it. After a stop it
        // must be set back to false, or every later start returns at once without opening
        // anything.
        LogUtil.infoLog(TAG, "setStopStatus:" + stoped);
        this.mStoped = stoped;
    }

    /**
     * @throws InnerException, CASClientSDKException
     */
    public void startCasVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx,
                                  ST_STREAM_INFO streamInfo, int type) throws InnerException, CASClientSDKException {
        // Steps: check the arguments, store them, reset the talk state, open the CAS session, and
        // open the engine. Then set up recording (record parameters, record and capture callbacks,
        // startRecord) and then playback (play parameters, error callback, startPlay). Each
        // failure closes the engine and the CAS session before throwing 400027, 400026 or 400016.
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        // Only the PISA types are accepted; P2P and stream must go through startTtsVoiceTalk.
        if (type != EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                && type != EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            throw new InnerException("realPlayType is " + type, 400025);
        }

        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = type;
        mStreamInfo = streamInfo;

        // With talk support 1 the state is TTS_DATA_PRESS_CMD from the start; setVoiceTalkStatus
        // leaves it alone for such devices.
        if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_FULL_DUPLEX) {
            mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
        } else {
            mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
        }
        mCurrentCmdType = 0;

        // Check the stop flag before starting the CAS service;
        // a stop request may already have been handled
        if (mStoped) {
            // Returns without an exception and with mIsTalking still false, so the caller cannot
            // tell this apart from a start that succeeded.
            return;
        }

        // startCasVoiceCom sets the codec fields before the engine is configured. Running the
        // engine setup first would set it up with the constructor's G711U values.
        startCasVoiceCom();
        // Returning here leaves the new CAS session open; only stopCasVoiceCom, reached through
        // stopCasVoiceTalk, releases it.
        if (mStoped) {
            return;
        }

        if (mAudioEngine == null) {
            throw new InnerException("AudioEngine not init", 400029);
        }

        int ret = mAudioEngine.open();
        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret),
                    400027);
        }

        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
        // This call's result is replaced by the next line, so the 400026 check covers the callback
        // registrations and startRecord only.
        ret = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_RECORDE);
        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
        // The record callback supplies the frames that are sent, and the capture callback supplies
        // the volume measurements.
        ret = mAudioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret),
                    400026);
        }

        // 检擦退出流程是否执行
        if (mStoped) {
            return;
        }

        if (ret == 0) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_PLAY);
        }

        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        // The only place this path marks the session live; until here every data callback ignores
        // its input.
        mIsTalking = true;
    }

    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + sessionhandle + ", " + datatype + ", " + iDataSize);
        // Only datatype value 3 is passed on as remote audio; every other type is only logged.
        if(datatype == 3) {
            processRemoteVoiceData(pDataBuffer, iDataSize);
        }
    }

    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt
                + ", " + param1 + ", " + param2 + ", " + param3);
        if (!mStoped && mIsTalking) {
            // Only opt value 20 is acted on. For param1 0 it sends message 114 with arg1 380127
            // and param2 as a string. For param1 101, 102 or 103 it restarts while fewer than 2
            // retries have been made, and otherwise sends 114 with arg1 382000 plus param1, so
            // param1 102 gives 382102. Any other param1 is ignored.
            if (opt == 20) {
                if (param1 == 0) {
                    sendMessage(114, 380127, 0, String.valueOf(param2));
                } else if (param1 == 101
                        || param1 == 103
                        || param1 == 102) {
                    if (mRetryCount >= 2) {
                        sendMessage(114, 382000
                                + param1, mRetryCount, String.valueOf(param2));
                    } else {
                        handleRestartVoiceTalk();
                    }
                }
            }
        }
    }

    /**
     * Runs the restart on the executor so the calling SDK or timer thread returns at once instead
     * of blocking through the teardown and the one-second wait. Play types other than the four
     * handled do nothing.
     */
    private void handleRestartVoiceTalk() {

        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                        || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                    // Stopping first clears mIsTalking and the handle, so the manager's start
                    // passes its mIsTalking check and opens a new session. This also shuts down
                    // the executor running the task, but shutdown lets the running task finish.
                    stopCasVoiceTalk();
                    try {
                        // An interrupted sleep is only printed, and the restart goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Incremented before the start, so a failing first restart reports a count of
                    // 1 and a failing second restart reports 2.
                    mRetryCount++;
                    try {
                        voiceTalkManager.startCasVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        // A failed restart is reported as message 114 with the exception's error
                        // code and the retry count; no further restart is scheduled from here.
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                        || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM){
                    stopTtsVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mRetryCount++;
                    try {
                        voiceTalkManager.startRtspVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                }
            }
        });
    }

    public void startTtsVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx,
                                  String ttsUrl, int type) throws InnerException, TTSClientSDKException {
        // Follows the same stages and cleanup as startCasVoiceTalk, but opens a TTS talk handle on
        // mTTSUrl and releases it with stopTtsVoiceCom on failure.
        LogUtil.i(TAG," Enter startTtsVoiceTalk  .this:" +this);
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        // Only the stream and P2P types are accepted; the PISA types must go through
        // startCasVoiceTalk.
        if (type != EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM
                && type != EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P) {
            throw new InnerException("realPlayType is " + type, 400025);
        }

        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = type;
        mTTSUrl = ttsUrl;

        if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_FULL_DUPLEX) {
            mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
        } else {
            mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
        }
        mCurrentCmdType = 0;
        // Check the stop flag before starting the TTS service;
        // a stop request may already have been handled
        if (mStoped) {
            return;
        }

        // startTtsVoiceCom sets the codec fields that the engine setup below reads, so it has to
        // run first.
        startTtsVoiceCom();
        if (mStoped) {
            return;
        }

        int ret = mAudioEngine.open();
        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret),
                    400027);
        }

        LogUtil.i(TAG," startTtsVoiceTalk setAudioParam .this:" +this);
        ret = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_RECORDE);
        LogUtil.i(TAG," startTtsVoiceTalk setAudioCallBack .this:" +this);
        ret = mAudioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret),
                    400026);
        }

        // 检擦退出流程是否执行
        if (mStoped) {
            return;
        }

        if (ret == 0) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_PLAY);
        }

        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        mIsTalking = true;

    }

    @Override
    public void onDataCallBack(byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + iDataSize);
        // Unlike the CAS callback, every buffer from the TTS client is treated as remote audio.
        processRemoteVoiceData(pDataBuffer, iDataSize);
    }

    @Override
    public void onMessageCallBack(int opt) {
        // Any opt is treated as an error, with code TTSCLIENT_NO_ERROR plus opt. Code 360007 is
        // reported at once, as is any error once two retries have been made; otherwise a restart
        // is queued.
        if (!mStoped && mIsTalking) {
            int errorCode = TTSClientSDKException.TTSCLIENT_NO_ERROR + opt;
            if (mRetryCount >= 2 || errorCode == 360007) {
                sendMessage(114, errorCode, mRetryCount, null);
            } else {
                handleRestartVoiceTalk();
            }
        }

    }

    /**
     * TTS P2P status notices are ignored.
     */
    @Override
    public void onP2PStatus(int msgType, int status) {
    }

    /**
     * Stops playback, then recording, then closes the engine without checking its state, so the
     * failure paths and the stop methods all share it.
     */
    private void closeAudioEngine() {
        if (mAudioEngine != null) {
            mAudioEngine.stopPlay();
            mAudioEngine.stopRecord();
            mAudioEngine.close();
        }
    }

    /**
     * shutdown does not interrupt a task that is already running; clearing the field makes
     * handleRestartVoiceTalk create a fresh executor next time.
     */
    private void shutdownThreadExecutor() {
        if (mSingleThreadExecutor != null) {
            if (!mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor.shutdown();
            }
            mSingleThreadExecutor = null;
        }
    }

    public void stopCasVoiceTalk() {
        LogUtil.i(TAG," Enter stopCasVoiceTalk  .this:" +this);
        // Cleared first so that callbacks arriving during teardown drop their data before the
        // engine and session are released. mStoped is left unchanged.
        mIsTalking = false;
        stopReconnTimer();
        shutdownThreadExecutor();
        closeAudioEngine();
        stopCasVoiceCom();
    }

    public void stopTtsVoiceTalk() {
        LogUtil.i(TAG," Enter stopTtsVoiceTalk  .this:" +this);
        // Same teardown order as stopCasVoiceTalk, ending with the TTS handle instead of the CAS
        // session.
        mIsTalking = false;
        stopReconnTimer();
        shutdownThreadExecutor();
        closeAudioEngine();
        stopTtsVoiceCom();
    }

    private void processRemoteVoiceData(final byte[] pDataBuffer, final int iDataSize) {
        // Both counters reset before any other check, so any remote callback counts as a sign of
        // life, even one that is stopped, empty or zero-prefixed. This also restores the retry
        // budget.
        mRetryCount = 0;
        mReconn = 0;

        mPlayTimeInfo.setBodyTime();
        mPlayTimeInfo.setTotalTime();

        if (!mStoped && mIsTalking) {
            // Frames shorter than 4 bytes, or whose first four bytes are all zero, are not played;
            // they have already reset the counters above.
            if (pDataBuffer == null || iDataSize < 4
                    || (pDataBuffer[0] == 0 && pDataBuffer[1] == 0 && pDataBuffer[2] == 0 && pDataBuffer[3] == 0)) {
                LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
                return;
            }
            // The silence timer starts on the first playable frame, not at start, so silence
            // before any audio arrives is never timed.
            if (mReconnTimer == null) {
                startReconnTimer();
            }

            // When the device reports talk support 3 and the local side is in state
            // TTS_DATA_PRESS_CMD, incoming audio is not fed to the engine, so the remote side is
            // muted while this side holds the talk state.
            if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX
                    && mCmdType == TTSClient.TTS_DATA_PRESS_CMD) {
                LogUtil.infoLog(TAG, "processRemoteVoiceData press");
            } else {
                LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + iDataSize + ", " +
                        pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);
                // A failed input is only logged, and the frame is lost.
                int ret = mAudioEngine.inputData(pDataBuffer, iDataSize);
                if (ret != 0) {
                    LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
                }
            }
        } else {
            LogUtil.infoLog(TAG, "processRemoteVoiceData return");
        }
    }

    private void processLocalAudioData(byte[] pDataBuffer, int iDataSize) {
        if (!mStoped && mIsTalking) {
            // An empty or null capture buffer sends no volume message.
            if ((iDataSize <= 0) || (pDataBuffer == null)) {
                LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
                return;
            }

            // Volume messages are sent only in state TTS_DATA_PRESS_CMD.
            if (mCmdType == TTSClient.TTS_DATA_PRESS_CMD) {
                // The volume from Utils.getVoiceVolume goes as arg1 of message 116.
                sendMessage(116, Utils.getVoiceVolume(pDataBuffer, iDataSize), 0, null);
            }
        } else {
            LogUtil.infoLog(TAG, "processLocalAudioData return");
        }
    }

    /**
     * Internal cas voice talk flow
     * CreateSession->VoiceTalkStart->[VoiceTalkInputData]->VoiceTalkStop->DestroySession
     *
     * @throws CASClientSDKException
     */
    private void startCasVoiceCom() throws CASClientSDKException {
        // A session already open is reused. The error code is the CAS last error plus 380000, so a
        // last error of 5 gives 380005; it is only meaningful when createSession returns -1.
        int errorCode = 0;
        if (mSessionHandle == -1) {
            mSessionHandle = mCASClient.createSession(this);

            errorCode = mCASClient.getLastError() + 380000;
        }

        if (mSessionHandle == -1) {
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        }

        int iStreamMethod = 1;
        // A negative return is a failure; a non-negative return is the device's codec type, passed
        // to getCasAudioCodecType.
        int ret = mCASClient.voiceTalkStartEx(mSessionHandle, mStreamInfo, iStreamMethod, 1);
        // Read on success as well, but used only on the failure path below.
        errorCode = mCASClient.getLastError() + 380000;

        if (ret < 0) {
            LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + errorCode);
            // On failure the session is destroyed and the handle reset, so the next start creates
            // a new session.
            if (mSessionHandle != -1) {
                mCASClient.destroySession(mSessionHandle);
                mSessionHandle = -1;
            }
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        } else {
            getCasAudioCodecType(ret);
            mPlayTimeInfo.setRequestTime();
        }
    }

    /**
     * Maps 2 to G711A at 8 kHz and 32 kbit/s, 7 to AAC at 16 kHz and 64 kbit/s, and any other
     * value to G711U at 8 kHz and 32 kbit/s. It changes only these three fields.
     */
    private void getCasAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getCasAudioCodecType encodeType:" + encodeType);
        switch (encodeType) {
            case 2:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
                break;
            case 7:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
                break;
            default:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
                break;
        }
        LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * Uses the same mapping as getCasAudioCodecType, keyed by the TTSClient codec constants;
     * unknown values fall back to G711U.
     */
    private void getTtsAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getTtsAudioCodecType encodeType:" + encodeType);
        switch (encodeType) {
            case TTSClient.AUDIO_CODE_TYPE_G711_A:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
                break;
            case TTSClient.AUDIO_CODE_TYPE_AAC:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
                break;
            default:
                mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U;
                mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
                mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
                break;
        }
        LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * Internal tts voice talk flow
     * CreateTalk-> StartTalkEx-> [SendAudioData]-> StopTalk-> DestroyTalk
     *
     * @throws TTSClientSDKException
     */
    private void startTtsVoiceCom() throws TTSClientSDKException {
        // createTalk reports failure as handle 0 with no last-error value, so a fixed 360101 is
        // used. Any startTalkEx return below 0 or above 1000 is a failure that destroys the
        // handle; for example, 1001 throws TTSCLIENT_NO_ERROR plus 1001. A return from 0 to 1000
        // picks the codec.
        LogUtil.i(TAG,"Enter startTtsVoiceCom  .this:" +this);
        int errorCode = 0;
        if (mTTSHandle == 0) {
            mTTSHandle = mTTSClient.createTalk(this);
            errorCode = 360101;
        }
        LogUtil.i(TAG," startTtsVoiceCom createTalk: mTTSHandle," +mTTSHandle+" .this:"+this);
        if (mTTSHandle == 0) {
            throw new TTSClientSDKException("startTtsVoiceCom fail", errorCode);
        }

        int ret = mTTSClient.startTalkEx(mTTSHandle, mTTSUrl);
        errorCode = ret + TTSClientSDKException.TTSCLIENT_NO_ERROR;
        LogUtil.i(TAG," startTtsVoiceCom startTalkEx: errcode,"+errorCode+" .this:"+this);
        if (ret < 0 || ret > 1000) {
            if (mTTSHandle != 0) {
                mTTSClient.destroyTalk(mTTSHandle);
                mTTSHandle = 0;
            }
            throw new TTSClientSDKException("startTtsVoiceCom fail:" + mTTSUrl, errorCode);
        } else {
            getTtsAudioCodecType(ret);
            mPlayTimeInfo.setRequestTime();
        }
    }

    /**
     * Stop and destroy failures are only logged. The handle is reset to -1 anyway, so a later
     * start never reuses a half-closed session.
     */
    private void stopCasVoiceCom() {
        int errorCode;
        if (mSessionHandle != -1 && mCASClient != null) {
            if (!mCASClient.voiceTalkStop(mSessionHandle)) {
                errorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:" + errorCode);
            }

            if (!mCASClient.destroySession(mSessionHandle)) {
                errorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + errorCode);
            }
            LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
            mSessionHandle = -1;
        }
    }

    /**
     * Like stopCasVoiceCom, it logs failures and clears the handle regardless.
     */
    private void stopTtsVoiceCom() {
        if (mTTSHandle != 0 && mTTSClient != null) {
            if (!mTTSClient.stopTalk(mTTSHandle)) {
                LogUtil.errorLog(TAG, "mTTSClient stopTalk fail");
            }

            if (!mTTSClient.destroyTalk(mTTSHandle)) {
                LogUtil.errorLog(TAG, "mTTSClient destroyTalk fail");
            }
            LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
            mTTSHandle = 0;
        }
    }

    /**
     * Sends one recorded frame over the transport picked by the play type. For half-duplex
     * devices, a press gives one packet typed PRESS and then NOMAL packets. A release gives one
     * zeroed packet typed UNPRESS and then zeroed NOMAL packets. Full-duplex devices always send
     * NOMAL.
     */
    private void sendVoiceData(byte[] pDataBuffer, int iDataSize) {
        if (!mStoped && mIsTalking) {
            if (pDataBuffer == null || iDataSize < 4) {
                LogUtil.debugLog(TAG, "sendVoiceData data null");
                return;
            }
            LogUtil.infoLog(TAG, "sendVoiceData nCodecType:" + mAudioCodecParam.nCodecType + ", iDataSize:" + iDataSize);
            if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                if (mCASClient == null || mSessionHandle == -1) {
                    LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
                    return;
                }
                int type = TTSClient.TTS_DATA_NOMAL_CMD;
                int errorCode = 0;
                // mCmdType is read once, so a concurrent setVoiceTalkStatus cannot make the zero
                // fill, the packet type and the state update disagree within one packet.
                int cmdType = mCmdType;
                // In state TTS_DATA_UNPRESS_CMD the captured buffer is zeroed in place, so silence
                // is sent while the stream stays open.
                if (cmdType == TTSClient.TTS_DATA_UNPRESS_CMD) {
                    Arrays.fill(pDataBuffer, (byte) 0);
                    LogUtil.infoLog(TAG, "sendVoiceData fill 0");
                }
                // For talk support 3 the state value is sent as the packet type only on the first
                // packet after a change; every other packet goes as TTS_DATA_NOMAL_CMD.
                if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX
                        && mCurrentCmdType != cmdType) {
                    type = cmdType;
                }
                LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:" + type + ", " +
                        pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);
                // On failure the packet is logged and dropped; it is not retried.
                if (!mCASClient.voiceTalkInputDataEx(mSessionHandle, pDataBuffer, iDataSize, type)) {
                    errorCode = 380000 + mCASClient.getLastError();
                    LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:" + errorCode);
                }

                // Updated even when the send failed and for full-duplex devices, so a state change
                // is announced only once.
                if (mCurrentCmdType != cmdType) {
                    mCurrentCmdType = cmdType;
                    LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:" + mCurrentCmdType);
                }
            } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                if (mTTSClient == null || mTTSHandle == 0) {
                    LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
                    return;
                }
                // The same snapshot-and-announce logic as the CAS branch, but the TTS client gives
                // no error code on failure.
                int cmdType = mCmdType;
                if (cmdType == TTSClient.TTS_DATA_UNPRESS_CMD) {
                    Arrays.fill(pDataBuffer, (byte) 0);
                    LogUtil.infoLog(TAG, "sendVoiceData fill 0");
                }
                int type = TTSClient.TTS_DATA_NOMAL_CMD;
                if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX
                        && mCurrentCmdType != cmdType) {
                    type = cmdType;
                }
                LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:" + type + ", " +
                        pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);
                if (!mTTSClient.inputAudioDataEx(mTTSHandle, pDataBuffer, iDataSize, type)) {
                    LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
                }

                if (mCurrentCmdType != cmdType) {
                    mCurrentCmdType = cmdType;
                    LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx mCurrentCmdType:" + mCurrentCmdType);
                }
            }
        } else {
            LogUtil.debugLog(TAG, "sendVoiceData return");
        }
    }

    /**
     * The task runs every 1000 ms with no initial delay, and each tick adds one to mReconn, which
     * processRemoteVoiceData resets to 0. The counter therefore measures whole seconds since the
     * last remote frame.
     */
    private void startReconnTimer() {
        stopReconnTimer();
        mReconnTimer = new Timer();
        mReconnTimerTask = new TimerTask() {
            public void run() {
                LogUtil.infoLog(TAG, "startReconnTimer mReconn:" + mReconn);
                if (mStoped) {
                    this.cancel();
                    stopReconnTimer();
                } else {
                    mReconn++;
                    // The first tick at time 0 makes mReconn 1, so the eleventh tick, at about 10
                    // seconds, gives 11, which is above the limit. The task then cancels itself,
                    // but mReconnTimer stays set, so no new timer starts until a stop method
                    // clears it.
                    if (mReconn > VOICE_CONNECT_TIMEOUT) {
                        this.cancel();
                        if (mRetryCount >= 2) {
                            LogUtil.infoLog(TAG, "startReconnTimer mRetryCount:" + mRetryCount);
                            // Once two retries have been made, the silence is reported as message
                            // 114 with arg1 400030 and the retry count, and no restart follows.
                            sendMessage(114, 400030, mRetryCount, null);
                        } else {
                            handleRestartVoiceTalk();
                        }
                    }
                }
            }

        };

        if (mReconnTimer != null && mReconnTimerTask != null) {
            mReconnTimer.schedule(mReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Can be called when nothing is running. It also zeroes mReconn, so a new timer always counts
     * from 0.
     */
    private void stopReconnTimer() {
        LogUtil.debugLog(TAG, "stopReconnTimer");
        if (mReconnTimer != null) {
            mReconnTimer.cancel();
            mReconnTimer = null;
        }
        if (mReconnTimerTask != null) {
            mReconnTimerTask.cancel();
            mReconnTimerTask = null;
        }
        mReconn = 0;
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        // With no Handler set, every status, error and volume message is dropped.
        if (mHandler == null) {
            return;
        }

        // The message comes from the Handler's pool and is handled on that Handler's thread, not
        // on the SDK or timer thread that sent it.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Every 200 ms, with no initial delay, passes the 252-byte data buffer to sendVoiceData, which
     * sends it only while talking and not stopped.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            public void run() {
                sendVoiceData(data,len);
            }

        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 200);
    }

    /**
     * Cancels both the timer and its task and clears them, so startUpdateTimer can call it first
     * without leaving an older timer running.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * The buffer sendVoiceData may zero in place in state TTS_DATA_UNPRESS_CMD; len matches its
     * length.
     */
    private byte[] data = new byte[252];
    private int len = 252;
}
