/*
 * Manages one camera's two-way voice talk: it decides whether to open a direct CAS session or a
 * TTS stream session, then has a VoiceTalk it creates do the protocol work. setCameraInfo stores
 * the camera and looks up its device. setHandler and setStopStatus pass their values to the
 * VoiceTalk as well. startVoiceTalk works out the talk type when it is 0 and keeps it for later
 * starts and for stopVoiceTalk. Both start paths try twice, check the stop flag between lookups,
 * and rethrow errors tagged with the attempt number.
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
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class VoiceTalkManager {
    /**
     * Built in the constructor with this manager passed to it; getPlayTimeInfo and the stop and
     * status calls all go through it.
     */
    private VoiceTalk voiceTalk = null;
    
    private CameraInfoEx mCameraInfoEx = null;
    //设备信息
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Filled with the current access token at each RTSP start and placed right after the '?' in
     * the TTS URI.
     */
    private String mSessionID = null;
    private Handler mHandler = null;

    /**
     * Polled by both start loops, which return normally when it is set, so a caller sees no
     * exception for a start that was stopped.
     */
    private boolean stopStatus = false;
    
    //获取预览信息
    private ST_STREAM_INFO mStreamInfo = null;
    
    private static final String TAG = "VoiceTalkManager";
    
    /**
     * 0 means the type is still undecided and makes startVoiceTalk decide it; otherwise this value
     * picks both the start path and the stop call.
     */
    private int mRealPlayType = 0;
    
    private AppManager mAppManager = null;
    private Context mContext = null;
    
    public VoiceTalkManager(Context context){
    	mContext = context;
        mAppManager = AppManager.getInstance();
        
        voiceTalk = new VoiceTalk(context, this);
    }
    
    /**
     * A device lookup that throws is only printed, leaving the previous device in place, as does a
     * null camera. Give 0 as realPlayType to have the type decided at the next start.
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
        
    public void setStopStatus(boolean stopStatus){
        this.stopStatus = stopStatus;
        voiceTalk.setStopStatus(stopStatus);
    }
        
    public boolean getStopStatus(){
        return this.stopStatus;
    }
    
    public PlayTimeInfo getPlayTimeInfo(){
        return voiceTalk.getPlayTimeInfo();
    }

    /**
     * Needs camera and device set. A forced VTDU type gives STREAM. Otherwise a LAN device gives
     * PISA_INSIDE, then a UPnP device gives PISA_OUTSIDE, and the rest give STREAM. A REAL_VTDU or
     * ALL_VTDU force off Wi-Fi also gives STREAM. Example: unforced, inLan 0 and inUpnp 0 give
     * STREAM.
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
            // Entered with no REAL_VTDU or ALL_VTDU force, or with one of them while on Wi-Fi.
            int inLan = mDeviceInfoEx.getInLan();
            boolean isInSide = inLan == 1;
            
            // Returns with only the shared-or-device start value stored in mRealPlayType.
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
        //首次播放前获取播放类型
        if(mRealPlayType == 0){
        	// Called only while the type is 0; a type set by the caller or decided earlier is
        	// reused on later starts.
        	updateRealPlayType();
            
            // mRealPlayType is not reset here, so the start value updateRealPlayType stored before
            // its stop check stays, and the next start uses it without deciding again.
            if(stopStatus) return;
        }

    	// Records the time on the VoiceTalk's PlayTimeInfo, which getPlayTimeInfo hands out.
    	voiceTalk.getPlayTimeInfo().setTypeTime();
        
        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            //直连逻辑
            startCasVoiceTalk();
            return;
        } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P
                || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
            startRtspVoiceTalk();
            return;
        }
        else{
        	// Any unrecognised type is overwritten with STREAM, so the stopVoiceTalk that follows
        	// ends the TTS session.
        	mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
    		startRtspVoiceTalk();
        }
    }  
    
    /**
     * 结束对讲
     */
    public void stopVoiceTalk(){
        // With mRealPlayType still 0, neither branch runs and nothing is stopped; stopAllTalk
        // stops both kinds regardless of type.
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
    	// Requires camera and device. Example: modelType 10, channel 4 and stream type 1 give
    	// channelValue 4 and streamType 2; any model other than 9 or 10 sends channel 0.
    	int modelType = mDeviceInfoEx.getModelType();
    	int channelNo = mCameraInfoEx.getChannelNo();
    	//只有设备类型为9或10时才使用通道号，否则为0
        int channelValue = (modelType == 10 || modelType == 9) ? channelNo : 0;
        //streamType 主子码流
        int streamType = (mCameraInfoEx.getStreamType() == 0) ? 1 : 2;
        
        // A first-pass failure of the operation-code call moves to the second pass; a second
        // failure is rethrown with attempt number 2.
        for(int i = 0; i < 2; i++){
            if(stopStatus) return;
            
            try {
                mDeviceInfoEx.getDevOperationCode();
            } catch (CASClientSDKException e) {
                if(i == 1){
                    throw new CASClientSDKException("getDevOperationCode fail", 
                            e.getErrorCode(), i+1);
                }else{
                    continue;
                }
            }
            
            // The PSIA-outside flag is true only when the type is PISA_OUTSIDE.
            mStreamInfo = mDeviceInfoEx.getStreamInfo(channelValue, streamType,
                    (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE));
            
            // A stop that arrives during the stream lookup is seen here, before any session is
            // opened.
            if(stopStatus) return;
            
            try {
                LogUtil.infoLog(TAG, "startCasVoiceTalk retryCount:" + (i + 1));
                voiceTalk.startCasVoiceTalk(mCameraInfoEx, mDeviceInfoEx, mStreamInfo, mRealPlayType);
                break;
            }catch (CASClientSDKException e) {
                int nError = e.getErrorCode();
                
                // Code 380077 ends the retries at once, so it is thrown with attempt number 1;
                // other codes get one more pass.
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
        
        for(int i = 0; i < 2; i++){
            if(stopStatus) return;
            
            String vtduToken = null;
            try {
                // A failure on pass one retries; on pass two it is rethrown as a BaseException
                // with attempt number 2.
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
            LogUtil.debugLog(TAG, "ttsUri=" + ttsUri.substring(0, ttsUri.indexOf("?")));
            
            // Checked after the URI is built, so a stop during the token fetch prevents the
            // session start.
            if(stopStatus) return;
            
            try {
                LogUtil.infoLog(TAG, "startTtsVoiceTalk retryCount:" + (i + 1));
                voiceTalk.startTtsVoiceTalk(mCameraInfoEx, mDeviceInfoEx, ttsUri.toString(), mRealPlayType);
                break;
            }catch (TTSClientSDKException e) {
                int nError = e.getErrorCode();
                
                //token已过期，重新获取
                if(nError == 361008){
                    // Cleared before the next pass, whose getVtduToken call then runs against an
                    // empty cache; on pass two the error is thrown instead.
                    OblatixAPI.getInstance().clearVtduTokens();
                    if(i == 1)
                        throw new TTSClientSDKException("startVoiceCom fail", e.getErrorCode(), i+1);
                    else
                        continue;
                }
                
                // These six codes add a one-second pause before the check below, including on pass
                // two just ahead of the rethrow. An interrupt is printed and ends the pause early.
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
                
                // These codes are thrown on the first pass with no retry, and others retry once.
                // The attempt number in the exception is i+1.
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
