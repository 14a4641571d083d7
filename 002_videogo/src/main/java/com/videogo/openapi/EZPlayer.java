package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

/**
 * 视频播放对象。
 */
public class EZPlayer {

    /**
     * Every public call below delegates here; the wrapper holds no state of its own.
     */
    private EZMediaPlayer mediaPlayer = null;

    /**
     * EZPlayer.
     * 
     * @param context
     *            上下文
     * @param mpParameter
     *            参数
     * @param application
     *            Application
     */
    public EZPlayer(Context context, EZMPParameter mpParameter, Application application) {
        // All three arguments are passed straight to EZMediaPlayer.
        mediaPlayer = new EZMediaPlayer(context, mpParameter, application);
    }

    /**
     * 设置视频显示控件
     * 
     * @param sh
     *            视频显示控件
     * @return true:成功, false:失败
     */
    public boolean setSurfaceHold(SurfaceHolder sh) {
        mediaPlayer.setSurfaceHolder(sh);
        return true;
    }

    /**
     * 设置Handler用于消息回调
     * 
     * @param handler
     *            消息回调
     * @return true:成功, false:失败
     */
    public boolean setHandler(Handler handler) {
        mediaPlayer.setHandler(handler);
        return true;
    }

    /**
     * 开始预览直播
     * 
     * @return true:成功, false:失败
     */
    public boolean startRealPlay() {
        return mediaPlayer.startRealPlay(null);
    }

    /**
     * 停止预览直播
     * 
     * @return true:成功, false:失败
     */
    public boolean stopRealPlay() {
        return mediaPlayer.stopRealPlay();
    }

    /**
     * 设置清晰度
     * 
     * @param videoLevel
     *            清晰度级别
     * @throws BaseException
     * @return true:成功, false:失败
     */
    public boolean setVideoLevel(EZConstants.EZVideoLevel videoLevel) throws BaseException {
        return mediaPlayer.setVideoMode(null, videoLevel);
    }

    /**
     * 截图
     * 
     * @return Bitmap:截取的图像。null：截屏失败
     */
    public Bitmap capturePicture() {
        return mediaPlayer.capturePicture();
    }

    /**
     * 打开声音
     * 
     * @return true:成功, false:失败
     */
    public boolean openSound() {
        return mediaPlayer.openSound();
    }

    /**
     * 关闭声音
     * 
     * @return true:成功, false:失败
     */
    public boolean closeSound() {
        return mediaPlayer.closeSound();
    }

    /**
     * 获取设备OSD时间戳
     * 
     * @return OSD时间
     */
    public Calendar getOSDTime() {
        return mediaPlayer.getOSDTime();
    }

    /**
     * 开始语音对讲
     * 
     * @return true:成功, false:失败
     */
    public boolean startVoiceTalk() {
        return mediaPlayer.startVoiceTalk();
    }

    /**
     * 停止语音对讲
     * 
     * @return true:成功, false:失败
     */
    public boolean stopVoiceTalk() {
        return mediaPlayer.stopVoiceTalk();
    }

    /**
     * 设置语音对讲状态
     * 
     * @param isPressed
     *            是否按下
     */
    public void setVoiceTalkStatus(boolean isPressed) {
        mediaPlayer.setVoiceTalkStatus(isPressed);
    }

    /**
     * 开始本地录制
     * 
     * @param cb
     *            录制回调
     * @return true:成功, false:失败
     */
    public boolean startLocalRecord(StreamConvertCB.OutputDataCB cb) {
        return mediaPlayer.startRecord(cb);
    }

    /**
     * 停止本地录制
     * 
     * @return true:成功, false:失败
     */
    public boolean stopLocalRecord() {
        return mediaPlayer.stopRecord();
    }

    /**
     * 开始云端录像回放
     * 
     * @return true:成功, false:失败
     */
    public boolean startPlayback(EZCloudRecordFile record) {
        return mediaPlayer.startPlayBack(record);
    }

    /**
     * 设备本地录像回放
     * 
     * @return true:成功, false:失败
     */
    public boolean startPlayback(EZDeviceRecordFile record) {
        return mediaPlayer.startPlayBack(record);
    }

    /**
     * 停止云端录像回放
     * 
     * @return true:成功, false:失败
     */
    public boolean stopPlayback() {
        return mediaPlayer.stopPlayBack();
    }

    /**
     * 暂停云端录像回放
     * 
     * @return true:成功, false:失败
     */
    public boolean pausePlayback() {
        return mediaPlayer.pausePlayBack();
    }

    /**
     * 恢复云端录像回放
     * 
     * @return true:成功, false:失败
     */
    public boolean resumePlayback() {
        return mediaPlayer.resumePlayBack();
    }

    /**
     * 云端录像快进/快退
     * 
     * @param time
     *            定位到指定时间
     * @return true:成功, false:失败
     */
    public boolean seekPlayback(Calendar time) {
        return mediaPlayer.seekPlayback(time);
    }

    /**
     * 视频点击放大/缩小效果
     * 
     * @param isNeedCheckDigitalZoomBack
     *            是否启用
     * @param oRect
     *            原图位置
     * @param zRect
     *            放大后的图像位置
     * @throws PlaySDKException
     *             播放SDK异常
     * @throws InnerException
     *             内部运行异常
     */
    public void setDisplayRegion(boolean isNeedCheckDigitalZoomBack, CustomRect oRect,
            CustomRect zRect) throws PlaySDKException, InnerException {
        mediaPlayer.setDisplayRegion(isNeedCheckDigitalZoomBack, oRect, zRect);
    }
}
