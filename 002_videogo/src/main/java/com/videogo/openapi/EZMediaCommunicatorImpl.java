/*
 * Implements the communicator by delegation. Device-level getters read the held DeviceInfoEx and
 * camera-level getters read the held CameraInfoEx. While the matching object is unset they return
 * null, 0 or false, and the setters do nothing. Local settings such as the access token, hardware
 * code and ad URL come from the LocalInfo singleton. Tokens, video level changes and device
 * lookups go through the cloud API and the device table singletons. The instance itself stores
 * only the dialog resource IDs, the play type and the two held objects, so the device and camera
 * must be set before the other calls return real values.
 */
package com.videogo.openapi;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.util.LocalInfo;

/**
 * 播放器与设备、监控点、本地设置及云端之间的桥：设备和监控点的属性取自所持有的 DeviceInfoEx、CameraInfoEx
 * （未设置时为默认值），本地设置取自 LocalInfo，云端操作经由 OblatixAPI。
 */
public class EZMediaCommunicatorImpl implements EZMediaCommunicator {

    /**
     * Every device-level getter and setter works on this object; the setters change the very
     * object that was passed to setDeviceInfoEx, so anyone else holding it sees the change.
     */
    private DeviceInfoEx deviceInfoEx;
    /**
     * Source for the camera-level values: stream types, permissions, video level, camera ID and
     * channel number.
     */
    private CameraInfoEx cameraInfoEx;
    /**
     * The password dialog resource IDs are returned as stored and are 0 until set.
     */
    private int pwdDlgTitleId;
    private int pwdDlgRes1Id;
    private int pwdDlgRes2Id;
    private int playerRecordWatermarkResId;
    /** 实际取流方式 */
    private int realPlayType;

    @Override
    public int getPwdDlgTitleId() {
        return pwdDlgTitleId;
    }

    @Override
    public void setPwdDlgTitleId(int title) {
        pwdDlgTitleId = title;
    }

    @Override
    public int getPwdDlgRes1Id() {
        return pwdDlgRes1Id;
    }

    @Override
    public void setPwdDlgRes1Id(int res1) {
        pwdDlgRes1Id = res1;
    }

    @Override
    public int getPwdDlgRes2Id() {
        return pwdDlgRes2Id;
    }

    @Override
    public void setPwdDlgRes2Id(int res2) {
        pwdDlgRes2Id = res2;
    }

    @Override
    public int getPlayerRecordWatermarkResId() {
        return playerRecordWatermarkResId;
    }

    @Override
    public void setPlayerRecordWatermarkResId(int resId) {
        playerRecordWatermarkResId = resId;
    }

    @Override
    public void clearVtduTokens() {
        // Empties the cloud API's token cache, so the next getVtduToken fetches a new batch.
        OblatixAPI.getInstance().clearVtduTokens();
    }

    /** 没有需要校验的特征码时为 true */
    @Override
    public boolean checkFeatureCode() throws BaseException {
        return true;
    }

    @Override
    public void setVtmDomain(String vtmDomain) {
        // The domain is stored in the VTM IP field, so getVtmIp returns it afterwards; with no
        // device set it is discarded.
        setVtmIp(vtmDomain);
    }

    @Override
    public void setRealPlayType(int type) {
        // Kept only in this instance; the device and camera objects are not updated.
        realPlayType = type;
    }

    @Override
    public int getRealPlayType() {
        return realPlayType;
    }

    @Override
    public DeviceInfoEx getDeviceInfoEx() {
        return deviceInfoEx;
    }

    @Override
    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        this.deviceInfoEx = deviceInfoEx;
    }

    @Override
    public CameraInfoEx getCameraInfoEx() {
        return cameraInfoEx;
    }

    @Override
    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }

    @Override
    public String localInfo_getAdUrl() {
        // The ad URL is read from and written to LocalInfo, so every communicator instance sees
        // the same value.
        return LocalInfo.getInstance().getAdUrl();
    }

    @Override
    public void localInfo_setAdUrl(String adUrl) {
        LocalInfo.getInstance().setAdUrl(adUrl);
    }

    /** 播放窗口上显示的广告图片地址，取本地保存的地址 */
    @Override
    public String getAdUrl() {
        // Returns the same stored value as localInfo_getAdUrl.
        return LocalInfo.getInstance().getAdUrl();
    }

    @Override
    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean isTransitEnabled) {
        // Null without a device; otherwise the device chooses the stream info for the channel, the
        // stream type and the transit choice.
        return deviceInfoEx == null ? null : deviceInfoEx.getStreamInfo(channelNo, streamType, isTransitEnabled);
    }

    @Override
    public String cameroInfo_getDeviceID() {
        // The device ID comes from the camera, so it can differ from getDeviceID when the camera
        // and device objects are set separately.
        return cameraInfoEx == null ? null : cameraInfoEx.getDeviceID();
    }

    @Override
    public String getVtduToken(int needNewToken) throws BaseException {
        // Any nonzero flag forces a fresh token by emptying the cache first, while 0 reuses a
        // cached token if one is left; either way the returned token is removed from the cache.
        if (needNewToken != 0) {
            clearVtduTokens();
        }
        return OblatixAPI.getInstance().getVtduToken();
    }

    @Override
    public boolean setDeviceVideoLevel(String deviceID, String channelNo, int videoLevel, int prefetchCheckFlag)
            throws BaseException {
        // channelNo arrives as text and is parsed here, so a non-numeric value throws
        // NumberFormatException before any request; the cloud result is returned unchanged.
        return OblatixAPI.getInstance().setVideoLevel(deviceID, Integer.parseInt(channelNo), videoLevel);
    }

    @Override
    public DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        // Looks up the process-wide device table, not the held device: a null ID throws
        // InnerException, and an unknown ID returns null.
        return DeviceManager.getInstance().getDeviceInfoExById(deviceId);
    }

    @Override
    public String getAccessToken() {
        // The access token and hardware code come from local storage, not from the device.
        return LocalInfo.getInstance().getAccessToken();
    }

    @Override
    public String getHardwareCode() {
        return LocalInfo.getInstance().getHardwareCode();
    }

    @Override
    public String getVtmIp() {
        // The VTM, CAS and PPVS addresses live on the device object; without one the getters give
        // null or 0 and the setters do nothing.
        return deviceInfoEx == null ? null : deviceInfoEx.getVtmIp();
    }

    @Override
    public void setVtmIp(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setVtmIp(value);
        }
    }

    @Override
    public int getVtmPort() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getVtmPort();
    }

    @Override
    public void setVtmPort(int value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setVtmPort(value);
        }
    }

    @Override
    public void setCasIp(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setCasIp(value);
        }
    }

    @Override
    public void setCasPort(int value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setCasPort(value);
        }
    }

    @Override
    public void setPpvsAddr(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setPpvsAddr(value);
        }
    }

    @Override
    public String getPpvsAddr() {
        return deviceInfoEx == null ? null : deviceInfoEx.getPpvsAddr();
    }

    @Override
    public void setPpvsPort(short value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setPpvsPort(value);
        }
    }

    @Override
    public short getPpvsPort() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getPpvsPort();
    }

    @Override
    public String getUserName() {
        // The credentials belong to the device object; a value set before a device is attached is
        // lost, and the getter returns null.
        return deviceInfoEx == null ? null : deviceInfoEx.getUserName();
    }

    @Override
    public void setUserName(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setUserName(value);
        }
    }

    @Override
    public String getPassword() {
        return deviceInfoEx == null ? null : deviceInfoEx.getPassword();
    }

    @Override
    public void setPassword(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setPassword(value);
        }
    }

    @Override
    public String getEncryptPwd() {
        return deviceInfoEx == null ? null : deviceInfoEx.getEncryptPwd();
    }

    @Override
    public void setEncryptKey(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setEncryptKey(value);
        }
    }

    @Override
    public void setEncryptType(int value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setEncryptType(value);
        }
    }

    @Override
    public String getEncryptKey() {
        return deviceInfoEx == null ? null : deviceInfoEx.getEncryptKey();
    }

    @Override
    public int getIsEncrypt() {
        // Gives 0 when no device is set, and EZDataConsumer.openPlayer sets a key only when this
        // equals 1.
        return deviceInfoEx == null ? 0 : deviceInfoEx.getIsEncrypt();
    }

    @Override
    public String getDeviceID() {
        return deviceInfoEx == null ? null : deviceInfoEx.getDeviceID();
    }

    @Override
    public int getSupportTalk() {
        // The support flags from here through the PTZ mirror and privacy flags all default to 0
        // without a device.
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportTalk();
    }

    @Override
    public int getModelType() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getModelType();
    }

    @Override
    public int getSupportSsl() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportSsl();
    }

    @Override
    public int getSupportPtzLeftRight() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzLeftRight();
    }

    @Override
    public int getSupportPtzTopBottom() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzTopBottom();
    }

    @Override
    public int getSupportPtz45Degree() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtz45Degree();
    }

    @Override
    public int getSupportPtzZoom() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzZoom();
    }

    @Override
    public int getSupportPtzCommonCruise() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzCommonCruise();
    }

    @Override
    public int getSupportPtzFigureCruise() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzFigureCruise();
    }

    @Override
    public int getSupportPtzCenterMirror() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzCenterMirror();
    }

    @Override
    public int getSupportPtzLeftRightMirror() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzLeftRightMirror();
    }

    @Override
    public int getSupportPtzTopBottomMirror() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzTopBottomMirror();
    }

    @Override
    public int getSupportPtzPrivacy() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSupportPtzPrivacy();
    }

    @Override
    public int getPrivacyStatus() {
        // Privacy and sound localization status can also be set here; the setters write straight
        // into the held device object.
        return deviceInfoEx == null ? 0 : deviceInfoEx.getPrivacyStatus();
    }

    @Override
    public void setPrivacyStatus(int value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setPrivacyStatus(value);
        }
    }

    @Override
    public int getSoundLocalizationStatus() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getSoundLocalizationStatus();
    }

    @Override
    public void setSoundLocalizationStatus(int value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setSoundLocalizationStatus(value);
        }
    }

    @Override
    public void setOperationCode(String value) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setOperationCode(value);
        }
    }

    @Override
    public String getOperationCode() {
        return deviceInfoEx == null ? null : deviceInfoEx.getOperationCode();
    }

    @Override
    public String getCasIp() {
        return deviceInfoEx == null ? null : deviceInfoEx.getCasIp();
    }

    @Override
    public int getCasPort() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getCasPort();
    }

    @Override
    public int getNetType() {
        // The device's own net type, not the client NAT type that AppManager.getNetType keeps.
        return deviceInfoEx == null ? 0 : deviceInfoEx.getNetType();
    }

    @Override
    public int getPlayBackType() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getPlayBackType();
    }

    @Override
    public int getInUpnp() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getInUpnp();
    }

    @Override
    public int getInLan() {
        return deviceInfoEx == null ? 0 : deviceInfoEx.getInLan();
    }

    @Override
    public String getCapability() {
        return deviceInfoEx == null ? null : deviceInfoEx.getCapability();
    }

    @Override
    public int getStreamType() {
        // Camera-level values start here; each defaults to 0, null or false while no camera is
        // set.
        return cameraInfoEx == null ? 0 : cameraInfoEx.getStreamType();
    }

    @Override
    public int getForceStreamType() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getForceStreamType();
    }

    @Override
    public int getRemotePlayPermission() {
        // The permission getters pass the camera's stored values through without checking them.
        return cameraInfoEx == null ? 0 : cameraInfoEx.getRemotePlayPermission();
    }

    @Override
    public int getCapturePermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getCapturePermission();
    }

    @Override
    public int getRecordPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getRecordPermission();
    }

    @Override
    public int getSharePermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getSharePermission();
    }

    @Override
    public int getSpeechPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getSpeechPermission();
    }

    @Override
    public int getPrivacyPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getPrivacyPermission();
    }

    @Override
    public int getTalkPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getTalkPermission();
    }

    @Override
    public int getQualityPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getQualityPermission();
    }

    @Override
    public int getRealPlayPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getRealPlayPermission();
    }

    @Override
    public int getPtzPermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getPtzPermission();
    }

    @Override
    public int getMessagePermission() {
        return cameraInfoEx == null ? 0 : cameraInfoEx.getMessagePermission();
    }

    @Override
    public int getVideoLevel() {
        // Returns the camera's stored level code; EZConstants.EZVideoLevel uses 0, 1 and 2 for the
        // levels it defines.
        return cameraInfoEx == null ? 0 : cameraInfoEx.getVideoLevel();
    }

    @Override
    public boolean isSharedCamera() {
        return cameraInfoEx == null ? false : cameraInfoEx.isSharedCamera();
    }

    @Override
    public String getCameraID() {
        return cameraInfoEx == null ? null : cameraInfoEx.getCameraID();
    }

    @Override
    public int getChannelNo() {
        // The channel is returned as an int, while setDeviceVideoLevel takes it as a string.
        return cameraInfoEx == null ? 0 : cameraInfoEx.getChannelNo();
    }
}
