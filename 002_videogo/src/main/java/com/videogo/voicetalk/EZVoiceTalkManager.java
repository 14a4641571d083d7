/*
 * Starts and stops two-way voice talk for one camera, choosing between a direct CAS session and a
 * TTS stream session and leaving the session work to an EZVoiceTalk it creates. Callers set the
 * camera with setCameraInfo, which also looks up the device record. They may set a Handler and the
 * stop flag, then call startVoiceTalk. The talk type is worked out from camera and device fields
 * only while it is still 0, then kept for later starts and for stopVoiceTalk. The stop flag is
 * shared with the EZVoiceTalk and checked between the lookup steps, so a start in progress returns
 * early. Each start path makes at most two attempts and rethrows SDK errors with the attempt
 * number.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.OblatixAPI;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class EZVoiceTalkManager {
    /**
     * Only stored and returned by this class; nothing here changes it on its own, so callers must
     * keep it current.
     */
    private EZRealPlayerHelper.PlayStage voiceTalkStage = EZRealPlayerHelper.PlayStage.STOP_STAGE; // 播放阶段

    /**
     * Created in the constructor with this manager passed in; it is given the same Handler and
     * stop flag through the setters below.
     */
    private EZVoiceTalk voiceTalk = null;
    
    private CameraInfoEx mCameraInfoEx = null;
    //设备信息
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Access token read afresh at each RTSP start; it is the first field after the '?' of the TTS
     * URI.
     */
    private String mSessionID = null;
    private Handler mHandler = null;

    /**
     * When true, each start loop returns normally at its next check instead of throwing, so a
     * stopped start looks like a start that ended with no error.
     */
    private boolean stopStatus = false;
    
    //获取预览信息
    private ST_STREAM_INFO mStreamInfo = null;
    
    private static final String TAG = "EZVoiceTalkManager";
    
    /**
     * Type constant from EZRealPlayerManager; 0 means not yet decided and makes startVoiceTalk
     * call updateRealPlayType. It also picks which stop call stopVoiceTalk makes.
     */
    private int mRealPlayType = 0;
    
    private AppManager mAppManager = null;
    private Context mContext = null;
    
    public EZVoiceTalkManager(Context context){
    	mContext = context;
        mAppManager = AppManager.getInstance();
        
        voiceTalk = new EZVoiceTalk(context, this);
    }
    
    /**
     * If the device lookup throws, the error is printed and mDeviceInfoEx keeps its earlier value;
     * a null camera also leaves it unchanged. A realPlayType of 0 makes the next start decide the
     * type; any other value is used as given.
     */
    public void setCameraInfo(CameraInfoEx cameraInfo, int realPlayType){
        mCameraInfoEx = cameraInfo;

        if(mCameraInfoEx != null){
            try {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
            } catch (InnerException e) {
                e.printStackTrace();
            }
        }

        mRealPlayType = realPlayType;
    }
    
    public DeviceInfoEx getDeviceInfoEx(){
        return mDeviceInfoEx;
    }

    public CameraInfoEx getCameraInfoEx(){
        return mCameraInfoEx;
    }
    
    /**
     * 设置消息回调
     */
    public void setHandler(Handler handler){
        this.mHandler = handler;
        voiceTalk.setHandler(handler);
    }
    
    public Handler getHandler(){
        return this.mHandler;
    }
        
    /**
     * Setting true makes the loops in startCasVoiceTalk and startRtspVoiceTalk stop at their next
     * check.
     */
    public void setStopStatus(boolean stopStatus){
        this.stopStatus = stopStatus;
        voiceTalk.setStopStatus(stopStatus);
    }
        
    public boolean getStopStatus(){
        return this.stopStatus;
    }
    
    public EZRealPlayerHelper.PlayStage getVoiceTalkStage() {
        return voiceTalkStage;
    }

    public void setVoiceTalkStage(EZRealPlayerHelper.PlayStage playStage) {
        this.voiceTalkStage = playStage;
    }
    
    public PlayTimeInfo getPlayTimeInfo(){
        return voiceTalk.getPlayTimeInfo();
    }

    /**
     * Needs both camera and device set. Shared cameras start as STREAM and others take the
     * device's own type, but every branch that completes overwrites that start value. A forced
     * VTDU stream type gives STREAM. Example: an unforced camera with inLan 0 and inUpnp 1 gives
     * PISA_OUTSIDE; with inLan 1 it gives PISA_INSIDE whatever inUpnp is.
     */
    private void updateRealPlayType() {
        //获取直连类型
        mRealPlayType = mCameraInfoEx.isSharedCamera() ? EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM
                : mDeviceInfoEx.getRealPlayType();
        if(mCameraInfoEx.getForceStreamType() == EZMediaCommunicator.FORCE_STREAM_TYPE_VTDU){
            mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
        }else if((mCameraInfoEx.getForceStreamType() != EZMediaCommunicator.FORCE_STREAM_TYPE_REAL_VTDU
                && mCameraInfoEx.getForceStreamType() != EZMediaCommunicator.FORCE_STREAM_TYPE_ALL_VTDU)
                || ConnectionDetector.getConnectionType(mContext) == ConnectionDetector.WIFI){
            // Reached when no REAL_VTDU or ALL_VTDU force is set, or when one is set but the
            // connection is Wi-Fi; a forced type on another connection falls through to the final
            // else and gets STREAM.
            int inLan = mDeviceInfoEx.getInLan();
            boolean isInSide = inLan == 1;
            
            // A stop here returns with only the start value above stored; startVoiceTalk then puts
            // 0 back.
            if(stopStatus) return;
            
            //子网下走PSIA协议
            if(isInSide){
                mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE;
            }else{
                int inUpnp = mDeviceInfoEx.getInUpnp();
                
                if(inUpnp == 1){
                    mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE;
                }else{
                    //判断网络类型,NAT4强制走rtsp
                    int netType = mDeviceInfoEx.getNetType();
                    int clientNetType = mAppManager.getNetType();

                    LogUtil.debugLog(TAG, "netType(\u8bbe\u5907) = " + netType);
                    LogUtil.debugLog(TAG, "mNetType(\u7f51\u6bb5) = " + clientNetType);
                    
                    int enableP2P = 0;
                    if (enableP2P == 0) {
                        //p2p关闭强制使用tts
                        mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
                    }else if (enableP2P == 1) {
                        if ((netType == 4 && clientNetType == 4) || (netType == 6 && clientNetType == 6)
                                || (netType == 7 && clientNetType == 7) || (netType == 8 && clientNetType == 8)) {
                            mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
                        } else {
                            mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P;
                        }
                    }else{
                        mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
                    }
                }
            }
        }else{
            mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
        }
    }   

    /**
     * 开始对讲
     * @throws TTSClientSDKException 
     * @throws CASClientSDKException 
     * @throws InnerException 
     * @throws BaseException 
     */
    public void startVoiceTalk() throws InnerException, CASClientSDKException,
            TTSClientSDKException, BaseException{
        // Runs the CAS path for the two PSIA types and the TTS path for P2P and STREAM. Any other
        // stored value is first replaced by STREAM, so a later stopVoiceTalk stops the TTS
        // session. Exceptions from either path go straight to the caller.
        LogUtil.i(TAG, "Enter startVoiceTalk, .this:" + this);
        //首次播放前获取播放类型
        if(mRealPlayType == 0){
        	// Runs only while the type is still 0, so later starts reuse a resolved or
        	// caller-given type. A resolution cut short by a stop is done again at the next start.
        	updateRealPlayType();
            
            // Returns before setTypeTime, so a start stopped here records no type time.
            if(stopStatus) {
                mRealPlayType = 0;
                return;
            }
        }

    	// Stamps the time on the EZVoiceTalk's PlayTimeInfo, the same object that getPlayTimeInfo
    	// returns.
    	voiceTalk.getPlayTimeInfo().setTypeTime();
        
        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.i(TAG, "startVoiceTalk, PSIA_INSIDE OR PSIA_OUTSIDE .this:" + this);
            //直连逻辑
            startCasVoiceTalk();
            return;
        } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
            LogUtil.i(TAG, "startVoiceTalk, rtsp, 1 .this:" + this);
            startRtspVoiceTalk();
            return;
        }
        else{
        	mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
        	LogUtil.i(TAG, "startVoiceTalk, rtsp, 2 .this:" + this);
    		startRtspVoiceTalk();
        }
    }  
    
    /**
     * 结束对讲
     */
    public void stopVoiceTalk(){
        // Stops only the session kind that matches mRealPlayType. With a type of 0, left by a
        // stopped start or never decided, nothing is stopped; stopAllTalk stops both kinds
        // whatever the type.
        LogUtil.i(TAG, "Enter stopVoiceTalk, .this:" + this);

        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE) {
            voiceTalk.stopCasVoiceTalk();
        } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
            voiceTalk.stopTtsVoiceTalk();
        }
    }
    /**
     * 关闭所有协议类型对讲
     */
    public void stopAllTalk(){
    	LogUtil.i(TAG, "Enter stopAllTalk, .this:" + this);
        voiceTalk.stopCasVoiceTalk();
        voiceTalk.stopTtsVoiceTalk();
    }
    
    public void setReportTalkVolume(boolean flag){
        voiceTalk.setReportTalkVolume(flag);
    }
    
    public void setVoiceTalkStatus(boolean bPlayback){
        voiceTalk.setVoiceTalkStatus(bPlayback);
    }
     
    /**
     *  通过CAS方式开启语音对讲。
     * @throws CASClientSDKException 
     * @throws InnerException 
     */
    public void startCasVoiceTalk() throws InnerException, CASClientSDKException{
    	// Needs camera and device set. Example: modelType 9, channel 3 and stream type 0 give
    	// channelValue 3 and streamType 1; modelType 1 with the same camera gives channelValue 0.
    	// Any stream type other than 0 maps to 2.
    	int modelType = mDeviceInfoEx.getModelType();
    	int channelNo = mCameraInfoEx.getChannelNo();
    	//只有设备类型为9或10时才使用通道号，否则为0
        int channelValue = (modelType == 10 || modelType == 9) ? channelNo : 0;
        //streamType 主子码流
        int streamType = (mCameraInfoEx.getStreamType() == 0) ? 1 : 2;
        
        // Two passes at most. A failed operation-code call on the first pass moves to the second,
        // and on the second pass it is rethrown with attempt number 2.
        for(int i = 0; i < 2; i++){
            if(stopStatus) return;
            
            try {
                // Its return value is not used here; only whether it throws decides if this pass
                // goes on to the stream lookup.
                mDeviceInfoEx.getDevOperationCode();
            } catch (CASClientSDKException e) {
                if(i == 1){
                    throw new CASClientSDKException("getDevOperationCode fail", 
                            e.getErrorCode(), i+1);
                }else{
                    continue;
                }
            }
            
            // The last argument is true only for PISA_OUTSIDE, so PISA_INSIDE asks for the stream
            // info with false.
            mStreamInfo = mDeviceInfoEx.getStreamInfo(channelValue, streamType,
                    (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE));
            
            // Checked again after the lookup, so a stop that arrives during it keeps the session
            // from being opened.
            if(stopStatus) return;
            
            try {
                LogUtil.infoLog(TAG, "startCasVoiceTalk retryCount:" + (i + 1));
                voiceTalk.startCasVoiceTalk(mCameraInfoEx, mDeviceInfoEx, mStreamInfo, mRealPlayType);
                break;
            }catch (CASClientSDKException e) {
                int nError = e.getErrorCode();
                
                // Error 380077 is rethrown at once with attempt number 1 and skips the second try;
                // any other error on the first pass retries.
                if(i == 1 || nError == 380077){
                    throw new CASClientSDKException("startVoiceCom fail", e.getErrorCode(), i+1);
                }else{
                    continue;
                }
            }
        }
    	
    }
    
    /**
     *  通过RTSP方式开启语音对讲。
     * @throws BaseException 
     * @throws TTSClientSDKException 
     * @throws InnerException 
     */
    public void startRtspVoiceTalk() throws InnerException, TTSClientSDKException, BaseException{
        mSessionID = LocalInfo.getInstance().getAccessToken();
        LogUtil.i(TAG, " Enter startRtspVoiceTalk  .this:" + this);
        
        for(int i = 0; i < 2; i++){
            if(stopStatus) return;
            
            String vtduToken = null;
            try {
                // The token is fetched again on each pass, which lets a retry after the cache is
                // cleared below use a fresh lookup.
                vtduToken = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
            } catch (BaseException e) {
                if(i == 1){
                    throw new BaseException("getVtduToken fail", 
                            e.getErrorCode(), i+1);
                }else{
                    continue;
                }
            }
            
            int isp = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
            
        	int channelNo = mCameraInfoEx.getChannelNo();
        	int modelType = mDeviceInfoEx.getModelType();
        	int channelValue = (modelType == 10 || modelType == 9) ? channelNo : 0;
            
            //tts地址
            StringBuffer ttsUri = new StringBuffer();
            ttsUri.append("tts://").append(mDeviceInfoEx.getTtsIp()).append(":")
            .append(mDeviceInfoEx.getTtsPort()).append("/talk://")
            .append(mDeviceInfoEx.getDeviceID()).append(":")
            .append(channelValue).append(":")
            .append(1).append(":")
            .append(mDeviceInfoEx.getCasIp()).append(":")
            .append(mDeviceInfoEx.getCasPort()).append("?")
            .append(mSessionID).append(":")
            .append(vtduToken).append(":")
            .append(isp).append(":")
            .append(2)
            ;
            
            //日志中不输出令牌
            String ttsUriForLog = ttsUri.substring(0, ttsUri.indexOf("?"));
            // Cutting at '?' also leaves the ISP code and the trailing fields out of the log.
            LogUtil.debugLog(TAG, "ttsUri=" + ttsUriForLog);
            LogUtil.i(TAG, " startRtspVoiceTalk ttsUri=" + ttsUriForLog + " .this:" + this);
            
            if(stopStatus) return;
            
            try {
                LogUtil.infoLog(TAG, "startTtsVoiceTalk retryCount:" + (i + 1));
                LogUtil.i(TAG, " startRtspVoiceTalk startTtsVoiceTalk retryCount:" + (i + 1) + " .this:" + this);
                voiceTalk.startTtsVoiceTalk(mCameraInfoEx, mDeviceInfoEx, ttsUri.toString(), mRealPlayType);
                break;
            }catch (TTSClientSDKException e) {
                int nError = e.getErrorCode();
                
                //token已过期，重新获取
                if(nError == 361008){
                    // Clearing happens before the retry, so the next pass's getVtduToken call runs
                    // with the cache already cleared. On the second pass the error is rethrown
                    // instead.
                    OblatixAPI.getInstance().clearVtduTokens();
                    if(i == 1)
                        throw new TTSClientSDKException("startVoiceCom fail", e.getErrorCode(), i+1);
                    else
                        continue;
                }
                
                // For these six codes the thread sleeps one second before the retry check below,
                // even on the second pass just before the rethrow. An interrupt is printed and
                // cuts the sleep short.
                if(nError == 360003
                        || nError == 360005
                        || nError == 360001
                        || nError == 360002
                        || nError == 361001
                        || nError == 361002){
                    
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                }
                
                // These codes end the loop at once with no second try, and any other code retries
                // once. The rethrown exception carries i+1, so its attempt number is 1 or 2.
                if(i == 1 || 
                        nError == TTSClientSDKException.TTSCLIENT_MSG_DEVICE_TAKLING_NOW
                        || nError == 361012
                        || nError == TTSClientSDKException.TTSCLIENT_MSG_DEV_PRIVACY_ON
                        || nError == 361013
                        || nError == 360007){
                    throw new TTSClientSDKException("startVoiceCom fail", e.getErrorCode(), i+1);
                }else{
                    continue;
                }
            }
        }
    	
    }
}
