/*
 * Coordinates remote playback of one recording by holding the chosen camera, device and file and
 * delegating all streaming work to the single EZRemotePlayBack created in the constructor.
 * newStartPlay resolves the device (possibly switching to a parent device), asks
 * determineFetchType for a transport and calls the matching start method on the player, which then
 * remembers that type. Pause, resume and getFetchName dispatch on the type the player reports
 * back. mCameraInfoEx and mRemotePlayBackFile must be set before newStartPlay, and pause/resume do
 * nothing until newStartPlay has assigned mDeviceInfoEx. Capture writes a JPEG plus thumbnail
 * under a per-day folder, and setStreamFlow folds the player's byte count into the LocalInfo
 * totals.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 回放流程控制管理类
 */
public class EZRemotePlayBackManager {

    private static final String TAG = "EZRemotePlayBackManager";

    /**
     * Transport codes stored in the player through setPlayBackType; a value of 0 from
     * getPlayBackType is treated by determineFetchType as no transport chosen yet.
     */
    public static final int FETCH_TYPE_CAS = 1;

    public static final int FETCH_TYPE_PISA = 2;

    public static final int FETCH_TYPE_RTSP = 3;

    public static final int FETCH_TYPE_UPNP = 4;

    public static final int FETCH_TYPE_CLOUD = 5;

    public static final int FETCH_TYPE_NETSDK = 6;

    private EZRemotePlayBack playBack = null;

    private RemoteFileSearch remoteFileSearch = null;

    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;

    private Context mContext = null;

    /**
     * Only ever set to true, by setAbort; nothing in this class clears it.
     */
    protected boolean mAbort = false;

    /**
     * Only stored and returned here; callers drive the state changes.
     */
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;

    private Handler mHandler = null;

    /**
     * Read by newStartPlay without a null check, so it must be set first; a non-null cloud file on
     * it forces the cloud path.
     */
    private RemotePlayBackFile mRemotePlayBackFile = null;

    private long startFetchStamp;

    /**
     * 构造函数
     */
    public EZRemotePlayBackManager(Context ctx, EZPlayerConfiguration configuration, EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mContext = ctx;
        playBack = new EZRemotePlayBack(ctx, configuration, limitStreamOps);
    }

    public void setCameraInoEx(CameraInfoEx info) {
        mCameraInfoEx = info;
    }

    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    public void setRemotePlayBackFile(RemotePlayBackFile file) {
        if (file != null) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + file.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + file.getStopTime());
        }
        mRemotePlayBackFile = file;
    }

    public RemotePlayBackFile getRemotePlayBackFile() {
        return mRemotePlayBackFile;
    }

    public void setRemoteFileSearch(RemoteFileSearch search) {
        remoteFileSearch = search;
    }

    public List<RemoteFileInfo> getRemoteFileInfoList() {
        if (remoteFileSearch != null)
            return remoteFileSearch.getFileList();
        else
            return null;
    }

    /**
     * 获取回放播放控制器
     */
    public EZRemotePlayBack getPlayBack() {
        return playBack;
    }

    /**
     * 设置线程句柄, 此线程需要自己创建. 用于向UI传递播放消息.
     */
    public void setHandler(Handler h) {
        mHandler = h;
        // The same handler is passed to the player so its messages reach the UI thread the caller
        // chose.
        playBack.setHandler(h);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(EZRemotePlayBackHelper.PlayState currentState) {
        mCurrentState = currentState;
    }

    public boolean isAbort() {
        return mAbort;
    }

    public void setAbort() {
        // The abort flag is pushed to the file search (if any) and the player so both can stop
        // their work.
        mAbort = true;
        if (remoteFileSearch != null)
            remoteFileSearch.setAbort();
        playBack.setAbort();
    }

    /**
     * Description 启动回放
     *
     * @throws HCNetSDKException
     * @throws InnerException
     */
    public void newStartPlay(List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileList) throws HCNetSDKException,
            InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        if (playBack == null) {
            throw new InnerException("play back obj equals null .this:" + this);
        }
        // 设备序列号(回放入参需要)
        String cameraid = mCameraInfoEx.getDeviceID();
        // 通道号
        int channelNo = mCameraInfoEx.getChannelNo();

        // The looked-up device is used without a null check; dSerialNo keeps the camera's own
        // serial even if mDeviceInfoEx is swapped below.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraid);
        String dSerialNo = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx dReal = null;

        // For a device file whose device has belongState 1 and a non-blank belong serial, playback
        // is routed through the parent device when that parent is online: dReal keeps the original
        // device, channelNo becomes its belong number and mDeviceInfoEx becomes the parent. If the
        // parent is offline or unknown, the original device and channel stay.
        if (mRemotePlayBackFile.getRemoteFileInfo() != null
                && mDeviceInfoEx.getBelongState() == 1
                && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {// N1或R1的射频
            // 取所挂设备的状态
            DeviceInfoEx N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if (N1orR1 != null && N1orR1.isOnline()) {
                dReal = mDeviceInfoEx;
                channelNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = N1orR1;
                LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
            }
        }

        // Chosen after the device swap above, so the LAN and UPnP checks in determineFetchType
        // look at the parent device when one was selected.
        int fetchType = determineFetchType(mRemotePlayBackFile.getCloudFile() != null);

        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + fetchType:" + fetchType);
        switch (fetchType) {
            case FETCH_TYPE_CAS:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_CAS);
                playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, dReal);
                break;
            case FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
                playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo, dReal, fileList,
                        cloudFileList, dSerialNo);
                break;
            case FETCH_TYPE_UPNP:
                // Only a CASClientSDKException triggers the fallback: the direct session is
                // stopped, then the same arguments are retried over RTSP, and the stored type
                // becomes RTSP so later starts go straight to RTSP. Other exceptions propagate.
                try {
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
                    playBack.setPlayBackType(FETCH_TYPE_UPNP);
                    playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, dReal);
                } catch (CASClientSDKException e) {
                    playBack.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                    playBack.setPlayBackType(FETCH_TYPE_RTSP);
                    playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo, dReal, fileList,
                            cloudFileList, dSerialNo);
                }
                break;
            case FETCH_TYPE_CLOUD:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_CLOUD);
                playBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, cloudFileList, fileList);
                break;
            // A stored type such as FETCH_TYPE_NETSDK or FETCH_TYPE_PISA reaches here, and no
            // playback is started.
            default:
                break;
        }
    }

    /**
     * description 确定获取方式
     */
    private int determineFetchType(boolean isCloud) {
        // Decision order: cloud file, then a previously stored non-cloud type, then shared camera,
        // then forced all-VTDU on a non-WiFi connection, then LAN, then UPnP, else RTSP. Example:
        // no cloud file, stored type 0, not shared, not forced, inLan 0, inUpnp 1 gives
        // FETCH_TYPE_UPNP.
        if (isCloud) {
            return FETCH_TYPE_CLOUD;
        }

        int pbType = playBack.getPlayBackType();
        // A stored cloud type is not reused, so switching from a cloud file to a device file
        // re-runs the checks below.
        if (pbType != 0 && pbType != FETCH_TYPE_CLOUD)
            return pbType;

        if (mCameraInfoEx.isSharedCamera())
            // UPnP暂不支持分享的大屏。
            return FETCH_TYPE_RTSP;
        if (mCameraInfoEx.getForceStreamType() == EZMediaCommunicator.FORCE_STREAM_TYPE_ALL_VTDU
                && ConnectionDetector.getConnectionType(mContext) != ConnectionDetector.WIFI)
            return FETCH_TYPE_RTSP;

        // Only the exact value 1 counts as in the LAN; any other value falls through to the UPnP
        // check.
        boolean inIntranet = mDeviceInfoEx.getInLan() == 1;

        if (inIntranet)
            return FETCH_TYPE_CAS;

        int isSupportUPNP = mDeviceInfoEx.getInUpnp();

        if (isSupportUPNP == 1) {
            return EZRemotePlayBackManager.FETCH_TYPE_UPNP;
        } else {
            return EZRemotePlayBackManager.FETCH_TYPE_RTSP;
        }
    }

    public void stopAllPlay() {
        LogUtil.i(TAG, "enter stopAllPlay");
        if (playBack != null) {
            LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            // Both stop paths run whatever the current type is, so stopping does not depend on
            // which start method succeeded.
            playBack.newDeviceStopPlay();
            playBack.stopPlayByRtspClient();
        }
    }

    /**
     * Description 暂停回放
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException,
            CASClientSDKException {
        // Skipped until newStartPlay has set mDeviceInfoEx; stored types other than CAS, UPNP,
        // CLOUD and RTSP do nothing.
        if (playBack != null && mDeviceInfoEx != null) {
            int fetchType = playBack.getPlayBackType();
            if (fetchType == FETCH_TYPE_CAS || fetchType == FETCH_TYPE_UPNP || fetchType == FETCH_TYPE_CLOUD) {
                playBack.pauseNewDevice();
            } else if (fetchType == FETCH_TYPE_RTSP) {
                LogUtil.debugLog(TAG, "pauseByRtspClient");
                playBack.pauseByRtspClient();
            }
        }
    }

    /**
     * description 恢复播放
     *
     * @throws InnerException
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException {
        // Same dispatch and preconditions as pausePlay, so a session paused one way is resumed the
        // same way.
        if (playBack != null && mDeviceInfoEx != null) {
            int fetchType = playBack.getPlayBackType();
            if (fetchType == FETCH_TYPE_CAS || fetchType == FETCH_TYPE_UPNP || fetchType == FETCH_TYPE_CLOUD) {
                playBack.resumeNewDevice();
            } else if (fetchType == FETCH_TYPE_RTSP) {
                playBack.resumeByRtspClient();
            }
        }
    }

    /**
     * Description 抓拍图片
     */
    public String capturePicture(String path, Resources resources, int rId) throws InnerException, PlaySDKException {

        // Null inputs raise INNER_PARAM_NULL and an empty root raises INNER_PARAM_ERROR before
        // anything touches the file system.
        if (path == null || playBack == null || mCameraInfoEx == null)
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);

        if (path.equalsIgnoreCase(""))
            throw new InnerException("root path error", InnerException.INNER_PARAM_ERROR);

        String natureFilePath = null;
        try {
            natureFilePath = generateFilePath(path, mCameraInfoEx.getCameraID());
        } catch (IOException e1) {
            throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
        }
        if (null == natureFilePath) {
            throw new InnerException("generate file path == null", InnerException.INNER_PARAM_NULL);
        }
        // The thumbnail path is derived from the extension-less name, and both get ".jpg" only
        // afterwards.
        String thumbnailFilePath = GenerateFilePath.generateThumbnailPath(natureFilePath);
        if (null == thumbnailFilePath) {
            throw new InnerException("generate thumbnail file path == null", InnerException.INNER_PARAM_NULL);
        }
        natureFilePath += ".jpg";
        thumbnailFilePath += ".jpg";
        // filesCreate stays false once either creation fails.
        boolean filesCreate = true;

        // A file that already exists is reused as is and does not change filesCreate.
        File natureFile = new File(natureFilePath);
        if (!natureFile.exists()) {
            try {
                filesCreate = natureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                filesCreate = false;
            }
        }

        File thumbnailFile = new File(thumbnailFilePath);
        if (!thumbnailFile.exists()) {
            try {
                // createNewFile is evaluated before the earlier result, so the thumbnail is still
                // attempted even when the full image failed.
                filesCreate = thumbnailFile.createNewFile() && filesCreate;
            } catch (IOException e) {
                e.printStackTrace();
                filesCreate = false;
            }
        }

        // On failure both paths are deleted, including a file that already existed before this
        // call, and delete failures are only logged.
        if (!filesCreate) {
            deleteFile(natureFile);
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw new InnerException("IOException creat file fail");
        }

        // If the player cannot capture, both placeholder files are removed and the same exception
        // is rethrown.
        try {
            playBack.capturePictrue(natureFilePath, thumbnailFilePath, resources, rId);
        } catch (PlaySDKException e) {
            deleteFile(natureFile);
            deleteFile(thumbnailFile);
            throw e;
        } catch (InnerException e) {
            deleteFile(natureFile);
            deleteFile(thumbnailFile);
            throw e;

        }

        // 通知图库
        MediaScanner mMediaScanner = new MediaScanner(mContext);
        mMediaScanner.scanFile(natureFilePath, "jpg");
        return natureFilePath;
    }

    /**
     * Description 抓拍图片
     */
    public byte[] capturePicture() throws InnerException, PlaySDKException {
        // Unlike the path overload, nothing is written to disk and a null mCameraInfoEx still
        // raises INNER_PARAM_NULL.
        byte[] bData = null;
        if (playBack == null || mCameraInfoEx == null)
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);
        try {
            bData = playBack.capturePictrue();
        } catch (PlaySDKException e) {
            throw e;
        } catch (InnerException e) {
            throw e;
        }

        return bData;
    }

    private void deleteFile(File aFile) {
        if (!aFile.delete()) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }

    /**
     * description 获取时间戳
     */
    public Calendar getOSDTime() {
        if (playBack != null)
            return playBack.getOSDTime();
        else
            return null;
    }

    /**
     * Description 生成抓拍路径
     */
    private String generateFilePath(String path, String cameraID) throws IOException {
        // Builds root/YYYYMMDD/YYYYMMDDHHmmssSSS_cameraID_deviceID without an extension. mkdir
        // creates only one level and its failure is only logged, so a missing parent of the root
        // is not created here.
        if (path == null || cameraID == null)
            return null;

        // 确认根目录
        File f = new File(path);
        if (!f.exists()) {
            if (!f.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        // One Calendar snapshot feeds both the folder and the file name, so the two always agree
        // even across midnight.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give 01 to 12.
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DATE);

        // 确认当天目录
        path = String.format("%s/%04d%02d%02d", path, year, month, day);

        f = new File(path);
        if (!f.exists()) {
            if (!f.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        int milsec = ca.get(Calendar.MILLISECOND);

        // 生成文件名
        path = path
                + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month, day, hour, minute, second, milsec,
                cameraID, mCameraInfoEx.getDeviceID());
        return path;
    }

    /**
     * 设置回放预览控件句柄
     *
     * @param holder
     */
    public void setPlaySurface(SurfaceHolder holder) {
        if (playBack != null)
            playBack.setPlaySurface(holder);
    }

    public SurfaceHolder getPlaySurface() {
        if (playBack != null)
            return playBack.getPlaySurface();
        else
            return null;
    }

    /**
     * 开启音频功能.
     */
    public void openSound() {
        if (playBack != null)
            playBack.openSound();
    }

    /**
     * 停止音频.
     */
    public void closeSound() {
        if (playBack != null)
            playBack.stopSound();
    }

    /**
     * 判断音频是否开启.
     */
    public boolean isSoundOpen() {
        if (playBack != null) {
            return playBack.isSoundOpen();
        } else {
            return false;
        }
    }

    public long getStreamFlow() {
        if (playBack != null)
            return playBack.getStreamFlow();
        else
            return 0;
    }

    /**
     * Unlike the other delegates this has no null guard on playBack.
     */
    public void resetStreamFlow() {
        playBack.resetStreamFlow();
    }

    /**
     * Adds the player's current byte count to the stored total and replaces the current-session
     * value. The month counter accumulates when the first six characters of the stored date match
     * the newly built string and restarts otherwise; the day counter does the same on a
     * full-string match. Example: stored month flow 500, stream 200, same prefix gives 700, a
     * different prefix gives 200. The stored date must be at least six characters or substring
     * throws.
     */
    public void setStreamFlow() {
        LocalInfo localInfo = LocalInfo.getInstance();
        long streamFlow = getStreamFlow();
        String date = localInfo.getDate();
        String today = null;
        Calendar calen = Calendar.getInstance();
        // The day string is built from the raw YEAR, MONTH and DATE fields, and this same string
        // is saved back as the stored date for the next comparison.
        today = String.format("%04d%02d%02d", calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
                calen.get(Calendar.DATE));
        long totleFlow = localInfo.getTotleFlow();
        localInfo.setTotleFlow(totleFlow + streamFlow);
        localInfo.setCurFlow(streamFlow);
        String lMonth = date.substring(0, 6);
        String cMonth = today.substring(0, 6);
        if (lMonth.equalsIgnoreCase(cMonth)) {
            long monthFlow = localInfo.getMonthFlow();
            localInfo.setMonthFlow(monthFlow + streamFlow);
        } else
            localInfo.setMonthFlow(streamFlow);

        if (date.equalsIgnoreCase(today)) {
            long todayFlow = localInfo.getTodayFlow();
            localInfo.setTodayFlow(todayFlow + streamFlow);
        } else
            localInfo.setTodayFlow(streamFlow);

        localInfo.setDate(today);

        // Reset last, after the count has been read, so the next call adds only bytes received
        // since this one.
        resetStreamFlow();
    }

    /**
     * 开始录像
     */
    public void startRecord(StreamConvertCB.OutputDataCB recCB) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(recCB);
    }

    /**
     * Same as the callback overload, except the player writes the recording to the named file.
     */
    public void startRecord(String recordFileName) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(recordFileName);
    }

    /**
     * 结束录像
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        playBack.stopRecord();
    }

    public int getFetchType() {
        return playBack.getPlayBackType();
    }

    public String getFetchName() {
        // CAS and UPNP share one label; 0 or any unlisted type gives null.
        int pbType = playBack.getPlayBackType();
        switch (pbType) {
            case FETCH_TYPE_CAS:
            case FETCH_TYPE_UPNP:
                return "直连";
            case FETCH_TYPE_RTSP:
                return "RTSP";
            case FETCH_TYPE_CLOUD:
                return "云";
            case FETCH_TYPE_NETSDK:
                return "HCNETSDK";
            default:
                return null;
        }
    }

    /**
     * Not assigned anywhere in this class, so it returns whatever default the field holds.
     */
    public long getStartFetchStamp() {
        return startFetchStamp;
    }

    /**
     * Description 设置历史码流数据回调消费者
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        playBack.setBackDataConsumer(consumer);
    }

    /**
     * Passed straight to the player; rectangles and the enable flag are not checked here.
     */
    public void setDisplayRegion(boolean enable, CustomRect oRect, final CustomRect currRect) throws PlaySDKException, InnerException {
        playBack.setDisplayRegion(enable, oRect, currRect);
    }
}
