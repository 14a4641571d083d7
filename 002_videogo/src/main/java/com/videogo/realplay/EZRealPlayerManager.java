/*
 * Starts a live stream for one camera by choosing a transport and driving an EZRealPlayer, which
 * this manager creates and keeps for its lifetime. The transport is one of CAS to the device on
 * the LAN, CAS to the device via UPnP, P2P, or the stream client. The camera info, device info and
 * MP parameters must be set through the chained setters before newDeviceStartPlay, which reads all
 * three. When a CAS start fails with CASClientSDKException, the CAS session is stopped and the
 * stream client is tried instead. The type stored in the player decides which shutdown stopPlay
 * uses and what getType reports.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

public class EZRealPlayerManager {
    public static final int VIDEO_LEVEL_FLUNET = 0;//流畅
    public static final int VIDEO_LEVEL_BALANCED = 1;//均衡
    public static final int VIDEO_LEVEL_HD = 2;//高清

    public static final int TALK_HALF_DUPLEX = 3;// 半双工
    public static final int TALK_FULL_DUPLEX = 1;// 全双工

    private static final String TAG = "EZRealPlayerManager";
    private CameraInfoEx mCameraInfoEx = null;
    private EZRealPlayer realPlayer = null;
    private AppManager mAppManager = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;

    //取流类型
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1; //pisa模块直连设备
    public static final int VIDEO_PLAY_TYPE_P2P = 2;        //内部p2p取流
    public static final int VIDEO_PLAY_TYPE_STREAM = 3;     //streamsdk取流
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;//pisa外部取流
    //CAS与设备连接方式
    public static final int VIDEO_PLAY_CAS_TCP = 1;             //tcp
    public static final int VIDEO_PLAY_CAS_UDP = 2;             //udp

    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0; //连接预连自动取流未知状态
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1; //连接预连自动取流节点
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2; //连接预连切换节点

    private EZMPParameter mMPParameters;

    private int playCount = 0;
    /**
     * Set through setStopStatus, which also copies it into the player; newDeviceStartPlay checks
     * it at several points so a requested stop makes it return false before a connection is
     * opened.
     */
    private boolean stopStatus=false;
    private android.os.Handler mHandler = null;

    //取流阶段
    private EZRealPlayerHelper.PlayStage realPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    private int retryCount = 0;

    /**
     * The player is built once, here, and every later call goes to this same instance; AppManager
     * supplies the client's network type that selectRealPlayType and getType read.
     */
    public EZRealPlayerManager(Context context, EZPlayerConfiguration configuration, EZLimitStreamController.LimitStreamOps limintstreamCallback){
        mContext = context;
        mAppManager = AppManager.getInstance();
        realPlayer = new EZRealPlayer(context, configuration, limintstreamCallback);
    }

    public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer dataConsumer) {
        realPlayer.setDataConsumer(dataConsumer);
        return this;
    }

    /**
     * The handler goes to the player as well, and getHandler returns this manager's copy of it.
     */
    public EZRealPlayerManager setHandler(android.os.Handler mHandler){
        this.mHandler = mHandler;
        realPlayer.setHandler(mHandler);
        return this;
    }

    public android.os.Handler getHandler(){
        return this.mHandler;
    }

    /**
     * The camera info is stored here and also passed to the player, because the player needs it
     * too.
     */
    public EZRealPlayerManager setCameraInfo(CameraInfoEx info){
        this.mCameraInfoEx = info;
        realPlayer.setCameraInfo(info);
        return this;
    }

    /**
     * Unlike the camera info, the device info is not given to the player here; newDeviceStartPlay
     * passes it with each realPlay call.
     */
    public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfo){
        this.mDeviceInfoEx = deviceInfo;
        return this;
    }

    public EZRealPlayerManager setMPParameters(EZMPParameter mpParams){
        this.mMPParameters = mpParams;
        return this;

    }

    public DeviceInfoEx getDeviceInfoEx(){
        return this.mDeviceInfoEx;
    }

    public CameraInfoEx getCameraInfoEx(){
        return mCameraInfoEx;
    }

    public int getRealPlayType(){
        return realPlayer.getRealPlayType();
    }

    /**
     * With no camera set this returns 0, which equals VIDEO_LEVEL_FLUNET.
     */
    public int getVideoLevel(){
        if (null != mCameraInfoEx) {
            int videoLevel = mCameraInfoEx.getVideoLevel();
            return videoLevel;
        }
        return 0;
    }

    public EZRealPlayer getRealPlayer(){
        return realPlayer;
    }

    /**
     * Set this to true before starting to make newDeviceStartPlay return false at its next check.
     */
    public void setStopStatus(boolean isStop){
        this.stopStatus = isStop;
        realPlayer.setStopStatus(isStop);
    }

    public boolean getStopStatus(){
        return this.stopStatus;
    }

    /**
     * The stage is only stored and returned here; nothing in this class changes it on its own.
     */
    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return realPlayStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage playstage) {
        realPlayStage = playstage;
    }

    /**
     * The chosen type is not returned but written into the player, and the caller reads it back
     * with getRealPlayType; with no device info the type is the stream client.
     */
    private void selectRealPlayType() {
        if (null == mDeviceInfoEx) {
            realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
            return;
        }
        int netType = mDeviceInfoEx.getNetType();  //设备网段类型
        int clientNetType = mAppManager.getNetType(); //客户端网段类型
        LogUtil.debugLog(TAG, "netType(设备) = "+ netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + clientNetType);
        switch (0) {
            case 0:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                return;
            case 1:
                if (((netType == 4) && (clientNetType == 4)) ||
                        ((netType == 6) && (clientNetType == 6)) ||
                        ((netType == 7) && (clientNetType == 7)) ||
                        ((netType == 8) && (clientNetType == 8))) {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                    return;//同网段
                }
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                return;//网段不同
            default:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                break;
        }
    }

    /**
     * Returns false only when a stop was requested; it throws InnerException if the camera or
     * device info is missing, and lets errors from the stream client fall through to the caller.
     */
    public boolean newDeviceStartPlay() throws PlaySDKException, InnerException, CASClientSDKException, BaseException {
        LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);
        if(stopStatus){//停止拉流了， 准备返回
            return false;
        }
        if ((mCameraInfoEx == null) || (mDeviceInfoEx == null)) {
            throw new InnerException("input param eques null", InnerException.INNER_PARAM_ERROR);
        }

        // The camera's stream type is mapped to the value passed to the player: 0 becomes 1 and
        // any other value, such as 1, becomes 2.
        int streamType = mCameraInfoEx.getStreamType() == 0 ? 1 : 2;

        int realPlayType = VIDEO_PLAY_TYPE_STREAM;
        // A shared camera always uses the stream client; otherwise the device's own stored type is
        // used, where 0 means choose from the network state below.
        if (mCameraInfoEx.isSharedCamera()) {// 如果是分享视频通过streamsdk
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        } else {
            realPlayType = mDeviceInfoEx.getRealPlayType();
        }

        // FORCE_STREAM_TYPE_VTDU forces the stream client on any network, while REAL_VTDU or
        // ALL_VTDU force it only when the connection is not WIFI.
        if(mCameraInfoEx.getForceStreamType()==EZMediaCommunicator.FORCE_STREAM_TYPE_VTDU){
            LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        }else if ((mCameraInfoEx.getForceStreamType() == EZMediaCommunicator.FORCE_STREAM_TYPE_REAL_VTDU
                || mCameraInfoEx.getForceStreamType() == EZMediaCommunicator.FORCE_STREAM_TYPE_ALL_VTDU)
                && ConnectionDetector.getConnectionType(mContext) != ConnectionDetector.WIFI) {
            LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        }
        // mStreamType of -1 means no override; any other value replaces the mapped stream type and
        // forces the stream client, and since this runs last it wins over every earlier choice.
        if(mMPParameters.mStreamType != -1){//强制码流类型
            streamType = mMPParameters.mStreamType;
            LogUtil.i(TAG, "newDeviceStartPlay: force stream type to:"+streamType);
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        }
        LogUtil.i(TAG, "newDeviceStartPlay: realPlayType is :" + realPlayType);

        if(stopStatus){//停止拉流了， 准备返回
            return false;
        }

        // Type 0 is chosen at run time: a device in the LAN gets PISA_INSIDE, else a device
        // reachable by UPnP gets PISA_OUTSIDE, else selectRealPlayType decides.
        if (realPlayType == 0) { //根据网络环境选择取流方式
            LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInLan " + mDeviceInfoEx.getDeviceID());
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is 0.  .this:" + this);
            boolean isLan = mDeviceInfoEx.getInLan() == 1;
            if(stopStatus){//停止拉流了， 准备返回
                return false;
            }
            if (isLan) {//优先通过CAS取流
                try {
                    LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                } catch (CASClientSDKException e) {
                    realPlayer.stopCasRealPlay();
                    LogUtil.debugLog(TAG, "By streamsdk get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                    realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                }
            } else {
                LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
                int inWAN = mDeviceInfoEx.getInUpnp();
                if(stopStatus){//停止拉流了， 准备返回
                    return false;
                }
                if (inWAN == 1) {//优先通过CAS取流
                    try {
                        LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        realPlayer.stopCasRealPlay();
                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                } else {
                    selectRealPlayType();
                    // This reads back the type that selectRealPlayType has just stored in the
                    // player.
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                            } catch (CASClientSDKException e) {
                                realPlayer.stopCasRealPlay();
                                LogUtil.debugLog(TAG, "By streamsdk get stream...");
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                                realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                            }
                            break;
                        default:
                            LogUtil.debugLog(TAG, "By streamsdk get stream...");
                            realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                            break;
                    }
                }

            }
        } else {
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is "+realPlayType + " .this:" + this);
            // The type is stored before any start attempt, so stopPlay can tear down the right
            // path even if the start throws.
            realPlayer.setRealPlayType(realPlayType);
            switch (realPlayType) {
                // This empty case falls through into PISA_OUTSIDE, so both PISA types share the
                // same CAS start and fallback code.
                case VIDEO_PLAY_TYPE_PISA_INSIDE:{
                }
                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:{
                    LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        realPlayer.stopCasRealPlay();
                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                }break;
                // The P2P path also goes through realPlayByCas; only the type stored in the player
                // tells it apart from the PISA paths.
                case VIDEO_PLAY_TYPE_P2P:{
                    LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.stopCasRealPlay();
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                }break;

                case VIDEO_PLAY_TYPE_STREAM:{
                    LogUtil.i(TAG, "newDeviceStartPlay,  By streamsdk get stream ..." + realPlayType + " .this:" + this);
                    realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                }break;
                // An unknown nonzero type is stored in the player, but nothing is started and the
                // method still returns true.
                default:
                    break;
            }

        }
        // true means a start path ran without throwing; it does not mean frames have arrived.
        return true;
    }

    /**
     * The shutdown is picked from the type stored in the player: both PISA types and P2P stop the
     * CAS session, STREAM stops the stream client, and any other type stops nothing.
     */
    public void stopPlay(CameraInfo cameraInfo) {

        LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);

        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE || realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            LogUtil.debugLog(TAG, "stopPlay->stop p2p");
            realPlayer.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            LogUtil.debugLog(TAG, "stopPlay->stop stream");
            realPlayer.stopPlayByStreamClient();
        }
    }

    /**
     * Both shutdowns are called whatever the stored type is, so this works even when the type is
     * unknown or was never set.
     */
    public void stopAllRealPlay(){
        realPlayer.stopCasRealPlay();
        realPlayer.stopPlayByStreamClient();
    }

    /**
     * Returns an empty string with no device info; otherwise the text shows the client and device
     * network types, a label for the stored type, and the player's total play time, with an empty
     * label for an unknown type.
     */
    public String getType() {
        if (null == mDeviceInfoEx) {
            return "";
        }
        String playType = "";
        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            playType = "CAS->INSIDE";
        }else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            playType = "CAS->OUTSIDE";
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            playType = "P2P";
        } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            playType = "STREAM";
        }
        return "客户端和设备网络类型：" + mAppManager.getNetType()+"|"+mDeviceInfoEx.getNetType() +
                " 取流方式：" + playType + " 调用接口耗时：" + realPlayer.getPlayTimeInfo().getTotalTime();
    }

    /**
     * The status comes straight from the player; this manager keeps no status of its own.
     */
    public int getStatus() {
        return realPlayer.getStatus();
    }

}
