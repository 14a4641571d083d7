/*
 * Runs a two-way voice talk session with a device. A start method opens a transport (the CAS
 * client for the PISA play types, the TTS client for the P2P and stream play types) and learns the
 * audio codec from it. It then opens the audio engine for recording and playback with that codec.
 * Encoded microphone frames come back through the engine's record callback and go out through
 * sendVoiceData, while remote frames from either client's data callback are fed to the engine for
 * playback. mCmdType decides whether outgoing frames carry real or zeroed audio and which press
 * command goes with them. Connection errors and a one-second watchdog restart the talk through
 * VoiceTalkManager on a single-thread executor, up to two times in a row before an error reaches
 * the Handler.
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
 * Implements the callback interfaces of both transport clients and of the audio engine, so one
 * instance receives remote data, connection messages, encoded and raw microphone frames and engine
 * errors. These callbacks run on SDK threads and share the fields below without locking.
 */
public class VoiceTalk implements CASClientCallback,TTSClientCallback,
        AudioEngineCallBack.CaptureDataCallBack, AudioEngineCallBack.ErrorInfoCallBack,
        AudioEngineCallBack.RecordDataCallBack {

    private final static String TAG = "VoiceTalk";

    /**
     * 资源定义
     */
    private AudioCodecParam mAudioCodecParam = null;
    /**
     * Created once in the constructor in intercom mode and reused across starts; each stop closes
     * it and each start reopens it.
     */
    private AudioEngine mAudioEngine = null;
    /**
     * True only after a start call has completed every step. Either stop method clears it first,
     * so callbacks already running drop their data.
     */
    private boolean mIsTalking = false;
    /**
     * Shared SDK instances obtained from AppManager; only the session and talk handles below are
     * created and destroyed by this object.
     */
    private CASClient mCASClient = null;
    private TTSClient mTTSClient = null;
    /**
     * -1 means no CAS session. startCasVoiceCom reuses a live handle, and stopCasVoiceCom always
     * resets it to -1.
     */
    private int mSessionHandle = -1;
    /**
     * 0 means no TTS talk; the TTS methods use 0 the way the CAS methods use -1.
     */
    private int mTTSHandle = 0;
    /**
     * Selects which transport sendVoiceData and the restart task use; only the start methods set
     * it.
     */
    private int mRealPlayType = 0;

    /**
     * 状态定义
     */
    private Handler mHandler = null;
    /**
     * Command wanted for outgoing frames. The start methods and setVoiceTalkStatus write it;
     * sendVoiceData and the receive path read it.
     */
    private int mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
    /**
     * Last command actually sent with a frame. It is 0 after each start, so the first frame always
     * differs from mCmdType and, in press-to-talk mode, carries the command.
     */
    private int mCurrentCmdType = 0;
    /**
     * Watchdog limit, counted in one-second ticks without remote data.
     */
    private static final int VOICE_CONNECT_TIMEOUT = 10; // 10s
    /**
     * External stop flag, set through setStopStatus. It is checked between start steps and at
     * every callback, so a stop requested mid-start ends the work early.
     */
    private boolean mStoped = false;
    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private ST_STREAM_INFO mStreamInfo = null;
    private String mTTSUrl = null;
    /**
     * Volume reporting gate. When it is set, mProcessAudio alternates so only every other raw
     * capture frame is measured.
     */
    private boolean mReportTalkVolume = false;
    private boolean mProcessAudio = true;
    private ExecutorService mSingleThreadExecutor = null;
    /**
     * 启动对讲和停止对讲使用
     */
    private VoiceTalkManager mVoiceTalkManager = null;
    /**
     * 重试次数
     */
    private int mRetryCount = 0;

    private Context mContext = null;

    private PlayTimeInfo mPlayTimeInfo = null;

    /**
     * Default codec is 16-bit mono 8 kHz G.711 µ-law at 32 kbit/s. The start methods overwrite
     * codec, sample rate and bit rate with what the transport reports before the engine is
     * configured.
     */
    public VoiceTalk(Context context, VoiceTalkManager voiceTalkManager) {
        mContext = context;
        mVoiceTalkManager = voiceTalkManager;

        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();

        mAudioCodecParam = new AudioCodecParam();
        mAudioCodecParam.nBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
        mAudioCodecParam.nSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
        mAudioCodecParam.nCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U;
        mAudioCodecParam.nChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
        mAudioCodecParam.nBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K;
        mAudioCodecParam.nVolume = 100;
        mAudioEngine = new AudioEngine(AudioEngine.CAE_INTERCOM);

        // Holds request and receive times. The start helpers set the request time, and each remote
        // frame updates body and total time.
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    // AudioEngine sdk采集编码数据回调函数，设备内部回调线程
    @Override
    public void onRecordDataCallBack(byte[] data, int len) {
        // Encoded frames keep arriving while the engine runs; they are dropped until a start call
        // has finished and whenever a stop is requested.
        if (mStoped || !mIsTalking) {
            LogUtil.debugLog(TAG, "onRecordDataCallBack return");
            return;
        }
        LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + len);
        LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + data[0] + data[1] + data[2] + data[3]);
        sendVoiceData(data, len);
    }

    // AudioEngine sdk音频输入电平回调函数，设备内部回调线程
    @Override
    public void onCaptureDataCallBack(byte[] data, int len) {
        // With reporting on, capture frames 1, 3, 5 are measured and 2, 4, 6 are skipped, which
        // halves the rate of volume messages. The toggle keeps its phase across stops.
        if (!mReportTalkVolume) {
            return ;
        }
        if (mProcessAudio) {
            processLocalAudioData(data, len);
            mProcessAudio = false;
        } else {
            mProcessAudio = true;
        }
    }

    // SDK提供的错误信息回调函数，设备内部回调线程
    @Override
    public void onErrorInfo(String info1, String info2) {
        LogUtil.errorLog(TAG, "onErrorInfo:" + info1 + "," + info2);
    }

    /**
     * Without a Handler, every status, error and volume message is silently dropped.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    public void setReportTalkVolume(boolean isReportTalkVolume) {
        mReportTalkVolume = isReportTalkVolume;
    }

    /**
     * The new value takes effect on the next frame sendVoiceData handles. In press-to-talk mode it
     * also gates remote playback.
     */
    public void setVoiceTalkStatus(boolean isTalking) {
        // With support value 1, mCmdType stays at the TTS_DATA_PRESS_CMD set by the start call.
        // Otherwise the pressed state selects TTS_DATA_PRESS_CMD and the released state selects
        // TTS_DATA_UNPRESS_CMD. Play types outside 1 to 4 leave it unchanged.
        if (mDeviceInfoEx != null && mDeviceInfoEx.getSupportTalk() != EZRealPlayerManager.TALK_FULL_DUPLEX ) {
            if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                if (isTalking) {
                    mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
                } else {
                    mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
                }
            } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                    || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                if (isTalking) {
                    mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
                } else {
                    mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
                }
            }
        }
        LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
    }

    public void setStopStatus(boolean isStop) {
        LogUtil.infoLog(TAG, "setStopStatus:" + isStop);
        mStoped = isStop;
    }

    /**
     * 启动双向对讲
     */
    public void startCasVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx,
                                  ST_STREAM_INFO streamInfo, int realPlayType) throws InnerException, CASClientSDKException {
        // Code 400025 covers a talk already running, a null camera, or a play type other than the
        // two PISA types. No field has changed when these throw.
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }
        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }
        if (realPlayType != EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                && realPlayType != EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = realPlayType;
        mStreamInfo = streamInfo;
        // mDeviceInfoEx must be non-null here. Full duplex starts in the pressed state so frames
        // carry real audio at once; other modes start released and send zeroed frames until
        // setVoiceTalkStatus(true) is called.
        if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_FULL_DUPLEX ) {
            mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
        } else {
            mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
        }
        // Resetting to 0 makes the first outgoing frame differ from mCmdType, so in press-to-talk
        // mode the initial command is sent.
        mCurrentCmdType = 0;
        // A stop requested here or between later steps makes the method return without an
        // exception. mIsTalking stays false, so callbacks ignore any data.
        if (mStoped) {
            return;
        }
        // 1、启动语音对讲
        startCasVoiceCom();

        if (mStoped) {
            return;
        }

        // 2、启动音频引擎
        int err = 0;
        if (mAudioEngine != null) {
            // Each failure after the session is up closes the engine and ends the session before
            // throwing. The code names the stage: 400027 for open, 400026 for recording setup,
            // 400016 for playback setup.
            err = mAudioEngine.open();
            if (err != 0) {
                closeAudioEngine();
                stopCasVoiceCom();
                throw new InnerException(String.valueOf(err), 400027);

            }
        } else {
            throw new InnerException("AudioEngine not init", 400029);
        }

        //******************** 设置音频引擎采集编码回调 ********************//

        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
        // Recording and playback are both configured from mAudioCodecParam, so both directions
        // share the negotiated codec.
        err = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_RECORDE);


        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
        //回调音频引擎采集编码后的音频数据
        err = mAudioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);

        if (err == 0) {
            //回调音频引擎采集的PCM音频数据
            err = mAudioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
        }

        // 3、启动音频采集
        //******************** 启动音频采集 ********************//
        if (err == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
            err = mAudioEngine.startRecord();
        }
        if (err != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(err), 400026);

        }
        if (mStoped) {
            return;
        }

        // Playback setup runs only after recording has started, and the err chain stops at the
        // first nonzero result.
        if (err == 0) {
            //回调音频引擎解码的PCM音频数据
            err = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_PLAY);
        }

        if (err == 0) {
            err = mAudioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);
        }

        // 4、启动音频播放
        //******************** 启动音频播放 ********************//
        if (err == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");

            err = mAudioEngine.startPlay();
        }
        if (err != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(err), 400016);
        }

        // Set last, so callbacks begin sending and playing only once both directions run.
        mIsTalking = true;
    }

    // CAS sdk会话回调,回调线程属于SDK内部，锁的使用过程中要注意避免死锁，或耗时
    @Override
    public void onDataCallBack(int iSessionID, int iUserId, int iDataType, byte[] pDataBuffer, int iBufSize) {
        // 非线程安全，由于是异步回调的，需记录播放连接超时次数
        LogUtil.infoLog(TAG, "onDataCallBack:" + iSessionID + ", " + iDataType + ", " + iBufSize);
        //语音对讲
        if (iDataType == 3) {
            // Only data type 3 is voice talk data; every other type is logged and ignored.
            processRemoteVoiceData(pDataBuffer, iBufSize);
        }

    }

    // CAS sdk会话回调,回调线程属于SDK内部，锁的使用过程中要注意避免死锁，或耗时
    @Override
    public void onMessageCallBack(int iSessionID, int iMessageType, int iUserData, int iErrorCode, int p1, int p2) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + iSessionID + ", " + iMessageType + ", "
                + iErrorCode + ", " + p1 + ", " + p2);

        // Messages for a stopped or not-yet-started talk are ignored. A restart in progress has
        // cleared mIsTalking, so it is not scheduled a second time from here.
        if (mStoped || !mIsTalking) return;

        if (iMessageType == 20) {
            //播放异常时，主控发送的信息。来源设备或nat或平台，错误码，错误码附加参数
            if (iErrorCode == 0) {// 播放异常
                // Type 20 with error code 0 is reported at once as message 114, with arg1 380127
                // and p1 as text in obj.
                sendMessage(114, 380127, 0, String.valueOf(p1));
            } else if (iErrorCode == 101 || iErrorCode == 103 || iErrorCode == 102) {
                // 连接失败
                if (mRetryCount >= 2) {
                    // Codes 101 to 103 restart the talk while fewer than two retries have run;
                    // after that they are reported with 382000 added. For example, code 102 after
                    // two retries gives arg1 382102 and arg2 2.
                    sendMessage(114, 382000 + iErrorCode, mRetryCount, String.valueOf(p1));
                } else {
                    handleRestartVoiceTalk();
                }
            }
        }
    }

    /**
     * 此函数为异步非线程安全
     */
    private void handleRestartVoiceTalk() {
        // 自动重启对讲
        if (mSingleThreadExecutor == null) {
            // Created lazily because each stop shuts the executor down and drops the reference;
            // the next restart builds a new one.
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        // The task stops the current talk, waits one second, counts the retry and starts again
        // through VoiceTalkManager. The stop inside shuts down this same executor, but shutdown()
        // lets the running task finish, so the restart still happens. A failed restart is reported
        // as message 114 with the exception's code and the retry count.
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //语音对讲
                if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                        || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                    stopCasVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Counted after the stop. Only arriving remote data resets it, so consecutive
                    // failures trace as 0 → restart, 1 → restart, 2 → report.
                    mRetryCount++;
                    try {
                        mVoiceTalkManager.startCasVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                        || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                    stopTtsVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    mRetryCount++;
                    try {
                        mVoiceTalkManager.startRtspVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                }
            }
        });
    }


    /**
     * 启动双向对讲
     */
    public void startTtsVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx, String ttsUrl, int realPlayType) throws InnerException, TTSClientSDKException {
        // Same guards and code 400025 as the CAS start, but only the P2P and stream play types are
        // accepted.
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }
        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }
        if (realPlayType != EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM
                && realPlayType != EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = realPlayType;
        mTTSUrl = ttsUrl;
        if (mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_FULL_DUPLEX ) {
            mCmdType = TTSClient.TTS_DATA_PRESS_CMD;
        } else {
            mCmdType = TTSClient.TTS_DATA_UNPRESS_CMD;
        }
        mCurrentCmdType = 0;
        if (mStoped) {
            return;
        }
        // 1、启动语音对讲
        startTtsVoiceCom();

        if (mStoped) {
            return;
        }

        // 2、启动音频引擎
        int err = mAudioEngine.open();
        if (err != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(err), 400027);

        }
        //******************** 设置音频引擎采集编码回调 ********************//
        LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioParam");
        err = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_RECORDE);
        LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioCallBack");

        //回调音频引擎采集编码后的音频数据
        err = mAudioEngine.setAudioCallBack(this, AudioEngine.RECORDE_DATA_CALLBACK);
        if (err == 0) {
            //回调音频引擎采集的PCM音频数据
            err = mAudioEngine.setAudioCallBack(this, AudioEngine.CAPTURE_DATA_CALLBACK);
        }

        //******************** 启动音频采集 ********************//
        if (err == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
            err = mAudioEngine.startRecord();
        }
        if (err != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(err), 400026);

        }
        if (mStoped) {
            return;
        }
        //******************** 启动音频播放 ********************//

        if (err == 0) {
            //回调音频引擎解码的PCM音频数据
            err = mAudioEngine.setAudioParam(mAudioCodecParam, AudioEngine.PARAM_MODE_PLAY);
        }

        if (err == 0) {
            err = mAudioEngine.setAudioCallBack(this, AudioEngine.ERROR_INFO_CALLBACK);
        }

        if (err == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
            err = mAudioEngine.startPlay();
        }
        if (err != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(err), 400016);
        }

        // Set only after playback starts, which enables the send and receive paths.
        mIsTalking = true;
    }

    // TTSClient sdk接收到媒体数据回调函数，会话连接回调线程
    @Override
    public void onDataCallBack(byte[] rawData, int size) {
        // 非线程安全，由于是异步回调的，需记录播放连接超时次数
        LogUtil.infoLog(TAG, "onDataCallBack:" + size);
        // Every TTS data callback is treated as voice; there is no data-type filter as on the CAS
        // path.
        processRemoteVoiceData(rawData, size);
    }

    // TTSClient sdk接口错误信息回调函数，会话连接回调线程
    @Override
    public void onMessageCallBack(int messageType) {
        if (mStoped || !mIsTalking) {
            return;
        }
        // messageType is offset by the client's base error code. 360007 is reported at once
        // without retry; other codes restart until two retries have run.
        int errorCode = TTSClientSDKException.TTSCLIENT_NO_ERROR + messageType;
        if (mRetryCount >= 2 || errorCode == 360007) {
            sendMessage(114, errorCode, mRetryCount, null);
        } else {
            handleRestartVoiceTalk();
        }
    }

    /**
     * 关闭音频引擎
     */
    private void closeAudioEngine() {
        // Also called after partial starts, so all three steps run whatever was actually started,
        // and their results are ignored.
        if (mAudioEngine != null) {
            mAudioEngine.stopPlay();

            mAudioEngine.stopRecord();

            mAudioEngine.close();
        }
    }

    /**
     * shutdown() lets a running restart task finish. Dropping the reference makes the next restart
     * build a new executor.
     */
    private void shutdownThreadExecutor() {
        if (mSingleThreadExecutor != null) {
            if (!mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor.shutdown();
            }
            mSingleThreadExecutor = null;
        }
    }

    /**
     * mIsTalking is cleared first so callbacks arriving during teardown return early. The watchdog
     * and restart executor stop next, then the engine closes, and the session ends last.
     */
    public void stopCasVoiceTalk() {
        mIsTalking = false;
        stopReconnTimer();
        shutdownThreadExecutor();
        closeAudioEngine();
        stopCasVoiceCom();
    }

    /**
     * Same order as stopCasVoiceTalk, but it ends the TTS talk instead of the CAS session.
     */
    public void stopTtsVoiceTalk() {
        mIsTalking = false;
        stopReconnTimer();
        shutdownThreadExecutor();
        closeAudioEngine();
        stopTtsVoiceCom();
    }

    /**
     * 处理远程语音数据
     */
    private void processRemoteVoiceData(byte[] pDataBuffer, int iDataSize) {
        // 有数据回调来，重置重试次数
        mRetryCount = 0;
        // Clearing mReconn restarts the watchdog's ten-tick count. This happens before the stop
        // check, so data arriving after a stop still resets both counters.
        mReconn = 0;
        mPlayTimeInfo.setBodyTime();// 更新播放时间
        mPlayTimeInfo.setTotalTime();
        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData return");
            return;
        }

        // Buffers shorter than 4 bytes, or whose first four bytes are all zero, are treated as
        // empty and not played.
        if (pDataBuffer == null || iDataSize < 4
                || (pDataBuffer[0] == 0 && pDataBuffer[1] == 0 && pDataBuffer[2] == 0 && pDataBuffer[3] == 0)) {
            LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
            return;
        }

        // The watchdog starts on the first playable frame. When it fires it cancels only its task,
        // so mReconnTimer stays non-null and no new watchdog starts until a stop method clears it.
        if (mReconnTimer == null) {
            startReconnTimer();
        }

        // In press-to-talk mode (support value 3), remote audio is dropped while the local side
        // holds TTS_DATA_PRESS_CMD, so the device's reply is not played back into the microphone.
        if ((mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX)
                && (mCmdType == TTSClient.TTS_DATA_PRESS_CMD)) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData press");
            return;
        }
        LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + iDataSize + ", "
                + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);
        // When the engine rejects a frame, the failure is only logged; that frame is lost and the
        // next one is tried.
        int err = mAudioEngine.inputData(pDataBuffer, iDataSize);
        if (err != 0) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
        }
    }

    /**
     * 处理本地语音数据
     */
    private void processLocalAudioData(byte[] pDataBuffer, int iDataSize) {
        // Volume messages are produced only while talking; empty frames are logged and dropped.
        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processLocalAudioData return");
            return;
        }
        if (iDataSize <= 0 || pDataBuffer == null) {
            LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
        } else {
            // Volume is reported only while the state is TTS_DATA_PRESS_CMD. arg1 of message 116
            // carries the level.
            if ((mCmdType == TTSClient.TTS_DATA_PRESS_CMD)) {
                sendMessage(116, Utils.getVoiceVolume(pDataBuffer, iDataSize), 0, null);
            }
        }
    }

    /**
     * 启动语音对讲
     *
     */
    //CAS
    private void startCasVoiceCom() throws CASClientSDKException {
        // A live session handle is reused. A new session is created only when the handle is -1,
        // and a failed create throws getLastError() plus 380000.
        int ErrValue = 0;
        if (mSessionHandle == -1) {
            mSessionHandle = mCASClient.createSession(this);
            ErrValue = mCASClient.getLastError() + 380000;
        }
        if (mSessionHandle == -1) {
            throw new CASClientSDKException("startVoiceCom fail", ErrValue);
        }

        // A nonnegative return is the talk's codec type and goes to getCasAudioCodecType; a
        // negative return means failure.
        int ret = mCASClient.voiceTalkStartEx(mSessionHandle, mStreamInfo, 1, 1);
        int iErr = mCASClient.getLastError();

        if (ret >= 0) {
            getCasAudioCodecType(ret);
            mPlayTimeInfo.setRequestTime();
            return;
        } else {
            ErrValue = iErr + 380000;

            LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + ErrValue);

            // On failure the session is destroyed and the handle reset to -1, so the next start
            // creates a fresh session.
            if (mSessionHandle != -1) {
                mCASClient.destroySession(mSessionHandle);
                mSessionHandle = -1;
            }

            throw new CASClientSDKException("startVoiceCom fail", ErrValue);
        }
    }

    /**
     * Maps the codec reported by the CAS session onto mAudioCodecParam. 2 selects G.711 A-law at 8
     * kHz and 32 kbit/s, 7 selects AAC at 16 kHz and 64 kbit/s, and any other value falls back to
     * G.711 µ-law at 8 kHz. Bit width, channel and volume keep their constructor values.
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
        }
        LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * Same mapping for the TTS talk, keyed by the client's codec constants instead of literal
     * numbers.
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
        }
        LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * 启动语音对讲
     */
    private void startTtsVoiceCom() throws TTSClientSDKException {
        int ErrValue = 0;
        // A handle of 0 means no talk; if createTalk returns 0, the method throws 360101.
        if (mTTSHandle == 0) {
            mTTSHandle = mTTSClient.createTalk(this);
            ErrValue = 360101;
        }
        if (mTTSHandle == 0) {
            throw new TTSClientSDKException("startTtsVoiceCom fail", ErrValue);
        }

        // Returns from 0 to 1000 are codec types. Anything else becomes the client's base error
        // code plus ret, and the talk is destroyed so the next start creates a new one.
        int ret = mTTSClient.startTalkEx(mTTSHandle, mTTSUrl);
        ErrValue = TTSClientSDKException.TTSCLIENT_NO_ERROR + ret;
        if (ret >= 0 && ret <= 1000) {
            getTtsAudioCodecType(ret);
            mPlayTimeInfo.setRequestTime();
            return;
        } else {
            if (mTTSHandle != 0) {
                mTTSClient.destroyTalk(mTTSHandle);
                mTTSHandle = 0;
            }
            throw new TTSClientSDKException("startTtsVoiceCom fail:" + mTTSUrl, ErrValue);
        }
    }

    /**
     * CAS程序退出 停止语音对讲
     */
    private void stopCasVoiceCom() {
        // Stop and destroy are both attempted even if the first fails. The handle is reset to -1
        // regardless, so a failed teardown is logged but not retried.
        if (mSessionHandle != -1 && mCASClient != null) {
            int error = 0;
            if (!mCASClient.voiceTalkStop(mSessionHandle)) {
                error = mCASClient.getLastError() + 380000;
                LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:" + error);
            }
            if (!mCASClient.destroySession(mSessionHandle)) {
                error = mCASClient.getLastError() + 380000;
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + error);
            }
            LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
            mSessionHandle = -1;
        }
    }

    /**
     * TTS程序退出 停止语音对讲
     */
    private void stopTtsVoiceCom() {
        // Same pattern for the TTS talk: both calls run and the handle returns to 0.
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
     * 发送语音数据
     */
    private void sendVoiceData(final byte[] pDataBuffer, final int iDataSize) {
        // Reached from the engine's record thread and from the update timer. Frames are dropped
        // when stopped, not yet talking, or shorter than 4 bytes.
        if (mStoped || !mIsTalking) {
            LogUtil.debugLog(TAG, "sendVoiceData return");
            return;
        }
        if (pDataBuffer == null || iDataSize < 4) {
            LogUtil.debugLog(TAG, "sendVoiceData data null");
            return;
        }
        LogUtil.infoLog(TAG, "sendVoiceData nCodecType:" + mAudioCodecParam.nCodecType
                + ", iDataSize:" + iDataSize);
        //语音对讲
        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            // mRealPlayType chooses the transport, and a missing session drops the frame. Play
            // types outside both pairs send nothing.
            if (mCASClient == null || mSessionHandle == -1) {
                LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
                return;
            }
            // mCmdType is read once into a local, so a concurrent setVoiceTalkStatus cannot change
            // the command between zeroing the buffer and choosing sendCmd.
            int cmdType = mCmdType;
            // The TTS_DATA_UNPRESS_CMD state still sends frames, but it clears the caller's buffer in
            // place first. Any buffer passed in comes back zeroed.
            if (cmdType == TTSClient.TTS_DATA_UNPRESS_CMD) {// 停止
                Arrays.fill(pDataBuffer, (byte) 0);
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }
            int sendCmd = 0;

            // In press-to-talk mode the new command is sent once, on the first frame after
            // mCmdType changes. mCurrentCmdType is updated only after the send, so every later
            // frame goes out as TTS_DATA_NOMAL_CMD.
            if(mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX
                    && mCurrentCmdType != cmdType) // 按压对讲
            {               
                sendCmd = cmdType;
            }
            else
                sendCmd = TTSClient.TTS_DATA_NOMAL_CMD; // 持续发送对讲数据

            LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:"
                    + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);

            //调用CAS接口voiceTalkInputDataEx发送语音数据
            boolean err = mCASClient.voiceTalkInputDataEx(mSessionHandle, pDataBuffer, iDataSize, sendCmd);
            // Send failures are logged with 380000 added to the client's last error; the frame is
            // not resent.
            if (!err) {
                //get error info
                int errorCode = mCASClient.getLastError() + 380000;
                LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:" + errorCode);
            }

            // Press-to-talk trace: the start sets the released state and 0 here, so the first
            // frame sends the release command. setVoiceTalkStatus(true) then makes the next frame
            // send the press command, later frames send the normal command, and releasing sends
            // the release command once.
            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:" + mCurrentCmdType);
            }
        } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
            // Mirrors the CAS branch: same zeroing and one-shot press command, but failures are
            // logged without an error code.
            if (mTTSClient == null || mTTSHandle == 0) {
                LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
                return;
            }
            int cmdType = mCmdType;
            if (cmdType == TTSClient.TTS_DATA_UNPRESS_CMD) {// 停止
                Arrays.fill(pDataBuffer, (byte) 0);
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }
            
            int sendCmd = 0;
            if(mDeviceInfoEx.getSupportTalk() == EZRealPlayerManager.TALK_HALF_DUPLEX
                    && mCurrentCmdType != cmdType ) // 按压对讲
                sendCmd = cmdType;
            else
                sendCmd = TTSClient.TTS_DATA_NOMAL_CMD;// 持续发送对讲数据

            LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:"
                    + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);
            boolean err = mTTSClient.inputAudioDataEx(mTTSHandle, pDataBuffer, iDataSize, sendCmd);
            if (!err) {
                LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
            }

            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx mCurrentCmdType:" + mCurrentCmdType);
            }
        }
    }

    /**
     * 对讲连接超时
     */
    private Timer mReconnTimer = null;
    private TimerTask mReconnTimerTask = null;
    private int mReconn = 0;
    /**
     * Ticks every 1000 ms, starting at once, and each tick counts up mReconn, which remote data
     * resets to 0. When the count passes VOICE_CONNECT_TIMEOUT (the 11th tick with no data
     * between, about ten seconds), the task cancels itself. It then reports 114 with 400030 once
     * two retries have run, or restarts the talk otherwise.
     */
    private void startReconnTimer() {
        stopReconnTimer();
        mReconnTimer = new Timer();
        mReconnTimerTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startReconnTimer mReconn:" + mReconn);
                // A stop request cancels the task and clears the timer, which also resets mReconn.
                if (mStoped) {
                    cancel();
                    stopReconnTimer();
                    return;
                }
                mReconn++;
                if (mReconn > VOICE_CONNECT_TIMEOUT) {
                    cancel();
                    if (mRetryCount >= 2) {
                        LogUtil.infoLog(TAG, "startReconnTimer mRetryCount:" + mRetryCount);
                        sendMessage(114, 400030, mRetryCount, null);

                    } else {
                        handleRestartVoiceTalk();
                    }
                }
            }
        };
        if (mReconnTimer != null && mReconnTimerTask != null)
            mReconnTimer.schedule(mReconnTimerTask, 0, 1000);

    }

    /**
     * Cancels both the Timer thread and its task and nulls them, so processRemoteVoiceData can
     * start a new watchdog; the tick count returns to 0.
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

    /**
     * Message layout: type in what, error code or volume level in arg1, retry count in arg2,
     * optional text in obj.
     */
    private void sendMessage(int msgType, int iErr, int iData, Object obj) {
        if (mHandler == null) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = msgType;
        msg.arg1 = iErr;
        msg.arg2 = iData;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    /**
     * 定时发送空语音数据
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * 252 zero bytes. sendVoiceData may zero the buffer again in the released state, so its
     * content stays zero.
     */
    private byte[] data = new byte[252];
    private int len = 252;
    /**
     * Sends the zero buffer through sendVoiceData every 200 ms from the start, so it follows the
     * same stop, talking and command rules as microphone frames. It calls stopUpdateTimer first,
     * so at most one update timer runs.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {

            @Override
            public void run() {
                sendVoiceData(data, len);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 200);
    }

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
     * Status callback with no effect in this class.
     */
    @Override
    public void onP2PStatus(int param1, int param2) {}
}
