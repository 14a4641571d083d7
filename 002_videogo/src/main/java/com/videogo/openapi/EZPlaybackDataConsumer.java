/*
 * Receives header and stream packets from either a CAS or an RTSP client and plays them through a
 * play-library port. A header packet (type 1) closes any open port and opens a new one from that
 * header via openPlayer. Stream packets (type 2) are pushed into that port by processStreamData
 * and are dropped while no port is open. The port number, the first-frame flag and the last frame
 * ratio are shared between these data callbacks and the player's display callback, which reports
 * events to the Handler given to setHandler.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.videogo.common.PlayTimeInfo;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Feeds stream data from a CAS or RTSP client into a play-library port.
 */
public class EZPlaybackDataConsumer implements CASClientCallback, RtspClientCallback {

    private static final String TAG = "EZPlaybackDataConsumer";

    /**
     * -1 means no port is open: openPlayer runs only while it is -1, and every failure path and
     * closePlayer set it back to -1.
     */
    private int mPlayPort = -1; // 播放库端口

    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;

    /**
     * Running byte count of every data callback, headers and unknown types included.
     */
    private long mStreamFlow = 0; // 流量

    private Player mPlaySDK = null;
    private Handler mHandler = null;
    private SurfaceHolder mPlaySurface = null;

    /**
     * False until the first frame is shown after each open; closePlayer resets it so the next
     * stream reports its first frame again.
     */
    private boolean mbDisplay = false;

    /**
     * 2 * 1024 * 1024 = 2097152 bytes, passed to openStream as the buffer size.
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    private byte[] mSecretKey = null;
    private PlayTimeInfo mPlayTimeInfo = null;

    /**
     * The first frame does not store its ratio and this field is not reset on close, so with
     * 1920x1080 frames the second frame compares 0.5625 against 0 and also raises 207.
     */
    private float mRatio = 0;

    public EZPlaybackDataConsumer() {
        // May be null; each method below that calls the play library checks it first.
        mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }
        mPlayTimeInfo = new PlayTimeInfo();
    }

    /**
     * 设置PlaySurface.
     * 
     * @param holder
     */
    public void setPlaySurface(SurfaceHolder holder) {
        // With an open port the new holder is bound at once; otherwise it is only stored and
        // handed to play() by the next openPlayer.
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
        }
        mPlaySurface = holder;
    }

    /**
     * 播放库端口，未打开时为 -1
     */
    public int getPlayPort() {
        return mPlayPort;
    }

    /**
     * getPlaySurface.
     * 
     * @return SurfaceHolder
     */
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    /**
     * Registered per port by openPlayer; the play library calls it for each displayed frame.
     */
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight,
                int nStamp, int nType, int nReserved) {

            if (!mbDisplay) {
                mPlayTimeInfo.setDecodeTime();
                mPlayTimeInfo.setTotalTime();
                // 首帧显示
                sendMessage(205, nWidth, nHeight);
                mbDisplay = true;
            } else {
                // Float division, so a zero width gives Infinity or NaN rather than an exception.
                float ratio = ((float) nHeight) / nWidth;
                // A tolerance of 1e-7 avoids treating tiny float differences as a ratio change.
                if (Math.abs(ratio - mRatio) > 0.0000001) {
                    mRatio = ratio;
                    // 画面比例变化
                    sendMessage(207, nWidth, nHeight);
                }
            }
        }
    };

    /** 播放回调 */
    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
        LogUtil.debugLog(TAG, "onDataCallBack sessionhandle:" + sessionhandle + ", datatype:"
            + datatype + ", len:" + len);

        // 1: 头数据, 2: 流数据
        if (1 == datatype) {
            // closePlayer runs first because openPlayer refuses to open while a port is still set.
            LogUtil.debugLog(TAG, "data head");
            // 打开播放库。
            closePlayer();

            mHikHeader = data;
            mHeaderLen = len;
            // The result is ignored; if opening fails mPlayPort stays -1 and later stream packets
            // are discarded.
            openPlayer(data, len);

        } else if (2 == datatype) {
            processStreamData(data, len);
        }

        mStreamFlow += len;
    }

    /** 消息回调 */
    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2,
            int param3) {

    }

    /**
     * RTSP path: the same header and stream data as the CAS path.
     */
    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp,
            int packetNo, int useId) {
        // Reorders the RTSP arguments into the CAS form, moving useId to second place; timestamp
        // and packetNo are dropped.
        onDataCallBack(handle, useId, dataType, data, len);
    }

    @Override
    public void onMessageCallBack(int handle, int opt, int param1, int param2, int param3) {
        LogUtil.debugLog(TAG, "onMessageCallBack->opt:" + opt + "|" + "param1:" + param1 + "|"
            + "param2:" + param2 + "|" + "param3:" + param3);
    }

    @Override
    public void onP2PStatus(int sessionHandle, int status) {
    }

    private void processStreamData(byte[] data, int len) {
        // Stamped before any check, so rejected packets still update the body time.
        mPlayTimeInfo.setBodyTime();

        if ((null == data) || (0 == len)) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }

        if (mPlayPort == -1) {
            LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
            return;
        }

        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "error mPlaySDK == null");
            return;
        }

        LogUtil.infoLog(TAG, "processStreamData iDataSize: " + len);
        // Sends the packet to the port opened from the last header.
        boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
        if (!ret) {
            // 播放库错误码基数 320000
            LogUtil.debugLog(TAG, "processStreamData inputData error:"
                + (320000 + mPlaySDK.getLastError(mPlayPort)));
            // A rejected packet is not resent; the 10 ms pause only delays the calling thread
            // before it returns.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Steps run in order getPort, setStreamOpenMode, openStream, setDisplayCB, play; a failure
     * before openStream only frees the port, a later one closes the stream then frees it, and both
     * leave mPlayPort at -1 and return false.
     */
    private boolean openPlayer(byte[] mediaHeader, int size) {
        LogUtil.errorLog(TAG, "...............................openPlayer");
        if (mPlayPort != -1) {
            LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
            return false;
        }

        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
            return false;
        }

        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
            return false;
        }

        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
        boolean ret = mPlaySDK.setStreamOpenMode(mPlayPort, 1);
        if (!ret) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        // 拷贝头数据并打开播放库
        ret = mPlaySDK.openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE);
        if (!ret) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        ret = mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB);
        if (!ret) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        // mPlaySurface is passed as stored, even if setPlaySurface has not been called yet.
        ret = mPlaySDK.play(mPlayPort, mPlaySurface);
        if (!ret) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        return true;
    }

    /**
     * 关闭播放器。
     */
    public void closePlayer() {
        LogUtil.debugLog(TAG, "...............................closePlayer");
        // The port is released only when one is open; the fields below are reset either way, so a
        // second call changes nothing.
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mbDisplay = false;
        mPlayPort = -1;
        mSecretKey = null;
    }

    /**
     * 发送事件
     * 
     * @param message
     *            消息类型
     * @param arg1
     *            宽
     * @param arg2
     *            高
     */
    private void sendMessage(int message, int arg1, int arg2) {
        // Without a Handler, first-frame and ratio events are dropped.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = message;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置消息处理的Handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
