package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

/**
 * 监控设备的回放，预览。
 * 
 * 
 */
public class EZMediaPlayer {
    private static final String TAG = "EZMediaPlayer";

    private Context mContext;
    private EZMediaCommunicator mCommunicator = null;
    private EZMPParameter mMPParameters;

    private Handler mHandler; // for UI updating

    private EZPlayDataConsumer playDataConsumer;
    private EZPlaybackDataConsumer playbackDataConsumer;
    private EZRemotePlayBackHelper remotePlayBackHelper = null;
    private EZRemotePlayBackManager remotePlayBackManager = null;

    private Application application = null;
    private SurfaceHolder surfaceHolder = null;

    private MediaPlayStateController stateController = null;

    private EZVoiceTalkManager voiceTalkManager = null;

    private EZDemoRealPlayDataConsumer demoRealPlayDataConsumer = null;

    private EZRealPlayerHelper realPlayerHelper = null;
    private boolean remoteOpsDisabled = false;
    private String mCameraId = null;

    /**
     * A plain stop flag with no synchronization.
     */
    public class StageController {
        private boolean stopped = false;

        public boolean getStopStatus() {
            return stopped;
        }

        public void setStopStatus(boolean stopStatus) {
            stopped = stopStatus;
        }
    }

    /**
     * The camera id is copied here once. startRealPlay and startVoiceTalk use this copy, not later
     * changes to parameters.mCameraId.
     */
    public EZMediaPlayer(Context context, EZMPParameter parameters, Application application) {
        mMPParameters = parameters;
        mCommunicator = mMPParameters.mEZCommunicator;
        mContext = context;
        mCameraId = parameters.mCameraId;
        this.application = application;

        stateController = new MediaPlayStateController();
    }

    /**
     * The holder is stored and applied at once. If no consumer exists yet, configurePlayer applies
     * it later.
     */
    public void setSurfaceHolder(SurfaceHolder sh) {
        surfaceHolder = sh;
        applySurface(surfaceHolder);
    }

    /**
     * The handler is only stored here. Existing helpers get it at the next configurePlayer.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Start real time preview.
     * @param password  video decrypt password.
     * @return true is start real time play task success, otherwise false.
     */
    public boolean startRealPlay(String password) {
        // The state is moved to PLAY before the parameters are checked.
        LogUtil.i(TAG, "Enter startRealPlay,  .this:" + this);

        // transfer to play state
        if (stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY) == false)
            return false;

        // play type 0: real play, 2: demo real play from an RTSP url
        if (!TextUtils.isEmpty(mMPParameters.mCameraId)) {
            // A camera id takes precedence over an RTSP url. A device serial alone also selects
            // real play.
            mMPParameters.mPlayType = EZMPParameter.EZMP_REAL_PLAY;
        } else if (!TextUtils.isEmpty(mMPParameters.mRtspUrl)){
            mMPParameters.mPlayType = EZMPParameter.EZMP_DEMO_PLAY;
        } else if (TextUtils.isEmpty(mMPParameters.mDeviceSerial)){
            // When no camera id, RTSP url or device serial is set, this returns false. The state
            // has already been moved to PLAY and stays there.
            return false;
        } else {
            mMPParameters.mPlayType = EZMPParameter.EZMP_REAL_PLAY;
        }
        // configure the player
        configurePlayer(mContext, mMPParameters, application);

        // start a task to start real time play
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            realPlayerHelper.startRealPlayTask(mCameraId, password);
        }else if(mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY){
            realPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
        }

        LogUtil.i(TAG, "Exit startRealPlay,  .this:" + this);
        return true;
    }

    /**
     * Stop real time preview.
     * @return true is stop real time play task success, otherwise false.
     */
    public boolean stopRealPlay() {
        LogUtil.i(TAG, "Enter stopRealPlay,  .this:" + this);

        // check state
        if (stateController.testTransfer2State(MediaPlayStateController.STATE_STOP) == false)
            return false;

        // start a task to stop real time play
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // For the playback type nothing is stopped here, yet the state still moves to STOP.
            realPlayerHelper.stopRealPlayTask();
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            realPlayerHelper.stopDemoRealPlayTask();
        }


        LogUtil.i(TAG, "Exit stopRealPlay,  .this:" + this);
        return true;
    }

    /**
     * Set real time video level.
     * @param handler  call back handler.
     * @param mode video level.
     * @return true the operation is success, otherwise false.
     */
    public boolean setVideoMode(Handler handler, EZConstants.EZVideoLevel mode)
            throws BaseException {
        // check state
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call setVideoModeTask in wrong stage:" + stateController.getStateString());
            return false;
        }

        // Only real play supports video levels; demo play and playback return false. The callback
        // goes to mHandler.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            realPlayerHelper.setVideoModeNew(mHandler, mode.getVideoLevel());
            return true;
        }
        return false;
    }

    /**
     * Capture Picture and return.
     * @return a bitmap for capture.
     */
    public Bitmap capturePicture() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call capturePicture in wrong stage:" + stateController.getStateString());
            return null;
        }

        byte[] picData = null;
        Bitmap bmp = null;
        // Real play and demo play share realPlayerHelper for capture. Every other type uses the
        // playback helper.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            picData = realPlayerHelper.capturePictureData();
        } else {
            picData = remotePlayBackHelper.capturePictureData();
        }

        if (picData != null && picData.length > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution. Null or empty data yields a null
            // bitmap.
            options.inSampleSize = 1;
            bmp = BitmapFactory.decodeByteArray(picData, 0, picData.length, options);
        }
        return bmp;
    }

    /**
     * get OSD Time.
     * 
     * @return the OSD time.
     */
    public Calendar getOSDTime() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call getOSDTime in wrong stage:" + stateController.getStateString());
            return null;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            return realPlayerHelper.getOSDTime();
        } else {
            // When remote operations are disabled, playback returns null without asking the
            // helper.
            if (remoteOpsDisabled)
                return null;
            return remotePlayBackHelper.getOSDTime();
        }
    }

    /**
     * open the audio.
     * 
     * @return true is the operation is success, otherwise false;
     */
    public boolean openSound() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call openSound in wrong stage:" + stateController.getStateString());
            return false;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            return realPlayerHelper.openSound();
        } else {
            // During playback, true is returned whether or not sound was opened. Only the
            // real-play path reports the helper's result.
            if (remoteOpsDisabled)
                return true;

            remotePlayBackHelper.openSound();
        }
        return true;
    }

    /**
     * stop play sound.
     * 
     * @return true is the operation is success, otherwise false.
     */
    public boolean closeSound() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call closeSound in wrong stage:" + stateController.getStateString());
            return false;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            realPlayerHelper.closeSound();
        } else {
            if (remoteOpsDisabled)
                return true;

            remotePlayBackHelper.closeSound();
        }

        return true;
    }

    /*************************************************
     * voice talk
     *************************************************/

    /**
     * start the voice talk.
     * 
     * @return true is the operation is success, otherwise false;
     */
    public boolean startVoiceTalk() {
        LogUtil.i(TAG, "Enter startVoiceTalk,  .this:" + this);

        // check state
        if (stateController.isTalking()) {
            LogUtil.w(TAG,
                    "startVoiceTalk, already in voice talk state, returns .this:" + this);
            return false;
        }
        // This overwrites the shared play type, even during playback. Later calls that branch on
        // mPlayType then take the real-play path.
        mMPParameters.mPlayType = EZMPParameter.EZMP_REAL_PLAY;
        // configure the player
        configurePlayer(mContext, mMPParameters, application);

        // start a task to start voice talk
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {

            // Only one talk manager exists at a time. One still held after a failed talk is used
            // again; stopVoiceTalk clears it so that the next start builds a new one.
            if (voiceTalkManager == null) {
                voiceTalkManager = new EZVoiceTalkManager(mContext);
                voiceTalkManager.setHandler(mHandler);
            }

            realPlayerHelper.startVoiceTalkTask(voiceTalkManager, mCameraId, 3);
        }
        return true;
    }

    /**
     * stop the voice talk.
     * 
     * @return true is the operation is success, otherwise false;
     */
    public boolean stopVoiceTalk() {
        LogUtil.i(TAG, "Enter stopVoiceTalk,  .this:" + this);

        // check state
        if (!stateController.isTalking()) {
            LogUtil.w(TAG, "stopVoiceTalk, not in talking state, do nothing .this:" + this);
            return false;
        }

        // start a task to stop voice talk
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // When talking with no manager held, this reports success without stopping anything.
            if(voiceTalkManager == null) return true;
            realPlayerHelper.stopVoiceTalkTask(voiceTalkManager);
            voiceTalkManager = null;
        }
        return true;
    }

    /**
     * work when start the voice talk. pressed the talk button, set status speak.
     * 
     * @param pressed
     */
    public void setVoiceTalkStatus(boolean pressed) {
        if (!stateController.isTalking()) {
            LogUtil.w(TAG,
                    "setVoiceTalkStatus, not in talking state, do nothing .this:" + this);
            return;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // This relies on the manager created by startVoiceTalk.
            voiceTalkManager.setVoiceTalkStatus(pressed);
        }
    }

    /**
     * Start record.
     * 
     * @param callback
     *            callback receiving the recorded data.
     * @return boolean true is the operation is a success, otherwise false.
     */
    public boolean startRecord(StreamConvertCB.OutputDataCB callback) {
        // check state
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call startRecord in wrong stage:" + stateController.getStateString());
            return false;
        }

        if (callback == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }

        // Only one recording is allowed at a time. A repeated call returns false without touching
        // the helper.
        if (stateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:"
                    + this);
            return false;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            realPlayerHelper.startRecordTask(null, 0, callback);
        } else {
            remotePlayBackHelper.startRecordTask(callback);
        }
        return true;
    }

    /**
     * Start record.
     * 
     * @param filePath
     *            String for record data file Path.
     * @return boolean true is the operation is a success, otherwise false.
     */
    public boolean startRecord(String filePath) {
        // check state
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call startRecord in wrong stage:" + stateController.getStateString());
            return false;
        }

        // Only null is rejected; any other string is passed to the record task.
        if (filePath == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }

        LogUtil.debugLog(TAG, "Record data file is " + filePath);

        if (stateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:"
                    + this);
            return false;
        }

        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            realPlayerHelper.startRecordTask(null, 0, filePath);
        } else {
            remotePlayBackHelper.startRecordTask(filePath);
        }
        return true;
    }

    /**
     * Stop record.
     * 
     * @return true is the operation is a success, otherwise false.
     */
    public boolean stopRecord() {
        // check state
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call stopRecord in wrong stage:" + stateController.getStateString());
            return false;
        }

        // The recording flag is not checked here, so a stop is forwarded even when no recording is
        // active.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            realPlayerHelper.stopRecordTask();
        } else {
            remotePlayBackHelper.stopRecordTask();
        }
        return true;
    }

    /**
     * Set display region.
     * 
     * @param bEnabled
     * @param oSurfaceRegion
     * @param oDisplayRegion
     */
    public void setDisplayRegion(boolean bEnabled, CustomRect oSurfaceRegion,
            CustomRect oDisplayRegion) throws PlaySDKException, InnerException {
        // check state
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call setDisplayRegion in wrong stage:" + stateController.getStateString());
            return;
        }
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            realPlayerHelper.setDisplayRegion(bEnabled, oSurfaceRegion, oDisplayRegion);
        } else {
            remotePlayBackHelper.setDisplayRegion(bEnabled, oSurfaceRegion,oDisplayRegion);
        }
    }

    /**
     * Start to play back a cloud file.
     * 
     * @param ezCloudFile
     *            record file to play
     * @return true if the operation is a success, otherwise false.
     */
    public boolean startPlayBack(EZCloudRecordFile ezCloudFile) {
        Calendar startTime = null;
        CloudFileEx cloudFileEx = new CloudFileEx();

        // transfer to play state
        if (stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY) == false)
            return false;

        // configure the player
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        // The playback helper and manager are rebuilt here, so each startPlayBack begins with new
        // objects.
        configurePlayer(mContext, mMPParameters, application);

        // The conversion fills cloudFileEx in place. startTime stays null, so no explicit start
        // time is passed.
        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(cloudFileEx, ezCloudFile);

        LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: " + ezCloudFile.toString()
                + " .this:" + this);

        // start a task to start playing back
        remotePlayBackHelper.startRemotePlayBackTask(cloudFileEx, startTime, null);
        return true;
    }

    /**
     * Start to play back a device record file.
     * 
     * @param deviceFile
     *            record file to play
     * @return true if the operation is a success, otherwise false.
     */
    public boolean startPlayBack(EZDeviceRecordFile deviceFile) {
        Calendar startTime = null;
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();

        // transfer to play state
        if (stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY) == false)
            return false;

        // configure the player
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        configurePlayer(mContext, mMPParameters, application);

        EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(remoteFileInfo, deviceFile);

        // start a task to start playing back
        remotePlayBackHelper.startRemotePlayBackTask(remoteFileInfo, startTime, null);
        return true;
    }

    /**
     * Stop to play back file .
     * 
     * @return true if the operation is a success, otherwise false.
     */
    public boolean stopPlayBack() {
        LogUtil.i(TAG, "Enter stopPlayBack,  .this:" + this);

        // check state
        if (stateController.testTransfer2State(MediaPlayStateController.STATE_STOP) == false)
            return false;

        // start a task to stop playing back
        remotePlayBackHelper.stopRemotePlayBackTask();
        // STOP is written again after the stop task is started, so the state ends as STOP whatever
        // it became in between.
        stateController.setState(MediaPlayStateController.STATE_STOP);
        return true;
    }

    /**
     * Pause to play back file .
     * 
     * @return true if the operation is a success, otherwise false.
     */
    public boolean pausePlayBack() {
        // There is no state check, and the result is always true. remotePlayBackHelper is built
        // only by startPlayBack, so this requires a prior startPlayBack.
        remotePlayBackHelper.pauseRemotePlayBackTask();

        return true;
    }

    /**
     * Resume to play back file.
     * 
     * @return true if the operation is a success, otherwise false.
     */
    public boolean resumePlayBack() {
        // The same precondition as pausePlayBack applies: a prior startPlayBack must have built
        // the helper.
        remotePlayBackHelper.resumeRemotePlayBackTask();
        return true;
    }

    /**
     * Seek the remote playback file.
     * 
     * @param offsetTime
     *            the time offset to seek.
     * @return true if the operation is a success, otherwise false.
     */
    public boolean seekPlayback(Calendar offsetTime) {
        LogUtil.i(TAG, "Enter seekPlayback,  .this:" + this);

        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG,
                    " call seekPlayback in wrong stage:" + stateController.getStateString());
            return false;
        }

        // Seeking requires both PLAYING and the playback type. During real play or demo play it
        // returns false.
        if (mMPParameters.mPlayType != EZMPParameter.EZMP_PLAY_BACK) {
            LogUtil.i(TAG,
                    "seekPlayback, mPlayType != EZMPParameter.EZMP_PLAY_BACK  .this:" + this);
            return false;
        }

        boolean result = true;
        // seek to the right node
        result = remotePlayBackHelper.seekPlayback(offsetTime);

        return result;
    }

    public class MediaPlayStateController {
        /**
         * The values are compared as numbers in testTransfer2State, so their order is part of the
         * contract, not just their identity. Only the state methods are synchronized; the talking
         * and recording flags are plain fields.
         */
        public static final int STATE_INIT = 1;
        public static final int STATE_INIT_DONE = 2;
        public static final int STATE_PLAY = 3;
        public static final int STATE_PLAYING = 4;
        public static final int STATE_PAUSED = 5;
        public static final int STATE_STOP = 6;

        public int mState = STATE_INIT; // media play state

        private boolean talking = false;
        private boolean recording = false;

        public boolean isRecording() {
            return recording;
        }

        public void setIsRecording(boolean bIsRecording) {
            this.recording = bIsRecording;
        }

        public boolean isTalking() {
            return talking;
        }

        public void setIsTalking(boolean bIsTalking) {
            this.talking = bIsTalking;
        }

        /**
         * Moving to PLAY is allowed only from INIT, STOP or PAUSED. Any move from INIT or
         * INIT_DONE to a state above PLAY is refused. Every other request is accepted, so asking
         * for PLAY while already PLAY or PLAYING returns true. Asking for STOP before anything has
         * started returns false.
         */
        public synchronized boolean testTransfer2State(int newState) {
            LogUtil.i(TAG, "Enter testTransfer2State, " + "curState: "
                    + state2String(getState()) + " newState: " + state2String(newState));
            if ((newState == MediaPlayStateController.STATE_PLAY)
                    && ((mState == MediaPlayStateController.STATE_INIT)
                    || (mState == MediaPlayStateController.STATE_STOP)
                    || (mState == MediaPlayStateController.STATE_STOP) || (mState == MediaPlayStateController.STATE_PAUSED))) {
                mState = newState;
                LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to "
                        + state2String(newState));
                return true;
            }
            else if ((mState < MediaPlayStateController.STATE_PLAY) && newState > MediaPlayStateController.STATE_PLAY) {
                LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState)
                        + " to " + state2String(newState));
                return false;
            }

            mState = newState;
            LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to "
                    + state2String(newState));
            return true;
        }

        public synchronized int getState() {
            return mState;
        }

        public synchronized void setState(int newState) {
            LogUtil.infoLog(TAG, "MediaPlayer setState: " + "old: " + state2String(mState)
                    + " new:" + state2String(newState));
            mState = newState;
        }

        public synchronized String getStateString() {

            return state2String(mState);

        }

        public String state2String(int state) {
            String strState = "WRONG_STATE";
            switch (state) {
            case STATE_INIT:
                strState = "_INIT";
                break;
            case STATE_INIT_DONE:
                strState = "_INIT_DONE";
                break;
            case STATE_PLAY:
                strState = "_PLAY";
                break;
            case STATE_PLAYING:
                strState = "_PLAYING";
                break;
            case STATE_PAUSED:
                strState = "_PAUSED";
                break;
            case STATE_STOP:
                strState = "_STOP";
                break;
            default:
                break;
            }
            return strState;
        }
    }

    /*************************************************
     * configurePlayer
     *************************************************/

    // play type 0: real play, 2: demo real play, EZMP_PLAY_BACK: remote play back
    private void configurePlayer(Context context, EZMPParameter parameters, Application application) {
        // The stream settings are read on every call, so changes to the parameters take effect at
        // the next start. Real play and playback receive this configuration; demo play receives
        // null.
        EZPlayerConfiguration configuration = new EZPlayerConfiguration();
        configuration.setStreamLimitSwitch(parameters.mStreamLimitSwitch);
        configuration.setStreamLimitTime(parameters.mStreamLimitTime);
        configuration.setStreamType(parameters.mStreamType);

        // The real-play helper and its consumer are built once and then reused on every later
        // start, until a demo play replaces the helper. Demo play and playback build a new helper,
        // and a new consumer or manager, on every call, replacing the previous ones.
        if (parameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY
                && (realPlayerHelper == null || playDataConsumer == null)) {
            playDataConsumer = new EZPlayDataConsumer();
            playDataConsumer.setMPParameters(parameters);
            realPlayerHelper = new EZRealPlayerHelper(application, context,
                    parameters, stateController, this, playDataConsumer, mCommunicator.getDeviceInfoEx(),
                    mCommunicator.getCameraInfoEx(), mHandler, configuration);
        } else if (parameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            playDataConsumer = null;
            demoRealPlayDataConsumer = new EZDemoRealPlayDataConsumer();
            demoRealPlayDataConsumer.setMPParameters(parameters);
            realPlayerHelper = new EZRealPlayerHelper(application, context,
                    parameters, stateController, this, demoRealPlayDataConsumer, mCommunicator.getDeviceInfoEx(),
                    mCommunicator.getCameraInfoEx(), mHandler, null);

        } else if (parameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            remotePlayBackHelper = new EZRemotePlayBackHelper(application,
                    stateController, context);
            remotePlayBackManager = new EZRemotePlayBackManager(context, configuration,
                    remotePlayBackHelper);
            remotePlayBackHelper.setPBMgr(remotePlayBackManager);
            remotePlayBackHelper.setMPParameters(parameters);

            playbackDataConsumer = new EZPlaybackDataConsumer();
            remotePlayBackManager.getPlayBack().setBackDataConsumer(playbackDataConsumer);

        }
        // The surface and handler are applied last so that values set before any start reach the
        // objects just built. setHandler only stores the handler, so a new one reaches the helpers
        // only through this path.
        applySurface(surfaceHolder);
        applyHandler(mHandler);
    }

    /**
     * Pass the handler from upper layer to the data consumer and player of the current play type.
     * @param handler
     */
    private void applyHandler(Handler handler) {
        // There are no null checks here. It relies on configurePlayer having just built the
        // consumer and helper for the current play type.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            playDataConsumer.setHandler(handler);
            realPlayerHelper.setHandler(handler);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            playbackDataConsumer.setHandler(handler);
            remotePlayBackManager.setHandler(handler);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            demoRealPlayDataConsumer.setHandler(handler);
            realPlayerHelper.setHandler(handler);
        }
    }

    /**
     * Apply surface holder
     * 
     * @param sh
     */
    private void applySurface(SurfaceHolder sh) {
        // These null checks allow setSurfaceHolder to be called before any start. The holder stays
        // in surfaceHolder and is applied again by configurePlayer.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            if (null != playDataConsumer) {
                playDataConsumer.setPlaySurface(sh);
            }
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            if (null != playbackDataConsumer) {
                playbackDataConsumer.setPlaySurface(sh);
            }
            if (null != remotePlayBackManager) {
                remotePlayBackManager.setPlaySurface(sh);
            }
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            if (null != demoRealPlayDataConsumer) {
                demoRealPlayDataConsumer.setPlaySurface(sh);
            }

        }
    }

    /**
     * Get play surface
     * 
     * @return play surface holder
     */
    public SurfaceHolder getPlaySurface() {
        // Demo play has no surface getter and returns null. The consumer for the current type must
        // already exist.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            return playDataConsumer.getPlaySurface();
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            return playbackDataConsumer.getPlaySurface();
        }
        return null;
    }
}
