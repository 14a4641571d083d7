/*
 * Plays one recorded file, either a device recording or a cloud recording, by queuing each start,
 * pause, resume, seek and stop as a task on one executor while the manager does the streaming. A
 * start task looks up the camera and its device and gives both to the communicator in parameters.
 * It then checks the recording password and only after that asks the manager to play. The playback
 * stage lives in the manager and is copied into the player's state controller. Failures reach the
 * manager's Handler as message 206 with the error code, 209 for a wrong password and 213 for
 * recording; setPBMgr and setMPParameters must come first.
 */
package com.videogo.remoteplayback;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 播放器（EZMediaPlayer）的录像回放任务：在后台线程中找到监控点和设备、校验加密录像的密码、开始、暂停、恢复、
 * 定位、停止，并维护播放器的状态。失败以消息 206（arg1 错误码）通知，密码错误为 209。
 */
public class EZRemotePlayBackHelper implements EZLimitStreamController.LimitStreamOps {

    private static final String TAG = "EZRemotePlayBackHelper";

    /**
     * Stages kept in the manager: PLAY_STAGE while a start is pending, PLAYING_STAGE and
     * PAUSED_STAGE gate pause and resume, and EXIT_STAGE holds only while a stop task tears down.
     */
    public enum PlayState {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE
    }

    private final Application application;
    /**
     * Player-facing state: receives STATE_PLAYING, STATE_PAUSED, STATE_STOP and the recording
     * flag, in step with the manager's stage.
     */
    private final EZMediaPlayer.MediaPlayStateController stateController;
    private final Context context;
    /**
     * Set by setPBMgr; holds the stage, the abort flag and the Handler, and does the streaming
     * itself.
     */
    private EZRemotePlayBackManager manager;
    /**
     * Set by setMPParameters; gives the camera ID to resolve and the communicator that receives
     * the camera and device.
     */
    private EZMPParameter parameters;
    /**
     * Last file passed to startTask; seekPlayback checks the requested time against it and
     * restarts it.
     */
    private RemotePlayBackFile playBackFile;
    /** 回放任务按顺序执行 */
    private final ExecutorService executor = EZRealPlayerHelper.newTaskExecutor();

    public EZRemotePlayBackHelper(Application application, EZMediaPlayer.MediaPlayStateController stateController,
            Context context) {
        this.application = application;
        this.stateController = stateController;
        this.context = context;
    }

    public void setPBMgr(EZRemotePlayBackManager manager) {
        this.manager = manager;
    }

    public void setMPParameters(EZMPParameter parameters) {
        this.parameters = parameters;
    }

    /**
     * arg1 carries the error code and arg2 is always 0; with no Handler the message is dropped.
     */
    private void sendMessage(int what, int arg1) {
        Handler handler = manager.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }

    /** 回放设备录像，start/stop 为 null 时取文件的起止时间 */
    public void startRemotePlayBackTask(RemoteFileInfo file, Calendar start, Calendar stop) {
        // A null start or stop falls back to the file's own time, so passing both as null plays
        // the whole file.
        RemotePlayBackFile playFile = new RemotePlayBackFile();
        playFile.setRemoteFileInfo(file);
        playFile.setStartTime(start != null ? start : file.getStartTime());
        playFile.setStopTime(stop != null ? stop : file.getStopTime());
        startTask(playFile);
    }

    /** 回放云存储录像，start/stop 为 null 时取文件的起止时间 */
    public void startRemotePlayBackTask(CloudFileEx file, Calendar start, Calendar stop) {
        RemotePlayBackFile playFile = new RemotePlayBackFile();
        playFile.setCloudFile(file);
        // Cloud file times are strings read by convert14Calender; one that fails to parse leaves a
        // null time.
        playFile.setStartTime(start != null ? start : Utils.convert14Calender(file.getStartTime()));
        playFile.setStopTime(stop != null ? stop : Utils.convert14Calender(file.getStopTime()));
        startTask(playFile);
    }

    private void startTask(final RemotePlayBackFile playFile) {
        // Set on the caller's thread before queuing, so a seek issued right after this call
        // already sees the new file and the stage is PLAY_STAGE before the task runs.
        playBackFile = playFile;
        manager.setCurrentState(PlayState.PLAY_STAGE);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraInfoEx cameraInfoEx = resolveCamera();
                    DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
                    if (deviceInfoEx == null) {
                        throw new InnerException("device not found", InnerException.INNER_PARAM_ERROR);
                    }
                    // The communicator gets the camera and device before the password check, so
                    // they stay set even when the check then fails.
                    parameters.mEZCommunicator.setCameraInfoEx(cameraInfoEx);
                    parameters.mEZCommunicator.setDeviceInfoEx(deviceInfoEx);
                    // Unlike the failure path below, a wrong password does not call stopAllPlay;
                    // it only sets STOP_STAGE and sends 209.
                    if (!checkPassword(playFile, deviceInfoEx)) {
                        stop(PlayState.STOP_STAGE);
                        sendMessage(209, 0);
                        return;
                    }
                    manager.setCameraInoEx(cameraInfoEx);
                    play(playFile);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startRemotePlayBackTask fail", e);
                    manager.stopAllPlay();
                    stop(PlayState.STOP_STAGE);
                    sendMessage(206, e.getErrorCode());
                }
            }
        });
    }

    private void play(RemotePlayBackFile playFile) throws BaseException {
        manager.setRemotePlayBackFile(playFile);
        // Exactly one of the two lists gets the file: the device recording if set, otherwise the
        // cloud file.
        List<RemoteFileInfo> fileList = new ArrayList<RemoteFileInfo>();
        List<CloudFileEx> cloudFileList = new ArrayList<CloudFileEx>();
        if (playFile.getRemoteFileInfo() != null) {
            fileList.add(playFile.getRemoteFileInfo());
        } else {
            cloudFileList.add(playFile.getCloudFile());
        }
        manager.newStartPlay(fileList, cloudFileList);
        // stopRemotePlayBackTask sets abort on the caller's thread, so a stop issued while
        // newStartPlay runs leaves the stage unchanged instead of reporting PLAYING.
        if (manager.isAbort()) {
            return;
        }
        manager.setCurrentState(PlayState.PLAYING_STAGE);
        stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
    }

    private void stop(PlayState state) {
        manager.setCurrentState(state);
        stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
    }

    private CameraInfoEx resolveCamera() throws BaseException {
        // Throws INNER_PARAM_ERROR when no camera matches parameters.mCameraId, which the start
        // task turns into message 206.
        CameraInfoEx cameraInfoEx = EZRealPlayerHelper.findCamera(parameters, parameters.mCameraId);
        if (cameraInfoEx == null) {
            throw new InnerException("camera not found", InnerException.INNER_PARAM_ERROR);
        }
        return cameraInfoEx;
    }

    /**
     * 加密录像的密码（设备密码）：设备录像与设备的加密密码比较，云存储录像与文件的 keyChecksum 比较，均为 md5(md5(密码))
     */
    private boolean checkPassword(RemotePlayBackFile playFile, DeviceInfoEx deviceInfoEx) {
        String password = deviceInfoEx.getPassword();
        // The md5 of the md5 of the device password, as 32 lowercase hex digits; an empty or null
        // password gives null, which fails every comparison below.
        String checksum = TextUtils.isEmpty(password) ? null : MD5Util.getMD5String(MD5Util.getMD5String(password));
        if (playFile.getRemoteFileInfo() != null) {
            // A device recording passes when the device is not marked encrypted (any value but 1)
            // or when the checksum equals getEncryptPwd exactly, case included.
            return deviceInfoEx.getIsEncrypt() != 1 || (checksum != null && checksum.equals(deviceInfoEx.getEncryptPwd()));
        }
        String keyChecksum = playFile.getCloudFile().getKeyChecksum();
        // A cloud file without a keyChecksum always passes; otherwise the match ignores case.
        return TextUtils.isEmpty(keyChecksum) || (checksum != null && checksum.equalsIgnoreCase(keyChecksum));
    }

    public void stopRemotePlayBackTask() {
        // Abort and the recording flag change at once on the caller's thread, so a start task
        // already running can see isAbort; the teardown itself is queued.
        manager.setAbort();
        stateController.setIsRecording(false);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // EXIT_STAGE covers the teardown, so pause and resume tasks queued meanwhile find
                // the wrong stage and do nothing.
                manager.setCurrentState(PlayState.EXIT_STAGE);
                manager.stopAllPlay();
                manager.setCurrentState(PlayState.STOP_STAGE);
            }
        });
    }

    public void pauseRemotePlayBackTask() {
        // Sound is closed at once, even when the queued pause later finds nothing to pause.
        manager.closeSound();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Stage and abort are checked when the task runs, not when pause is called; any
                // stage but PLAYING_STAGE makes it a no-op.
                if (manager.getCurrentState() != PlayState.PLAYING_STAGE || manager.isAbort()) {
                    return;
                }
                try {
                    manager.pausePlay();
                    manager.setCurrentState(PlayState.PAUSED_STAGE);
                    stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PAUSED);
                } catch (BaseException e) {
                    sendMessage(206, e.getErrorCode());
                }
            }
        });
    }

    public void resumeRemotePlayBackTask() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Only a paused playback that is not aborted resumes; anything else is a no-op.
                if (manager.getCurrentState() != PlayState.PAUSED_STAGE || manager.isAbort()) {
                    return;
                }
                try {
                    manager.resumePlay();
                    manager.setCurrentState(PlayState.PLAYING_STAGE);
                    stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                } catch (BaseException e) {
                    sendMessage(206, e.getErrorCode());
                }
            }
        });
    }

    /** 定位到文件中的某一时刻：停止后从该时刻重新开始；不在文件时间内时返回 false */
    public boolean seekPlayback(final Calendar time) {
        final RemotePlayBackFile current = playBackFile;
        // Accepted only if start <= time < stop: for a file from minute 0 to minute 30, minute 0
        // is accepted and minute 30 refused; a null stop time refuses every seek, since
        // Calendar.before(null) is false.
        if (time == null || current == null || time.before(current.getStartTime()) || !time.before(current.getStopTime())) {
            return false;
        }
        // Returning true means the seek was queued, not that playback restarted; errors arrive
        // later as message 206.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.stopAllPlay();
                    // The file's own start time moves, so later seek checks begin from this point
                    // and play hands the manager the file with the new start.
                    current.setStartTime(time);
                    play(current);
                } catch (BaseException e) {
                    stop(PlayState.STOP_STAGE);
                    sendMessage(206, e.getErrorCode());
                }
            }
        });
        return true;
    }

    public byte[] capturePictureData() {
        try {
            // Null when the manager fails to capture.
            return manager.capturePicture();
        } catch (BaseException e) {
            return null;
        }
    }

    public Calendar getOSDTime() {
        return manager.getOSDTime();
    }

    public void openSound() {
        manager.openSound();
    }

    public void closeSound() {
        manager.closeSound();
    }

    public void startRecordTask(StreamConvertCB.OutputDataCB callback) {
        try {
            // Runs on the caller's thread, not the executor; the recording flag is set only if the
            // start did not throw, and a failure sends 213 with the error code.
            manager.startRecord(callback);
            stateController.setIsRecording(true);
        } catch (BaseException e) {
            sendMessage(213, e.getErrorCode());
        }
    }

    public void startRecordTask(String filePath) {
        try {
            // Same as the callback form, but the recording goes to filePath.
            manager.startRecord(filePath);
            stateController.setIsRecording(true);
        } catch (BaseException e) {
            sendMessage(213, e.getErrorCode());
        }
    }

    public void stopRecordTask() {
        // The flag is cleared once stopRecord returns, whatever recording state came before.
        manager.stopRecord();
        stateController.setIsRecording(false);
    }

    public void setDisplayRegion(boolean enable, CustomRect oSurfaceRegion, CustomRect oDisplayRegion)
            throws PlaySDKException, InnerException {
        // Exceptions from the manager reach the caller unchanged.
        manager.setDisplayRegion(enable, oSurfaceRegion, oDisplayRegion);
    }
}
