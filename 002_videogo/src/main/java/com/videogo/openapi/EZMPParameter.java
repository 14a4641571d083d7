/*
 * Bundles the inputs for one media player session. It holds the play mode constants, the
 * communicator that supplies stream and device data, and the ids and stream settings of the camera
 * to play. Every field is public and is read and written directly. The constructor only creates
 * the communicator.
 */
package com.videogo.openapi;

/**
 * CN: media player parameters
 */
public class EZMPParameter {
    /**
     * CN：播放设备类型
     */
    public final static int EZMP_INVALID_PLAY = -1;

    /**
     * CN：实时预览
     */
    public final static int EZMP_REAL_PLAY = 0;

    /**
     * CN：本地服务录像回放
     */
    public final static int EZMP_PLAY_BACK = 1;

    /**
     * CN：示例代码
     */
    public final static int EZMP_DEMO_PLAY = 2;
    /**
     * 流媒体客户端对象
     */
    public EZMediaCommunicator mEZCommunicator;

    /**
     * CN：点播(回放)
     */
    public String mCameraId;
    /**
     * CN：回放时的rtsp地址
     */
    public String mRtspUrl;
    /**
     * CN：播放类型(实时预览或本地录像回放)
     */
    public int mPlayType = EZMP_INVALID_PLAY;
    /**
     * CN：回放时流类型
     */
    public int mStreamType = -1;
    /**
     * The stream limit time and switch start at 0 and are held as given. Nothing here reads or
     * checks them.
     */
    public int mStreamLimitTime;
    public int mStreamLimitSwitch;
    /**
     * CN：设备序列号
     */
    public String mDeviceSerial;
    /**
     * CN：通道号
     */
    public int mChannelNo;
    /**
     * Starts at 1, unlike the play and stream types, which start at -1 until a mode is chosen.
     */
    public int mUseStreamClient = 1;

    public EZMPParameter() {
        // Each new parameter object starts with its own new EZMediaCommunicatorImpl. The field is
        // public, so a caller can still replace it.
        mEZCommunicator = new EZMediaCommunicatorImpl();
    }
}
