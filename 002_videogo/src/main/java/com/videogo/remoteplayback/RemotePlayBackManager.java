/*
 * Wraps one RemotePlayBack player for a single camera's recorded-video playback, adding
 * stream-source selection, snapshot and recording files, and traffic accounting around it. Callers
 * set the camera and the file to play, and optionally a file search and a Handler, before calling
 * newStartPlay. newStartPlay resolves the device, may route through a parent device, picks a fetch
 * type and starts the matching player path. The chosen type is stored in the player and read back
 * by pause, resume, the label getter and the next start. setStreamFlow folds the player's byte
 * counter into totals kept in LocalInfo and then zeroes the counter.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZPlaybackDataConsumer;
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
 * 说明:远程回放基本操作集合类
 */
public class RemotePlayBackManager {

    private static final String TAG = "RemotePlayBackManager";

    /**
     * Created in the constructor and never reassigned in this class, so the methods that skip a
     * null check on it still reach a live player.
     */
    private RemotePlayBack remotePlayBack = null;                  //回放控制对象
    private RemoteFileSearch remoteFileSearch = null;              //回放文件搜索对象
    private CameraInfoEx mCameraInfoEx = null;                     //摄像头信息
    /**
     * Stays null until newStartPlay runs; pausePlay and resumePlay return quietly while it is
     * null. After a parent-device redirect it holds the parent device, not the camera's own
     * device.
     */
    private DeviceInfoEx mDeviceInfoEx = null;                     //设备信息
    private Context mContext = null;                               //上下文信息

    /**
     * Set by setAbort; nothing in this class sets it back to false.
     */
    protected boolean mAbort = false;                                 //是否已取消
    /**
     * Starts at STOP_STAGE and changes only through setCurrentState; this class reads it but never
     * updates it from player events.
     */
    protected RemotePlayBackHelper.PlayState mCurrentState = RemotePlayBackHelper.PlayState.STOP_STAGE;         //当前状态值
    private Handler mHandler = null;

    /** 回放文件信息 */
    private RemotePlayBackFile mRemotePlayBackFile = null;

    private long startFetchStamp = 0;

    /**
     * Fetch types are stored in the player's playback type. A stored value of 0 means no type has
     * been chosen yet, and determineFetchType treats it that way.
     */
    public static final int FETCH_TYPE_CAS = 1;
    public static final int FETCH_TYPE_PISA = 2;
    public static final int FETCH_TYPE_RTSP = 3;
    public static final int FETCH_TYPE_UPNP = 4;
    public static final int FETCH_TYPE_CLOUD = 5;

    /**
     *说明:远程回放构造函数
     */
    public RemotePlayBackManager(Context context){
        mContext = context;
        remotePlayBack = new RemotePlayBack();
    }

    /** 设置摄像头 */
    public void setCameraInoEx(CameraInfoEx cameraInfoEx){
        this.mCameraInfoEx = cameraInfoEx;
    }
    /** 获取摄像头 */
    public CameraInfoEx getCameraInfoEx(){
        return mCameraInfoEx;
    }

    /**
     *说明:设置要播放的文件
     */
    public void setRemotePlayBackFile(RemotePlayBackFile remotePlayBackFile) {
        // A null file is accepted and stored; only the logging needs a non-null value.
        // newStartPlay dereferences this file, so it must be set before starting.
        if(remotePlayBackFile != null){
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + remotePlayBackFile.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + remotePlayBackFile.getStopTime());
        }

        mRemotePlayBackFile = remotePlayBackFile;
    }
    /**
     *说明:获取要播放的文件
     */
    public RemotePlayBackFile getRemotePlayBackFile(){
        return mRemotePlayBackFile;
    }
    /**
     *说明:设置回放搜索
     */
    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch){
        this.remoteFileSearch = remoteFileSearch;
    }
    /**
     *说明:回放获取列表
     */
    public List<RemoteFileInfo> getRemoteFileInfoList(){
        // Returns null rather than an empty list when no search object has been set.
        if(remoteFileSearch != null){
            return remoteFileSearch.getFileList();
        }else{
            return null;
        }
    }
    /**
     *说明:获取播放对象
     */
    public RemotePlayBack getPlayBack(){
        return remotePlayBack;
    }
    /**
     *说明:设置消息手柄
     */
    public void setHandler(Handler handler){
        mHandler = handler;
        // Forwarded so the player posts its messages to the same handler this manager exposes.
        remotePlayBack.setHandler(handler);
    }
    /**
     * 说明: 获取消息手柄
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     *说明:获取当前播放状态
     */
    public RemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }
    /**
     *说明:设置当前播放状态
     */
    public void setCurrentState(RemotePlayBackHelper.PlayState currentState) {
        this.mCurrentState = currentState;
    }

    /** 是否已放弃 */
    public boolean isAbort() {
        return mAbort;
    }
    /** 取消 */
    public void setAbort() {
        // The flag is set first, then the cancel is pushed down to the search (if any) and to the
        // player, so an in-progress search and an in-progress start can both see it.
        mAbort = true;
        // 取消文件查找
        if (remoteFileSearch != null) {
            remoteFileSearch.setAbort();
        }
        remotePlayBack.setAbort();
    }
    /**
     * 说明: 新开始播放
     */
    public void newStartPlay(List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileList)
            throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        //播放器对象判空
        if(remotePlayBack == null){
            throw new InnerException("play back obj equals null");
        }
        // mCameraInfoEx must already be set; there is no null check before these calls.
        String strDeviceId = mCameraInfoEx.getDeviceID();
        int channelNo = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(strDeviceId);
        //设备对象判空
        if(mDeviceInfoEx == null){
            throw new InnerException("mDeviceInfoEx equals null");
        }

        //N1或R1设备直连
        DeviceInfoEx N1orR1 = null;
        // Captured before any redirect below, so the RTSP paths still receive the camera's own
        // device ID even when playback goes through a parent device.
        String strDirectDeviceId = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx BelongDeviceInfoEx = null;

        // The parent redirect applies only to device-side files with belong state 1 and a
        // non-blank parent serial. If the parent is found and online, it becomes the playback
        // device, the channel becomes the child's channel on that parent, and the child is passed
        // on as BelongDeviceInfoEx. If the parent is missing or offline, playback stays on the
        // child with its own channel.
        if (mRemotePlayBackFile.getRemoteFileInfo() != null && mDeviceInfoEx.getBelongState() == 1
                && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {// N1或R1设备的处理，优先直连
            N1orR1 = DeviceManager.getInstance()
                    .getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if (N1orR1 != null && N1orR1.isOnline()) {
                BelongDeviceInfoEx = mDeviceInfoEx;
                channelNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = N1orR1;
                LogUtil.debugLog(TAG,"newStartPlay is N1orR1");
            }
        }

        //获取取流类型 的分配
        boolean isCloudMode = mRemotePlayBackFile.getCloudFile() != null ? true : false;
        // determineFetchType reads mDeviceInfoEx after the redirect, so when the parent is used,
        // the LAN and UPnP flags come from the parent device.
        int fetchType = determineFetchType(isCloudMode);
        LogUtil.infoLog(TAG,"newStartPlay: setPlayBackReget: false: + playBackType:" + fetchType);

        switch (fetchType){
            case FETCH_TYPE_CAS:
                LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_CAS");
                remotePlayBack.setPlayBackType(FETCH_TYPE_CAS);
                remotePlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, BelongDeviceInfoEx);

                break;
            case FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_RTSP");
                remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                remotePlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo, BelongDeviceInfoEx, fileList, cloudFileList, strDirectDeviceId);
                break;
            // Only a CASClientSDKException from the UPnP attempt triggers the fallback: the
            // half-started device session is stopped and RTSP is used instead. Because the RTSP
            // type is then stored in the player, later starts reuse RTSP. Other exceptions
            // propagate, and the break inside the try skips the fallback on success.
            case FETCH_TYPE_UPNP:
                try {
                    LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_UPNP");
                    remotePlayBack.setPlayBackType(FETCH_TYPE_UPNP);
                    remotePlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, BelongDeviceInfoEx);
                    break;
                } catch (CASClientSDKException e){
                    remotePlayBack.newDeviceStopPlay();
                    LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_RTSP");
                    remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                    remotePlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, channelNo, BelongDeviceInfoEx, fileList, cloudFileList, strDirectDeviceId);
                }
                break;
            case FETCH_TYPE_CLOUD:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD");
                remotePlayBack.setPlayBackType(FETCH_TYPE_CLOUD);
                remotePlayBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, channelNo, cloudFileList, fileList);
                break;
            // FETCH_TYPE_PISA, or any other stored value, reaches here and starts nothing, without
            // an error.
            default:
                break;
        }
    }
    /** 使用什么方式获取码流 */
    private int determineFetchType(boolean isCloudMode) {
        //云码流
        if (isCloudMode) {
            return FETCH_TYPE_CLOUD;
        }
        //已有非云取流方式则沿用
        int fetchType = remotePlayBack.getPlayBackType();
        if (fetchType != 0 && fetchType != FETCH_TYPE_CLOUD) {
            return fetchType;
        }

        // Selection order: shared camera gives RTSP; a camera forced to all-VTDU while not on
        // Wi-Fi gives RTSP; a device in the LAN gives CAS; otherwise a device with UPnP gives
        // UPnP; anything else gives RTSP. Example: not shared, not forced, inLan 0, inUpnp 1 gives
        // FETCH_TYPE_UPNP.
        if (mCameraInfoEx.isSharedCamera()) {// 分享设备，直接使用rtsp取流
            fetchType = FETCH_TYPE_RTSP;
        } else if (mCameraInfoEx.getForceStreamType() == EZMediaCommunicator.FORCE_STREAM_TYPE_ALL_VTDU
                && ConnectionDetector.getConnectionType(mContext) != ConnectionDetector.WIFI) {// 处于强制使用Rtsp
            fetchType = FETCH_TYPE_RTSP;
        } else {
            boolean isLocalDevice = mDeviceInfoEx.getInLan() == 1;// 当前是否处于局域网
            if (isLocalDevice) {
                fetchType = FETCH_TYPE_CAS;
            } else {
                if (mDeviceInfoEx.getInUpnp() == 1) {
                    fetchType = FETCH_TYPE_UPNP;
                } else {
                    fetchType = FETCH_TYPE_RTSP;
                }
            }
        }

        return fetchType;
    }
    /**
     * 说明: 停止全部播放
     */
    public void stopAllPlay(){
        //播放器对象判空
        if(remotePlayBack != null){
            // All three stop paths are called regardless of the stored fetch type, so whichever
            // session is active gets stopped without checking which one it is.
            remotePlayBack.stopPlay();
            remotePlayBack.newDeviceStopPlay();
            remotePlayBack.stopPlayByRtspClient();
        }
    }
    /**
     * 说明: 暂停播放
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException, CASClientSDKException{

        if(remotePlayBack == null || mDeviceInfoEx == null){
            return;
        }

        int fetchType = remotePlayBack.getPlayBackType();
        // CAS, UPnP and cloud share the device pause path, while RTSP has its own. A stored type
        // of 0 or PISA pauses nothing.
        if(fetchType == FETCH_TYPE_CAS || fetchType == FETCH_TYPE_UPNP || fetchType ==  FETCH_TYPE_CLOUD){
            remotePlayBack.pauseNewDevice();
        } else if(fetchType == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            remotePlayBack.pauseByRtspClient();
        }
    }
    /**
     * 说明: 继续播放
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException{

        if(remotePlayBack == null || mDeviceInfoEx == null){
            return;
        }

        int fetchType = remotePlayBack.getPlayBackType();
        // Uses the same type split as pausePlay, so resume reaches the same session that pause
        // stopped.
        if(fetchType == FETCH_TYPE_CAS || fetchType == FETCH_TYPE_UPNP || fetchType ==  FETCH_TYPE_CLOUD){
            remotePlayBack.resumeNewDevice();
        } else if(fetchType == FETCH_TYPE_RTSP) {
            remotePlayBack.resumeByRtspClient();
        }
    }
	
	/**
     * 说明: 抓拍图像
     */
    public String capturePicture(String strRootPath, Resources res, int definition) throws InnerException, PlaySDKException{
        //回放播放器对象判空
        if(strRootPath == null || remotePlayBack == null){
            // Null root, null player, null camera and an empty root are each rejected with an
            // InnerException before any file is touched.
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);
        }
        //摄像头对象判空
        if(mCameraInfoEx == null){
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);
        }
        //得到根路径
        if(strRootPath.equalsIgnoreCase("")){
            throw new InnerException("root path error", InnerException.INNER_PARAM_ERROR);
        }
        String filePath = null;
        try {
            //生成文件路径
            filePath = generateFilePath(strRootPath, mCameraInfoEx.getCameraID());
        } catch (IOException e) {
            throw new InnerException("IOException generate file path fail"+e.getLocalizedMessage());
        }
        if(filePath == null){
            throw new InnerException("generate file path == null", InnerException.INNER_PARAM_NULL);
        }

        //生成缩略图路径
        String strThumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
        if(strThumbnailPath == null){
            throw new InnerException("generate thumbnail file path == null", InnerException.INNER_PARAM_NULL);
        }
        // The thumbnail path is derived from the path before the extension, then both get ".jpg".
        filePath = filePath + ".jpg";
        strThumbnailPath = strThumbnailPath + ".jpg";

        boolean bResult = true;
        File fPicture = new File(filePath);
        if(!fPicture.exists()){
            try {
                // Both files are created before the capture. In the thumbnail step, createNewFile
                // runs before the && check, so the thumbnail is still created even if the picture
                // step failed, and the cleanup below deletes both. Files that already exist are
                // left in place and count as success.
                bResult = fPicture.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        File fThumbnail = new File(strThumbnailPath);
        if(!fThumbnail.exists()){
            try {
                bResult = fThumbnail.createNewFile() && bResult;
            } catch (IOException e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        if(!bResult){
            // On a creation failure, both paths are deleted and an InnerException is thrown. A
            // failed delete is only logged.
            deleteFile(fPicture);
            if(!fThumbnail.delete()){
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw new InnerException("IOException creat file fail");
        }
        //抓拍图像
        try {
            // If the capture throws, the empty placeholder files are removed and the same
            // exception is rethrown, so no zero-byte files are left behind.
            remotePlayBack.capturePictrue(filePath, strThumbnailPath, res, definition);
        } catch (PlaySDKException e) {
            deleteFile(fPicture);
            deleteFile(fThumbnail);
            throw e;
        } catch (InnerException e) {
            deleteFile(fPicture);
            deleteFile(fThumbnail);
            throw e;
        }
        // Only the picture is handed to the media scanner; the thumbnail is not. The returned
        // value is the picture path with ".jpg".
        final MediaScanner mMediaScanner = new MediaScanner(mContext);
        mMediaScanner.scanFile(filePath, "jpg");
        return filePath;
    }
    /** 删除文件*/
    private void deleteFile(File file){
        // Failures are logged, not thrown, so cleanup never hides the exception that triggered it.
        if(!file.delete()){
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }
     /**
     * 说明: 获取osd时间
     */
    public Calendar getOSDTime(){
        // Returns null when there is no player; otherwise returns whatever time the player
        // reports.
        if(remotePlayBack != null){
            return remotePlayBack.getOSDTime();
        }else{
            return null;
        }
    }
    /** 生成文件路径 */
    private String generateFilePath(String strRootPath, String strCameraName)
            throws IOException {
        // Returns null only for a null root or a null camera name.
        if(strRootPath == null || strCameraName == null){
            return null;
        }
        // Each mkdir creates a single level; a failure is only logged, and the later file creation
        // then fails instead.
        File file = new File(strRootPath);
        if (! file.exists() ){
            boolean blag=file.mkdir();
            if(!blag){
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        Calendar curDate = Calendar.getInstance();
        int nYear = curDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. For example, January (0) becomes "01" in the
        // folder name.
        int nMonth = curDate.get(Calendar.MONTH) + 1;
        int nDay = curDate.get(Calendar.DAY_OF_MONTH);
        String strName = String.format("%s/%04d%02d%02d", strRootPath, nYear, nMonth, nDay);
        file = new File(strName);
        if (!file.exists()){
            boolean blag=file.mkdir();
            if(!blag){
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        int nhour = curDate.get(Calendar.HOUR_OF_DAY);
        int nMinute = curDate.get(Calendar.MINUTE);
        int nSecond = curDate.get(Calendar.SECOND);
        int nMillis=curDate.get(Calendar.MILLISECOND);
        // The result is root/yyyyMMdd/yyyyMMddHHmmssSSS_camera_device, with no extension. For
        // example, hour 9, minute 5, second 3 and millisecond 7 give "090503007" after the date
        // digits. This line needs mCameraInfoEx to be non-null for the device ID.
        strName += String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", nYear, nMonth, nDay, nhour, nMinute, nSecond,nMillis, strCameraName, mCameraInfoEx.getDeviceID());
        return strName;
    }
    /**
     * 说明: 设置播放Surface
     */
    public void setPlaySurface(SurfaceHolder playSurface){
        if(remotePlayBack != null){
            remotePlayBack.setPlaySurface(playSurface);
        }
    }
    /**
     * 说明: 获取播放Surface
     */
    public SurfaceHolder getPlaySurface(){
        if(remotePlayBack != null){
            return remotePlayBack.getPlaySurface();
        }else{
            return null;
        }
    }
    /**
     * 说明: 打开声音
     */
    public void openSound(){
        if(remotePlayBack != null){
            remotePlayBack.openSound();
        }
    }
    /**
     * 说明: 关闭声音
     */
    public void closeSound() {
        if (remotePlayBack != null) {
            remotePlayBack.stopSound();
        }
    }
    /**
     * 说明: 声音是否已打开
     */
    public boolean isSoundOpen() {
        if (remotePlayBack != null) {
            return remotePlayBack.isSoundOpen();
        }
        return false;
    }
    /**
     * 说明: 获取流量
     */
    public long getStreamFlow(){
        if(remotePlayBack != null){
            // Returns 0 when there is no player, which makes setStreamFlow add nothing.
            return remotePlayBack.getStreamFlow();
        }else {
            return 0;
        }
    }
    /**
     * 说明: 重置流量
     */
    public void resetStreamFlow(){
        remotePlayBack.resetStreamFlow();
    }
    /**
     * 说明: 累计流量统计
     */
    public void setStreamFlow(){
        LocalInfo localInfo = LocalInfo.getInstance();

        // The byte count is read once and used for every total. The counter is only reset at the
        // end, after all totals are written.
        long streamflow = getStreamFlow();
        String lasttime = localInfo.getDate();

        Calendar cal = Calendar.getInstance();
        // This key uses the raw Calendar.MONTH with no +1, and it is compared with the date saved
        // by the previous call in the same format, so matching prefixes still line up.
        String curtime = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // Example: stored total 1000 and flow 500 give total 1500, and the current flow is
        // recorded as 500.
        long totleflow = localInfo.getTotleFlow();
        totleflow += streamflow;

        localInfo.setTotleFlow(totleflow);
        localInfo.setCurFlow(streamflow);

        // The saved date must have at least six characters; a shorter or null value makes
        // substring or equalsIgnoreCase throw here.
        String lmonth = lasttime.substring(0,6);
        String cmonth = curtime.substring(0, 6);

        // With the same year-and-month prefix, the month total keeps growing. With a different
        // prefix, the month total restarts at this session's flow. The day total below follows the
        // same rule using the full eight-character key.
        if(lmonth.equalsIgnoreCase(cmonth)){
            long monthflow = localInfo.getMonthFlow();
            monthflow += streamflow;
            localInfo.setMonthFlow(monthflow);
        }else {
            localInfo.setMonthFlow(streamflow);
        }

        if(lasttime.equalsIgnoreCase(curtime)){
            long todayflow = localInfo.getTodayFlow();
            todayflow +=streamflow;
            localInfo.setTodayFlow(todayflow);
        }else {
            localInfo.setTodayFlow(streamflow);
        }

        // Saves today's key so the next call can tell whether the month or day has rolled over.
        localInfo.setDate(curtime);
        resetStreamFlow();
    }
    /**
     * 说明: 开始录制
     */
    public String startRecord(String strRootPath, Resources res, int definition)
            throws HCNetSDKException, InnerException, PlaySDKException, RtspClientException{
        LogUtil.debugLog(TAG, "startRecord");
        //回放播放器对象判空
        if(strRootPath == null || remotePlayBack == null){
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);
        }
        //摄像头判空
        if(mCameraInfoEx == null){
            throw new InnerException("obj == null", InnerException.INNER_PARAM_NULL);
        }
        //得到根路径
        if(strRootPath.equalsIgnoreCase("")){
            throw new InnerException("root path error", InnerException.INNER_PARAM_ERROR);
        }
        //得到文件路径
        String filePath = null;
        try {
            filePath = generateFilePath(strRootPath, mCameraInfoEx.getCameraID());
        } catch (IOException e) {
            throw new InnerException(e.getLocalizedMessage());
        }
        if(filePath == null){
            throw new InnerException("file path == null", InnerException.INNER_PARAM_NULL);
        }
        //得到缩略图路径
        String strThumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
        if(strThumbnailPath == null){
            throw new InnerException("thumbnail path == null", InnerException.INNER_PARAM_NULL);
        }
        //根据路径创建文件
        filePath = filePath + ".mp4";
        strThumbnailPath = strThumbnailPath + ".jpeg";

        boolean bResult = true;
        File fRecord = new File(filePath);
        if(!fRecord.exists()){
            try {
                bResult = fRecord.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        File fThumbnail = new File(strThumbnailPath);
        if(!fThumbnail.exists()){
            try {
                // As in capturePicture, the thumbnail is created even if the video file failed, so
                // both are deleted together on failure.
                bResult = fThumbnail.createNewFile() && bResult;
            } catch (IOException e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        if(!bResult){
            deleteFile(fRecord);
            deleteFile(fThumbnail);
            throw new InnerException("IO Exception");
        }
        //进行录制
        LogUtil.debugLog(TAG, "try");
        try {
            // If recording fails to start with any of the three caught exception types, the
            // placeholders are removed and the exception is rethrown. A RtspClientException is not
            // caught here, so its files stay.
            remotePlayBack.startRecord(filePath, strThumbnailPath, res, definition);
        } catch (HCNetSDKException e) {
            deleteFile(fRecord);
            deleteFile(fThumbnail);
            throw e;
        } catch (PlaySDKException e) {
            deleteFile(fRecord);
            deleteFile(fThumbnail);
            throw e;
        } catch (InnerException e) {
            deleteFile(fRecord);
            deleteFile(fThumbnail);
            throw e;
        }
        final MediaScanner mMediaScanner = new MediaScanner(mContext);
        mMediaScanner.scanFile(filePath, "mp4");
        // Unlike capturePicture, this returns the thumbnail path, not the media path. The video
        // path itself is only passed to the scanner.
        return strThumbnailPath;
    }
    /**
     * 说明: 停止录制
     */
    public void stopRecord(){
        LogUtil.debugLog(TAG, "stopRecord");
        // No file cleanup happens here; the files created by startRecord remain.
        remotePlayBack.stopRecord();
    }
    /**
     * 说明: 获取取流类型
     */
    public int getFetchType() {
        return remotePlayBack.getPlayBackType();
    }

    public String getFetchName(){
        // Returns a display label for the stored type. PISA, 0 and unknown types give null, and
        // CAS and UPnP share the same label.
        String  name = null;
        int type = remotePlayBack.getPlayBackType();
        switch (type) {
            case FETCH_TYPE_CAS:
                name = "直连";
                break;
            case FETCH_TYPE_PISA:
                name = null;
                break;
            case FETCH_TYPE_RTSP:
                name = "RTSP";
                break;
            case FETCH_TYPE_UPNP:
                name = "直连";
                break;
            case FETCH_TYPE_CLOUD:
                name = "云";
                break;
        }

        return name;
    }

    /**
     * Nothing in this class assigns startFetchStamp, so this returns the field's initial 0.
     */
    public long getStartFetchStamp() {
        return startFetchStamp;
    }

    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        // Passed straight to the player without a null check, as are setDisplayRegion and its
        // exceptions.
        remotePlayBack.setBackDataConsumer(consumer);
    }

    public void setDisplayRegion(boolean isEnlarge, CustomRect realRect, CustomRect oRect) throws PlaySDKException, InnerException {
        remotePlayBack.setDisplayRegion(isEnlarge, realRect, oRect);
    }
}
