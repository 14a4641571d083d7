/*
 * Declares what a media player asks of its stream and device source. That covers force-stream and
 * stream-type constants, dialog and watermark resource ids, permission and capability queries,
 * server addresses and ports, credentials and encryption settings, and lookups of device, camera
 * and stream info. Most members are getter and setter pairs. checkFeatureCode, getVtduToken and
 * setDeviceVideoLevel declare BaseException, and getDeviceInfoExById declares InnerException, so
 * callers must handle those checked exceptions.
 */
package com.videogo.openapi;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;

public interface EZMediaCommunicator {
    /**
     * Values 0 to 3 are consecutive, but the two vtdu variants sit apart at 1004 and 1005. Code
     * must compare against these names rather than assume a dense range.
     */
    int FORCE_STREAM_TYPE_NORMAL = 0;
    int FORCE_STREAM_TYPE_CAS = 1;
    int FORCE_STREAM_TYPE_P2P = 2;
    int FORCE_STREAM_TYPE_VTDU = 3;
    int FORCE_STREAM_TYPE_ALL_VTDU = 1004;
    int FORCE_STREAM_TYPE_REAL_VTDU = 1005;

    //STREAM_TYPE（实时预览时用）
    int STREAM_TYPE_MAIN = 0;
    int STREAM_TYPE_SUB = 1;

    /**
     * The password dialog title and its two texts are passed as int resource ids through matching
     * getter and setter pairs.
     */
    int getPwdDlgTitleId();

    void setPwdDlgTitleId(int title);

    int getPwdDlgRes1Id();

    void setPwdDlgRes1Id(int res1);

    int getPwdDlgRes2Id();

    void setPwdDlgRes2Id(int res2);

    int getPlayerRecordWatermarkResId();

    void setPlayerRecordWatermarkResId(int resId);

    int getStreamType();

    int getForceStreamType();

    void clearVtduTokens();

    boolean checkFeatureCode() throws BaseException;

    /**
     * Each permission and capability query returns an int rather than a boolean.
     */
    int getRemotePlayPermission();

    int getCapturePermission();

    int getRecordPermission();

    int getSharePermission();

    int getSpeechPermission();

    int getPrivacyPermission();

    int getTalkPermission();

    int getQualityPermission();

    int getRealPlayPermission();

    int getPtzPermission();

    int getMessagePermission();


    String getVtmIp();

    void setVtmIp(String vtmIp);

    void setVtmDomain(String vtmDomain);

    int getVtmPort();

    void setVtmPort(int vtmPort);

    void setCasIp(String casServerIp);

    void setCasPort(int casServerPort);

    void setPpvsAddr(String pps);

    String getPpvsAddr();

    /**
     * This port is a Java short, which ends at 32767, while the vtm and cas ports use int.
     */
    void setPpvsPort(short port);

    short getPpvsPort();

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    String getEncryptPwd();

    void setEncryptKey(String encryptKey);

    void setEncryptType(int encryptType);

    String getEncryptKey();

    int getIsEncrypt();

    String getDeviceID();

    int getSupportTalk();

    int getModelType();

    int getSupportSsl();

    int getSupportPtzLeftRight();

    int getSupportPtzTopBottom();

    int getSupportPtz45Degree();

    int getSupportPtzZoom();

    int getSupportPtzCommonCruise();

    int getSupportPtzFigureCruise();

    int getSupportPtzCenterMirror();

    int getSupportPtzLeftRightMirror();

    int getSupportPtzTopBottomMirror();

    int getSupportPtzPrivacy();

    int getPrivacyStatus();

    void setPrivacyStatus(int status);

    int getSoundLocalizationStatus();

    void setSoundLocalizationStatus(int status);

    void setOperationCode(String operationCode);

    String getOperationCode();

    String getCasIp();

    int getCasPort();

    int getNetType();

    void setRealPlayType(int type); //0直连 1设备转发 2平台转发

    int getRealPlayType();

    int getPlayBackType();

    int getInUpnp();

    int getInLan();

    DeviceInfoEx getDeviceInfoEx();

    void setDeviceInfoEx(DeviceInfoEx deviceInfoEx);

    CameraInfoEx getCameraInfoEx();

    void setCameraInfoEx(CameraInfoEx cameraInfoEx);

    String localInfo_getAdUrl();

    void localInfo_setAdUrl(String adUrl);

    String getAdUrl();

    /**
     * Takes the channel, a stream type such as STREAM_TYPE_MAIN or STREAM_TYPE_SUB, and a flag for
     * transit, and returns the CAS client's stream info structure.
     */
    ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean isTransitEnabled);

    String cameroInfo_getDeviceID();

    int getVideoLevel();

    String getCapability();

    /* 返回 vtduToken，没有返回null */
    String getVtduToken(int needNewToken) throws BaseException;

    /**
     * Takes the device id and channel as strings, while getChannelNo returns an int. A caller
     * holding an int channel must turn it into text first.
     */
    boolean setDeviceVideoLevel(String deviceID, String channelNo, int videoLevel,
                                int prefetchCheckFlag) throws BaseException;

    /**
     * This lookup declares InnerException rather than BaseException, so it needs its own handling.
     */
    DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException;


    boolean isSharedCamera();

    String getCameraID();

    String getAccessToken();

    String getHardwareCode();

    /**
     * Returns the channel as an int.
     */
    int getChannelNo();
}
