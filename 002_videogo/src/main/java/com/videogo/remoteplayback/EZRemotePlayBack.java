/*
 * Plays back recorded video for one player. It opens a CAS session for device or cloud recordings,
 * or an RTSP engine for stream-server playback, and passes every received block to the
 * EZPlaybackDataConsumer for decoding. Both client callbacks also feed onStreamData, which counts
 * traffic, keeps the latest stream header and, while recording is on, pushes data through a
 * StreamConvert handle created lazily from that header. The mAbort flag makes start paths return
 * early and makes callbacks drop data. Capture, sound, OSD time and display region all go through
 * the consumer's player port on the shared Player.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 录像回放：经 CAS（设备录像、云存储录像）或 RTSP 取回放流，交给回放数据消费者（EZPlaybackDataConsumer）解码显示，
 * 并提供暂停、恢复、抓图、声音、OSD 时间、电子放大和录像。
 */
public class EZRemotePlayBack {

    private static final String TAG = "EZRemotePlayBack";

    private final CASClient mCASClient;
    private final RtspClient mRtspClient;
    private final Player mPlaySDK;
    private final StreamConvert mStreamConvert;
    private EZLimitStreamController mLimitStreamController;
    private EZPlaybackDataConsumer mDataConsumer;
    private Handler mHandler;
    private SurfaceHolder mPlaySurface;
    /**
     * Volatile because the flag is set on the caller's thread and read on start threads and in SDK
     * callbacks.
     */
    private volatile boolean mAbort = false;
    private int mPlayBackType = 0;
    /**
     * -1 means no CAS session; createSession sets it and newDeviceStopPlay resets it.
     */
    private int mSessionHandle = -1;
    /**
     * -1 means no RTSP engine; startRtsp sets it and stopPlayByRtspClient resets it.
     */
    private int mRtspEngineIndex = -1;
    /**
     * Kept so resumeByRtspClient can rewrite its begin parameter.
     */
    private String mRtspUrl;
    /**
     * Total bytes from both callbacks, header blocks included; cleared only by resetStreamFlow.
     */
    private long mStreamFlow = 0;
    /**
     * The last type-1 block. A recording cannot create its convert handle until this is set.
     */
    private byte[] mHeader;
    private int mHeaderLen;
    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    /**
     * Filled by getTimes after a successful RTSP start.
     */
    private final long[] mRtspTimes = new long[10];
    /** 录像：转换句柄、输出回调或文件 */
    private int mTransHandle = -1;
    private StreamConvertCB.OutputDataCB mRecordCB;
    private String mRecordFilePath;
    /**
     * Read and written only in synchronized methods, together with the other record fields.
     */
    private boolean mRecording = false;

    private final CASClientCallback mCasCallback = new CASClientCallback() {
        @Override
        public void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len) {
            // Drops data after an abort or before a consumer is set; the consumer sees each block
            // before onStreamData counts it.
            if (mAbort || mDataConsumer == null) {
                return;
            }
            mDataConsumer.onDataCallBack(sessionHandle, userId, dataType, data, len);
            onStreamData(dataType, data, len);
        }

        @Override
        public void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3) {
            // Messages are still forwarded after an abort; only data is dropped.
            if (mDataConsumer != null) {
                mDataConsumer.onMessageCallBack(sessionHandle, opt, userData, param1, param2, param3);
            }
        }

        @Override
        public void onP2PStatus(int sessionHandle, int status) {
        }
    };

    private final RtspClientCallback mRtspCallback = new RtspClientCallback() {
        @Override
        public void onDataCallBack(int handle, int dataType, byte[] data, int len, int frameType, int stamp, int user) {
            if (mAbort || mDataConsumer == null) {
                return;
            }
            mDataConsumer.onDataCallBack(handle, dataType, data, len, frameType, stamp, user);
            onStreamData(dataType, data, len);
        }

        @Override
        public void onMessageCallBack(int handle, int message, int errorCode, int sessionType, int user) {
            if (mDataConsumer != null) {
                mDataConsumer.onMessageCallBack(handle, message, errorCode, sessionType, user);
            }
        }
    };

    public EZRemotePlayBack(Context context, EZPlayerConfiguration configuration,
            EZLimitStreamController.LimitStreamOps limitStreamOps) {
        AppManager appManager = AppManager.getInstance();
        mCASClient = appManager.getCASClientSDKInstance();
        mRtspClient = appManager.getRtspClientSDKInstance();
        mPlaySDK = appManager.getPlaySDKInstance();
        mStreamConvert = StreamConvert.getInstance();
        // Without a configuration there is no limit controller; stop code checks for null. The
        // dialog time is 8000 ms, and the limit time is converted from seconds to ms, so 60 gives
        // 60000.
        if (configuration != null) {
            mLimitStreamController = new EZLimitStreamController(context, limitStreamOps)
                    .setLimitDialogTime(8000)
                    .setLimitTime(configuration.getStreamLimitTime() * 1000)
                    .setLimitSwitch(configuration.getStreamLimitSwitch());
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        mDataConsumer = consumer;
        // Also hands over a surface set earlier, so setPlaySurface and setBackDataConsumer can be
        // called in either order.
        if (consumer != null && mPlaySurface != null) {
            consumer.setPlaySurface(mPlaySurface);
        }
    }

    /** 中止：进行中的开始流程尽快返回，之后的数据不再处理 */
    public void setAbort() {
        mAbort = true;
    }

    public void setPlayBackType(int type) {
        mPlayBackType = type;
    }

    /** 0 表示尚未选定 */
    public int getPlayBackType() {
        return mPlayBackType;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    public void setPlaySurface(SurfaceHolder holder) {
        mPlaySurface = holder;
        if (mDataConsumer != null) {
            mDataConsumer.setPlaySurface(holder);
        }
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    /** 设备录像时间格式 yyyyMMddTHHmmssZ（本地时间） */
    private static String deviceTime(Calendar calendar) {
        // 'T' and 'Z' are quoted literals, so Z is a fixed letter and no zone offset is written.
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(calendar.getTime());
    }

    private static String cloudTime(Calendar calendar) {
        // A 14-digit form with no separators, used only for cloud replay.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }

    private void createSession() throws CASClientSDKException {
        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        mSessionHandle = mCASClient.createSession(mCasCallback);
        if (mSessionHandle == -1) {
            // CAS error codes are 380000 plus the SDK's last error; a last error of 3 gives
            // 380003.
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }
    }

    /**
     * 经 CAS 回放设备录像（挂载设备时经其所属设备），操作码失效时重新获取后再试一次
     */
    public void newDeviceStartPlay(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo,
            DeviceInfoEx belongDeviceInfoEx) throws CASClientSDKException, PlaySDKException, InnerException {
        if (file == null || deviceInfoEx == null) {
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        if (mAbort) {
            return;
        }
        createSession();
        // At most two passes. Only 380042 or 380003 on the first pass leads to a retry; any other
        // code, or any failure on the second pass, throws with retry count i+1. For example, a
        // last error of 42 gives 380042 on pass 0, so pass 1 runs. If mAbort turns true, the loop
        // ends without an exception.
        for (int i = 0; i < 2 && !mAbort; i++) {
            deviceInfoEx.getDevOperationCode();
            if (mCASClient.playbackStart(mSessionHandle, deviceInfoEx.getStreamInfo(channelNo, 1, false),
                    deviceTime(file.getStartTime()), deviceTime(file.getStopTime()))) {
                return;
            }
            int errorCode = 380000 + mCASClient.getLastError();
            if ((errorCode != 380042 && errorCode != 380003) || i == 1) {
                throw new CASClientSDKException("playback fail:", errorCode, i + 1);
            }
            // Cleared before pass 1 calls getDevOperationCode again.
            deviceInfoEx.setOperationCode(null);
            deviceInfoEx.setEncryptKey(null);
        }
    }

    /** 回放云存储录像 */
    public void playCloudReplay(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo,
            List<CloudFileEx> cloudFileList, List<RemoteFileInfo> fileList)
            throws CASClientSDKException, PlaySDKException, InnerException {
        if (file == null || file.getCloudFile() == null) {
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        if (mAbort) {
            return;
        }
        createSession();
        // Authenticates with the access token from LocalInfo and selects the recording by its
        // cloud file ID, using the compact time form.
        if (!mCASClient.cloudReplayStart(mSessionHandle, LocalInfo.getInstance().getAccessToken(),
                file.getCloudFile().getFileId(), cloudTime(file.getStartTime()), cloudTime(file.getStopTime()))) {
            throw new CASClientSDKException("cloud replay fail:", 380000 + mCASClient.getLastError());
        }
    }

    /**
     * 经 RTSP 从设备所在的流媒体服务器回放，最多尝试 3 次
     */
    public void startPlayByRtspClient(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo,
            DeviceInfoEx belongDeviceInfoEx, List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileList,
            String directDeviceSerial) throws RtspClientException, PlaySDKException, InnerException {
        if (file == null || deviceInfoEx == null) {
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        if (mRtspClient == null) {
            throw new RtspClientException("input param error", RtspClientException.RTSPCLIENT_INPUTPARAM_ERROR);
        }
        // The stream server's address from the device, then
        // /playback/<serial>/<channel>?begin=...&end=... in device time format. Channel 1 gives a
        // URL like .../playback/<serial>/1?begin=...&end=....
        mRtspUrl = "rtsp://" + deviceInfoEx.getVtmIp() + ":" + deviceInfoEx.getVtmPort() + "/playback/"
                + directDeviceSerial + "/" + channelNo + "?begin=" + deviceTime(file.getStartTime())
                + "&end=" + deviceTime(file.getStopTime());
        startRtsp(mRtspUrl);
    }

    private void startRtsp(String url) throws RtspClientException {
        if (mAbort) {
            return;
        }
        // A new engine is created on every call, including resume; -1 means creation failed.
        mRtspEngineIndex = mRtspClient.createRtspClientEngine(mRtspCallback, 0);
        if (mRtspEngineIndex == -1) {
            throw new RtspClientException("createRtspClientEngine failed", RtspClientException.RTSPCLIENT_NO_ERROR + mRtspClient.getLastError());
        }
        // Up to three immediate attempts. An abort returns quietly. On the third failure the error
        // code is read before stopPlayByRtspClient releases the engine, and the exception carries
        // retry count 3.
        for (int i = 1; i <= 3; i++) {
            if (mAbort) {
                return;
            }
            if (mRtspClient.startRtspProc(mRtspEngineIndex, url)) {
                mRtspClient.getTimes(mRtspEngineIndex, mRtspTimes);
                return;
            }
            if (i == 3) {
                int errorCode = RtspClientException.RTSPCLIENT_NO_ERROR + mRtspClient.getLastError();
                stopPlayByRtspClient();
                throw new RtspClientException("startRtspProc failed", errorCode, i);
            }
        }
    }

    public void newDeviceStopPlay() {
        // Teardown order: limit timer, recording, CAS stop and destroy, then closing the
        // consumer's player. The session handle is reset even when there is no CAS client.
        if (mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        stopRecord();
        if (mCASClient != null && mSessionHandle != -1) {
            mCASClient.stop(mSessionHandle);
            mCASClient.destroySession(mSessionHandle);
        }
        mSessionHandle = -1;
        if (mDataConsumer != null) {
            mDataConsumer.closePlayer();
        }
    }

    public void stopPlayByRtspClient() {
        if (mRtspClient != null && mRtspEngineIndex != -1) {
            mRtspClient.stopRtspProc(mRtspEngineIndex);
            mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
        }
        // Resetting the handle makes a repeated stop a no-op.
        mRtspEngineIndex = -1;
    }

    public void pauseNewDevice() throws CASClientSDKException {
        if (!mCASClient.playbackPause(mSessionHandle)) {
            throw new CASClientSDKException("pause fail", 380000 + mCASClient.getLastError());
        }
    }

    public void resumeNewDevice() throws InnerException {
        // Unlike pause, a resume failure throws InnerException, with the same 380000-based code.
        if (!mCASClient.playbackResume(mSessionHandle)) {
            throw new InnerException("resume fail", 380000 + mCASClient.getLastError());
        }
    }

    /** RTSP 暂停：断开取流，恢复时从当前画面的时间重新开始 */
    public void pauseByRtspClient() {
        stopPlayByRtspClient();
    }

    public void resumeByRtspClient() throws RtspClientException {
        // Moves begin to the current OSD time and leaves end alone, because the pattern stops at
        // '&': ?begin=A&end=B becomes ?begin=<osd>&end=B. If there is no URL or no OSD time, the
        // stored URL is reused unchanged.
        Calendar osdTime = getOSDTime();
        if (mRtspUrl != null && osdTime != null) {
            mRtspUrl = mRtspUrl.replaceFirst("begin=[^&]*", "begin=" + deviceTime(osdTime));
        }
        startRtsp(mRtspUrl);
    }

    private int getPlayPort() throws InnerException {
        // -1 means there is no consumer or its player is not open; callers get INNER_PARAM_ERROR.
        int port = mDataConsumer == null ? -1 : mDataConsumer.getPlayPort();
        if (port == -1) {
            throw new InnerException("player not open", InnerException.INNER_PARAM_ERROR);
        }
        return port;
    }

    /** 当前画面的 JPEG 数据 */
    public byte[] capturePictrue() throws PlaySDKException, InnerException {
        int port = getPlayPort();
        byte[] data = mPlaySDK.getJPEG(port);
        if (data == null) {
            // Player errors are 370000 plus that port's last error.
            throw new PlaySDKException("capture fail", 370000 + mPlaySDK.getLastError(port));
        }
        return data;
    }

    /** 抓图保存到 filePath，并保存宽 1/4 的缩略图到 thumbnailPath；水印资源不使用 */
    public void capturePictrue(String filePath, String thumbnailPath, Resources resources, int resId)
            throws PlaySDKException, InnerException {
        byte[] data = capturePictrue();
        // The decoded bitmap is only needed for the thumbnail; if decoding returns null, the full
        // JPEG is still written but no thumbnail is made.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            out.write(data);
            out.close();
            if (thumbnailPath != null && picture != null) {
                // A quarter of each side, but at least 1: 1920x1080 gives 480x270, and 3x3 gives
                // 1x1. The thumbnail is saved as JPEG at quality 80.
                Bitmap thumbnail = Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / 4),
                        Math.max(1, picture.getHeight() / 4), true);
                FileOutputStream thumbOut = new FileOutputStream(thumbnailPath);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, thumbOut);
                thumbOut.close();
            }
        } catch (IOException e) {
            // Any write failure is reported as INNER_CREATE_FILE_ERROR.
            throw new InnerException("write picture fail", InnerException.INNER_CREATE_FILE_ERROR);
        }
    }

    public Calendar getOSDTime() {
        int port = mDataConsumer == null ? -1 : mDataConsumer.getPlayPort();
        // A missing port or a negative time gives null; otherwise the millisecond value is loaded
        // into a Calendar for the default zone.
        long time = port == -1 ? -1 : mPlaySDK.getOSDTime(port);
        if (time < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public void openSound() {
        int port = mDataConsumer == null ? -1 : mDataConsumer.getPlayPort();
        if (port != -1) {
            mPlaySDK.playSound(port);
        }
    }

    public void stopSound() {
        // Takes no port, unlike the other sound calls.
        mPlaySDK.stopSound();
    }

    public boolean isSoundOpen() {
        int port = mDataConsumer == null ? -1 : mDataConsumer.getPlayPort();
        return port != -1 && mPlaySDK.isSoundOn(port);
    }

    public void setDisplayRegion(boolean enable, CustomRect oSurfaceRegion, CustomRect oDisplayRegion)
            throws PlaySDKException, InnerException {
        int port = getPlayPort();
        // size[0] and size[1] are the picture width and height. Disabling passes a null region
        // with flag 0.
        int[] size = mPlaySDK.getPictureSize(port);
        if (!mPlaySDK.setDisplayRegion(port, 0,
                enable ? EZDataConsumer.getDisplayRegion(oSurfaceRegion, oDisplayRegion, size[0], size[1]) : null,
                mPlaySurface, enable ? 1 : 0)) {
            throw new PlaySDKException("setDisplayRegion fail", 370000 + mPlaySDK.getLastError(port));
        }
    }

    /** 录像，转换后的数据交给回调 */
    public synchronized void startRecord(StreamConvertCB.OutputDataCB callback) throws InnerException {
        // Only stores the target and raises the flag; the convert handle is created later in
        // onStreamData. Both overloads share mRecording, so a second start while recording is
        // rejected.
        if (callback == null || mRecording) {
            throw new InnerException("record param error", InnerException.INNER_PARAM_ERROR);
        }
        mRecordCB = callback;
        mRecording = true;
    }

    /** 录像到文件 */
    public synchronized void startRecord(String filePath) throws InnerException {
        if (filePath == null || mRecording) {
            throw new InnerException("record param error", InnerException.INNER_PARAM_ERROR);
        }
        mRecordFilePath = filePath;
        mRecording = true;
    }

    /**
     * Releases any convert handle and clears both targets. It can be called repeatedly and is also
     * called from newDeviceStopPlay.
     */
    public synchronized void stopRecord() {
        mRecording = false;
        if (mTransHandle != -1) {
            mStreamConvert.Stop(mTransHandle);
            mStreamConvert.Release(mTransHandle);
            mTransHandle = -1;
        }
        mRecordCB = null;
        mRecordFilePath = null;
    }

    /** 回放流的每块数据：统计流量，记下码流头，录像中则送入转换 */
    private synchronized void onStreamData(int dataType, byte[] data, int len) {
        // Every block counts toward traffic, headers included.
        mStreamFlow += len;
        // Type-1 blocks are kept as the header and are not sent to the converter.
        if (dataType == 1) {
            mHeader = data;
            mHeaderLen = len;
            return;
        }
        if (!mRecording || mHeader == null) {
            return;
        }
        // The first block after recording starts creates the handle from the header in MPEG4
        // system format. The callback is registered before Start, and the file path is used only
        // when there is no callback. On failure the error is logged, recording stops and message
        // 213 is posted with arg1 0.
        if (mTransHandle == -1) {
            mTransHandle = mStreamConvert.Create(mHeader, mHeaderLen, StreamConvert.TRANS_SYSTEM_MPEG4);
            boolean started = mTransHandle != -1;
            if (started && mRecordCB != null) {
                mStreamConvert.RegisterOutputDataCB(mTransHandle, mRecordCB, null);
            }
            started = started && mStreamConvert.Start(mTransHandle, null, mRecordCB != null ? null : mRecordFilePath);
            if (!started) {
                LogUtil.errorLog(TAG, "record start fail:" + mStreamConvert.getLastError());
                stopRecord();
                sendMessage(213, 0);
                return;
            }
        }
        // Every later block goes to the converter as MULTI_DATA.
        mStreamConvert.InputData(mTransHandle, StreamConvert.MULTI_DATA, data, len);
    }

    private void sendMessage(int what, int arg1) {
        // Reads the field once, so a concurrent setHandler cannot null it between the check and
        // the send.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }
}
