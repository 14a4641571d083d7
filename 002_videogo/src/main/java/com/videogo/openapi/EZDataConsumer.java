/*
 * Base for live-view consumers. Subclasses receive the stream callbacks and drive openPlayer and
 * closePlayer. openPlayer takes a decoder port from the player, applies the device password as the
 * key when encryption is on, and starts rendering to the current surface. mPlayPort is the shared
 * state: each player operation checks it against -1, and every method that uses the port except
 * setPlaySurface is synchronized. closePlayer returns the consumer to its unopened state.
 */
package com.videogo.openapi;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.streamclient.StreamClientCallback;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.util.Calendar;

/**
 * 实时预览取流数据的消费者：把取到的码流头和码流送入播放库端口解码显示，并提供抓图、声音、OSD 时间、
 * 电子放大。各取流方式（CAS、StreamClient、RTSP）的回调由子类处理。
 */
public abstract class EZDataConsumer implements CASClientCallback, StreamClientCallback, PlayerCallBack.PlayerDisplayCB {

    private static final String TAG = "EZDataConsumer";

    /** 播放库缓冲区大小：2M */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    protected AppManager mAppManager;
    protected Player mPlaySDK;
    /** -1 表示未打开 */
    protected int mPlayPort = -1;
    protected PlayTimeInfo mPlayTimeInfo;
    protected EZMediaCommunicator mCommunicator;
    protected int mRealPlayType;
    protected boolean mIsSoundOpen = true;
    /** 1：录像中 */
    protected int mIsRecord = 0;
    protected String mRecordFilePath;
    /** 已显示第一帧 */
    protected boolean mDisplay = false;
    /** 3：播放中，2：已停止 */
    protected int mStatus;
    protected Handler mHandler;
    protected SurfaceHolder mPlaySurface;

    public EZDataConsumer() {
        mAppManager = AppManager.getInstance();
        mPlaySDK = mAppManager.getPlaySDKInstance();
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public void setMPParameters(EZMPParameter parameters) {
        // Only the communicator is taken from the parameters; openPlayer reads its encrypt flag
        // and password, and without a communicator no key is set.
        mCommunicator = parameters.mEZCommunicator;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setPlaySurface(SurfaceHolder holder) {
        // With a port already open the new surface is applied at once; otherwise it is only
        // stored, and openPlayer passes it to play later.
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
        }
        mPlaySurface = holder;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
        mPlayTimeInfo.setTypeTime();
    }

    public abstract void setStopStatus(boolean stopStatus);

    public abstract boolean startRecord(String filePath, StreamConvertCB.OutputDataCB cb);

    public abstract boolean stopRecord();

    protected void sendMessage(int what, int arg1, int arg2) {
        // The handler is copied into a local, so a concurrent setHandler(null) cannot clear it
        // between the check and the send; with no handler the message is dropped.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * 打开播放库端口并开始解码显示，失败时端口回到 -1
     */
    protected synchronized boolean openPlayer(byte[] header, int len) {
        // A second open while a port is held is refused, so a repeated header cannot take another
        // port; closePlayer must run first.
        if (mPlayPort != -1 || mPlaySDK == null) {
            return false;
        }
        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            return false;
        }
        // Mode 1 is set before openStream with a 2 MB buffer; because of the short-circuit,
        // openStream is not tried if the mode call fails, and opened records whether closeStream
        // is needed during cleanup.
        boolean opened = mPlaySDK.setStreamOpenMode(mPlayPort, 1)
                && mPlaySDK.openStream(mPlayPort, header, len, PLAYBUF_SIZE);
        boolean ret = opened;
        // Runs only when the encrypt flag equals 1 and a password exists; the password's bytes
        // become the key, and the length is given in bits, so an 8-byte password gives 64.
        if (ret && mCommunicator != null && mCommunicator.getIsEncrypt() == 1 && mCommunicator.getPassword() != null) {
            byte[] secretKey = mCommunicator.getPassword().getBytes();
            ret = mPlaySDK.setSecretKey(mPlayPort, 1, secretKey, secretKey.length * 8);
        }
        // Each step runs only if every earlier one succeeded, so ret turns false at the first
        // failure and the remaining steps are skipped.
        ret = ret && mPlaySDK.setDisplayCB(mPlayPort, this);
        ret = ret && mPlaySDK.play(mPlayPort, mPlaySurface);
        if (!ret) {
            // The logged code is 320000 plus the player's last error, e.g. last error 5 logs
            // 320005.
            LogUtil.errorLog(TAG, "openPlayer fail:" + (320000 + mPlaySDK.getLastError(mPlayPort)));
            // Cleanup follows how far setup got: the stream is closed only if it was opened, but
            // the port is always freed and reset to -1 so a later open can try again.
            if (opened) {
                mPlaySDK.closeStream(mPlayPort);
            }
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        // Sound follows the flag kept by openSound and closeSound, so a choice made before the
        // port opened still takes effect.
        if (mIsSoundOpen) {
            mPlaySDK.playSound(mPlayPort);
        }
        return true;
    }

    protected synchronized void closePlayer() {
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.stop(mPlayPort);
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        // These reset even when no port was open, so closing twice does no harm, and
        // capturePicture returns null until mDisplay is set again.
        mDisplay = false;
        mPlayPort = -1;
    }

    public synchronized boolean openSound() {
        mIsSoundOpen = true;
        // Before a port exists this only records the flag and reports success; openPlayer applies
        // the flag later.
        return mPlayPort == -1 || mPlaySDK.playSound(mPlayPort);
    }

    public synchronized boolean closeSound() {
        mIsSoundOpen = false;
        return mPlayPort == -1 || mPlaySDK.stopSound();
    }

    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    /** 当前画面的 JPEG 数据，未显示时为 null */
    public synchronized byte[] capturePicture() {
        // An open port alone is not enough, so a call before mDisplay is set returns null without
        // asking the player.
        if (mPlayPort == -1 || !mDisplay) {
            return null;
        }
        return mPlaySDK.getJPEG(mPlayPort);
    }

    /** 当前画面的 OSD 时间，未显示时为 null */
    public synchronized Calendar getOSDTime() {
        if (mPlayPort == -1) {
            return null;
        }
        long time = mPlaySDK.getOSDTime(mPlayPort);
        // Negative values are treated as unavailable and give null; others become a Calendar in
        // the default time zone, read as epoch milliseconds.
        if (time < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * 电子放大：显示画面中与 oDisplayRegion 对应的部分（oSurfaceRegion 为整个画面所在区域），不启用时显示整个画面
     */
    public synchronized void setDisplayRegion(boolean enable, CustomRect oSurfaceRegion, CustomRect oDisplayRegion)
            throws PlaySDKException, InnerException {
        if (mPlayPort == -1) {
            throw new InnerException("player not open", InnerException.INNER_PARAM_ERROR);
        }
        Rect region = null;
        // When disabled, region stays null and flag 0 is passed; when enabled, the decoded picture
        // size (size[0] width, size[1] height) is used to map the rectangles.
        if (enable) {
            int[] size = mPlaySDK.getPictureSize(mPlayPort);
            region = getDisplayRegion(oSurfaceRegion, oDisplayRegion, size[0], size[1]);
        }
        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, region, mPlaySurface, enable ? 1 : 0)) {
            throw new PlaySDKException("setDisplayRegion fail", 370000 + mPlaySDK.getLastError(mPlayPort));
        }
    }

    /**
     * 放大后的图像（oDisplayRegion）中落在显示区域（oSurfaceRegion）内的部分，换算为 width x height 图像上的区域
     */
    public static Rect getDisplayRegion(CustomRect oSurfaceRegion, CustomRect oDisplayRegion, int width, int height)
            throws InnerException {
        if (oSurfaceRegion == null || oDisplayRegion == null || oDisplayRegion.getWidth() <= 0
                || oDisplayRegion.getHeight() <= 0) {
            throw new InnerException("region error", InnerException.INNER_PARAM_ERROR);
        }
        // Example: a 1920x1080 picture shown as 960x540 gives scale 2; with the shown image
        // starting at (-100,-50) and the surface at (0,0)-(800,450), the region is
        // (200,100)-(1800,1000), each edge clamped to the picture.
        float scaleX = width / oDisplayRegion.getWidth();
        float scaleY = height / oDisplayRegion.getHeight();
        return new Rect(Math.max(0, Math.round((oSurfaceRegion.getLeft() - oDisplayRegion.getLeft()) * scaleX)),
                Math.max(0, Math.round((oSurfaceRegion.getTop() - oDisplayRegion.getTop()) * scaleY)),
                Math.min(width, Math.round((oSurfaceRegion.getRight() - oDisplayRegion.getLeft()) * scaleX)),
                Math.min(height, Math.round((oSurfaceRegion.getBottom() - oDisplayRegion.getTop()) * scaleY)));
    }

    /**
     * The callbacks are empty defaults, so a subclass overrides only those of the stream path it
     * uses.
     */
    @Override
    public void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len) {
    }

    @Override
    public void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3) {
    }

    @Override
    public void onP2PStatus(int sessionHandle, int status) {
    }

    @Override
    public void onFnGetSignalProccessResult(long clientHandle, int streamSsnId, int result) {
    }

    @Override
    public void onFnPopRecvData(long clientHandle, int streamSsnId, int dataType, byte[] data, int len) {
    }

    /** 按通道回调的码流数据 */
    public void onDataCallBack(int streamId, int channel, byte[] data, int len, int frameRate) {
    }

    @Override
    public void onDisplay(int port, byte[] data, int len, int width, int height, int stamp, int frameType, int frameNum) {
    }
}
