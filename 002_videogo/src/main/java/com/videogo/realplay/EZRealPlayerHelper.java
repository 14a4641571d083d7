/*
 * Runs live preview for one player on background threads: it finds the camera and its device,
 * starts and stops the stream, changes the video level, and starts or stops voice talk. Stream
 * work goes through one single-thread executor and talk work through another, so tasks of each
 * kind run one at a time in the order they were submitted. cameraInfoEx, deviceInfoEx and a lazily
 * created realPlayerManager are filled on the first start and reused by later tasks. Stop methods
 * raise stop flags at once on the calling thread and only queue the release work. Failures reset
 * the state controller and post message 103, or 114 for talk, to the handler.
 */
package com.videogo.realplay;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 实时预览的任务：在后台线程中找到监控点和设备、取流、切换清晰度、对讲，并维护播放器的状态
 * （取流成功后为 PLAYING，失败或停止为 STOP）。失败以消息 103（arg1 错误码，arg2 重试次数）通知 Handler。
 */
public class EZRealPlayerHelper implements EZLimitStreamController.LimitStreamOps {

    private static final String TAG = "EZRealPlayerHelper";

    /** 播放阶段 */
    public enum PlayStage {
        /**
         * This class sets PLAY_STAGE while a stream or talk is starting, PLAYING_STAGE once it has
         * started, and STOP_STAGE after a stop or failure; PAUSED_STAGE and EXIT_STAGE are not
         * assigned here.
         */
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE
    }

    private final Application application;
    private final Context context;
    private final EZMPParameter parameters;
    private final EZMediaPlayer.MediaPlayStateController stateController;
    private final EZMediaPlayer mediaPlayer;
    private final EZDataConsumer dataConsumer;
    private final EZPlayerConfiguration configuration;
    /**
     * Filled by resolveCameraAndDevice only while null and kept afterwards, so later tasks reuse
     * the same camera and device even if they pass a different cameraId.
     */
    private DeviceInfoEx deviceInfoEx;
    private CameraInfoEx cameraInfoEx;
    /**
     * May be null; sendMessage then drops the message.
     */
    private Handler handler;
    /**
     * Null until the first start task gets past resolveCameraAndDevice, then reused; it receives
     * this helper as its LimitStreamOps.
     */
    private EZRealPlayerManager realPlayerManager;
    /** 取流任务按顺序执行：停止总在之前的开始之后 */
    private final ExecutorService executor = newTaskExecutor();
    /**
     * A separate queue, so talk start and stop never wait behind a slow stream start or stop.
     */
    private final ExecutorService talkExecutor = newTaskExecutor();

    public EZRealPlayerHelper(Application application, Context context, EZMPParameter parameters,
            EZMediaPlayer.MediaPlayStateController stateController, EZMediaPlayer mediaPlayer, EZDataConsumer dataConsumer,
            DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Handler handler, EZPlayerConfiguration configuration) {
        this.application = application;
        this.context = context;
        this.parameters = parameters;
        this.stateController = stateController;
        this.mediaPlayer = mediaPlayer;
        this.dataConsumer = dataConsumer;
        this.deviceInfoEx = deviceInfoEx;
        this.cameraInfoEx = cameraInfoEx;
        this.handler = handler;
        this.configuration = configuration;
    }

    /** 按提交顺序逐个执行任务的线程，空闲 30 秒后退出 */
    public static ExecutorService newTaskExecutor() {
        // One core thread, one max thread and an unbounded queue, so a task is never rejected for
        // capacity and tasks run strictly first-in, first-out.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets the only thread exit when idle; the next submit starts a new one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // A manager that does not exist yet gets the current handler later, through the setter
        // chain in startRealPlayTask.
        if (realPlayerManager != null) {
            realPlayerManager.setHandler(handler);
        }
    }

    private void sendMessage(int what, int arg1, int arg2) {
        // Reads the field once, so a concurrent setHandler(null) between the check and the send
        // cannot cause a NullPointerException.
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            h.sendMessage(msg);
        }
    }

    /**
     * 要播放的监控点：参数中已给出的，或按监控点 ID（本地没有时向云端获取），或按设备序列号和通道号；都没有时为 null
     */
    public static CameraInfoEx findCamera(EZMPParameter parameters, String cameraId) throws BaseException {
        // Lookup order: the communicator's camera wins; otherwise the camera cached under
        // cameraId; otherwise a detail request followed by a second cache read; otherwise a bare
        // camera built from the serial. If every step misses, the result is null.
        CameraInfoEx cameraInfoEx = parameters.mEZCommunicator.getCameraInfoEx();
        if (cameraInfoEx == null && !TextUtils.isEmpty(cameraId)) {
            cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
            if (cameraInfoEx == null) {
                // Its return value is ignored; only the second getAddedCameraById call decides the
                // result.
                CameraMgtCtrl.getCameraDetail(cameraId);
                cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
            }
        }
        if (cameraInfoEx == null && !TextUtils.isEmpty(parameters.mDeviceSerial)) {
            // The bare camera carries only the device serial and channel number from the
            // parameters, for example that serial with channel 1.
            cameraInfoEx = new CameraInfoEx();
            cameraInfoEx.setDeviceID(parameters.mDeviceSerial);
            cameraInfoEx.setChannelNo(parameters.mChannelNo);
        }
        return cameraInfoEx;
    }

    /** 找到要播放的监控点和它的设备，交给参数中的 communicator */
    private void resolveCameraAndDevice(String cameraId) throws BaseException {
        if (cameraInfoEx == null) {
            cameraInfoEx = findCamera(parameters, cameraId);
        }
        if (deviceInfoEx == null && cameraInfoEx != null) {
            // The device is found through the camera's device ID; if either lookup misses, the
            // InnerException below stops the task.
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
        }
        if (cameraInfoEx == null || deviceInfoEx == null) {
            throw new InnerException("camera or device not found", InnerException.INNER_PARAM_ERROR);
        }
        // Both objects are stored on the shared parameters object, so other code that holds
        // parameters sees the same camera and device.
        parameters.mEZCommunicator.setCameraInfoEx(cameraInfoEx);
        parameters.mEZCommunicator.setDeviceInfoEx(deviceInfoEx);
    }

    /** 开始实时预览 */
    public void startRealPlayTask(final String cameraId, final String password) {
        // Clears the flags before queuing, which undoes an earlier stop. A stop that is already
        // queued still runs its release before this start task.
        dataConsumer.setStopStatus(false);
        if (realPlayerManager != null) {
            realPlayerManager.setStopStatus(false);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    resolveCameraAndDevice(cameraId);
                    // A null password leaves the device's stored password as it is.
                    if (password != null) {
                        deviceInfoEx.setPassword(password);
                    }
                    // The manager is created once; the setter chain below rewires it with the
                    // current objects on every start.
                    if (realPlayerManager == null) {
                        realPlayerManager = new EZRealPlayerManager(context, configuration, EZRealPlayerHelper.this);
                    }
                    realPlayerManager.setCameraInfo(cameraInfoEx).setDeviceInfoEx(deviceInfoEx)
                            .setMPParameters(parameters).setRealPlayDataConsumer(dataConsumer).setHandler(handler);
                    startStream();
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startRealPlayTask fail", e);
                    stopStream();
                    stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    sendMessage(103, e.getErrorCode(), e.getRetryCount());
                }
            }
        });
    }

    private void startStream() throws BaseException {
        realPlayerManager.setRealPlayStage(PlayStage.PLAY_STAGE);
        // A false result returns quietly: the stage stays PLAY_STAGE, the player state is not
        // changed and no message is posted.
        if (!realPlayerManager.newDeviceStartPlay()) {
            return;
        }
        // The consumer learns which play type the manager used before the state becomes PLAYING.
        dataConsumer.setRealPlayType(realPlayerManager.getRealPlayType());
        realPlayerManager.setRealPlayStage(PlayStage.PLAYING_STAGE);
        stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
    }

    /**
     * Works even if no manager was ever created; the consumer's two stop calls are made only when
     * it is an EZPlayDataConsumer.
     */
    private void stopStream() {
        if (realPlayerManager != null) {
            realPlayerManager.stopAllRealPlay();
            realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
        }
        if (dataConsumer instanceof EZPlayDataConsumer) {
            ((EZPlayDataConsumer) dataConsumer).newDeviceStopPlay();
            ((EZPlayDataConsumer) dataConsumer).stopPlayByStreamClient();
        }
    }

    /** 停止实时预览：先置停止标志，使进行中的取流尽快返回，再在任务线程中释放取流和播放 */
    public void stopRealPlayTask() {
        dataConsumer.setStopStatus(true);
        if (realPlayerManager != null) {
            realPlayerManager.setStopStatus(true);
        }
        // Recording is stopped synchronously, before the queued stream release runs.
        stopRecordTask();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                stopStream();
            }
        });
    }

    /** 从 RTSP 地址开始预览（试看） */
    public void startDemoRealPlayTask(final String rtspUrl) {
        // dataConsumer must be an EZDemoRealPlayDataConsumer; otherwise the cast throws
        // ClassCastException on the calling thread, before anything is queued.
        final EZDemoRealPlayDataConsumer consumer = (EZDemoRealPlayDataConsumer) dataConsumer;
        consumer.setStopStatus(false);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    consumer.startPlay(rtspUrl);
                    // Slots 2, 3 and 5 of the RTSP timing array are copied into the play time info
                    // as the describe, setup and play times.
                    long[] times = consumer.getRtspTimes();
                    consumer.getPlayTimeInfo().setDescribeTime(times[2]);
                    consumer.getPlayTimeInfo().setSetupTime(times[3]);
                    consumer.getPlayTimeInfo().setPlayTime(times[5]);
                    stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startDemoRealPlayTask fail", e);
                    consumer.stopPlay();
                    stateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    sendMessage(103, e.getErrorCode(), e.getRetryCount());
                }
            }
        });
    }

    public void stopDemoRealPlayTask() {
        final EZDemoRealPlayDataConsumer consumer = (EZDemoRealPlayDataConsumer) dataConsumer;
        consumer.setStopStatus(true);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                consumer.stopPlay();
            }
        });
    }

    /**
     * 切换清晰度：通知云端，然后以新的清晰度重新取流（再次收到 126、102；失败为 103）
     */
    public void setVideoModeNew(final Handler callbackHandler, final int videoLevel) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cloud is told about the new level first, so if that call throws, the
                    // local level and the running stream stay as they were.
                    parameters.mEZCommunicator.setDeviceVideoLevel(deviceInfoEx.getDeviceID(),
                            String.valueOf(cameraInfoEx.getChannelNo()), videoLevel, 0);
                    cameraInfoEx.setVideoLevel(videoLevel);
                    stopStream();
                    // The flags are cleared between stop and start so the restart is not treated
                    // as stopped. On failure, unlike startRealPlayTask, the stream is not released
                    // and the state is not changed.
                    dataConsumer.setStopStatus(false);
                    realPlayerManager.setStopStatus(false);
                    startStream();
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "setVideoModeNew fail", e);
                    sendMessage(103, e.getErrorCode(), e.getRetryCount());
                }
            }
        });
    }

    public byte[] capturePictureData() {
        return dataConsumer.capturePicture();
    }

    public Calendar getOSDTime() {
        return dataConsumer.getOSDTime();
    }

    public boolean openSound() {
        return dataConsumer.openSound();
    }

    public boolean closeSound() {
        return dataConsumer.closeSound();
    }

    public void setDisplayRegion(boolean enable, CustomRect oSurfaceRegion, CustomRect oDisplayRegion)
            throws PlaySDKException, InnerException {
        dataConsumer.setDisplayRegion(enable, oSurfaceRegion, oDisplayRegion);
    }

    /** 本地录像，转换后的数据交给回调；水印资源不使用 */
    public void startRecordTask(Resources resources, int watermarkResId, StreamConvertCB.OutputDataCB cb) {
        // startRecord's boolean result becomes the recording flag. Here the path is null and the
        // callback is set; the overload below passes the path and a null callback.
        stateController.setIsRecording(dataConsumer.startRecord(null, cb));
    }

    /** 本地录像到文件；水印资源不使用 */
    public void startRecordTask(Resources resources, int watermarkResId, String filePath) {
        stateController.setIsRecording(dataConsumer.startRecord(filePath, null));
    }

    public void stopRecordTask() {
        // Acts only when the controller reports recording, so a repeated call does nothing.
        if (stateController.isRecording()) {
            dataConsumer.stopRecord();
            stateController.setIsRecording(false);
        }
    }

    /** 开始对讲：找到监控点后在对讲线程中以 realPlayType 的方式启动 */
    public void startVoiceTalkTask(final EZVoiceTalkManager talkManager, final String cameraId, final int realPlayType) {
        // The talking flag is raised at once on the calling thread; a failure in the task clears
        // it again.
        stateController.setIsTalking(true);
        talkManager.setStopStatus(false);
        talkExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same camera and device cache as the stream tasks. A failure posts
                    // message 114 with the error code and retry count.
                    resolveCameraAndDevice(cameraId);
                    talkManager.setCameraInfo(cameraInfoEx, realPlayType);
                    talkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
                    talkManager.startVoiceTalk();
                    talkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startVoiceTalkTask fail", e);
                    talkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    stateController.setIsTalking(false);
                    sendMessage(114, e.getErrorCode(), e.getRetryCount());
                }
            }
        });
    }

    public void stopVoiceTalkTask(final EZVoiceTalkManager talkManager) {
        // The stop flag and the talking flag change immediately; the actual teardown waits in the
        // talk queue behind any pending start.
        talkManager.setStopStatus(true);
        stateController.setIsTalking(false);
        talkExecutor.submit(new Runnable() {
            @Override
            public void run() {
                talkManager.stopVoiceTalk();
                talkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
            }
        });
    }
}
