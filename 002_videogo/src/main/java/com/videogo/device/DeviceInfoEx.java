/*
 * Device record that combines fields tagged with @Serializable names and untagged local ones: the
 * CAS server address, LAN address, login credentials, and a cached operation code, key and
 * encryption type. getDevOperationCode fills that cache from the CAS client, but only when the
 * code or the key is null. getStreamInfo copies whatever the cache holds, so its code and key are
 * null unless a fetch ran first or they were set by hand. The other members are getters and
 * setters that store values unchanged.
 */
package com.videogo.device;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息（云端设备信息及本地缓存的操作码、密钥）
 */
public class DeviceInfoEx {

    /**
     * Tagged deviceSerial and empty by default; it is the serial sent to CAS and put into the
     * stream parameters.
     */
    @Serializable(name = "deviceSerial")
    private String deviceID = "";
    /**
     * casIp and casPort are the server that getDevOperationCode queries; casPort is 0 until set.
     */
    @Serializable(name = "casIp")
    private String casIp = "";
    @Serializable(name = "casPort")
    private int casPort;
    @Serializable(name = "belongSerial")
    private String belongSerial = "";
    @Serializable(name = "localIp")
    private String localDeviceIp = "";
    @Serializable(name = "localCmdPort")
    private int localCmdPort;
    @Serializable(name = "diskStatus")
    private String diskStatus = "";
    private int inLan;

    /** 设备登录用户名和密码 */
    private String userName;
    /**
     * The credentials have no tag either, and both start null.
     */
    private String password;

    /** CAS 操作码、随机密钥及加密类型，失效时清空后重新获取 */
    private String operationCode;
    /**
     * A null key triggers a fetch just as a null code does.
     */
    private String encryptKey;
    /**
     * Not part of the fetch check: a code and key set by hand keep whatever type is stored, 0 by
     * default.
     */
    private int encryptType;
    @Serializable(name = "vtmIp")
    private String vtmIp;
    @Serializable(name = "vtmPort")
    private int vtmPort;
    @Serializable(name = "ppvsAddr")
    private String ppvsAddr;
    /**
     * A short with no tag, while ppvsAddr is tagged; it holds -32768 to 32767, so a value above
     * 32767 narrowed to short is stored negative, for example (short) 40000 is -25536.
     */
    private short ppvsPort;
    @Serializable(name = "isEncrypt")
    private int isEncrypt;
    @Serializable(name = "encryptPwd")
    private String encryptPwd;
    /**
     * The support flags below are ints, 0 on a new object until set; this class does not interpret
     * them.
     */
    @Serializable(name = "supportTalk")
    private int supportTalk;
    @Serializable(name = "modelType")
    private int modelType;
    @Serializable(name = "supportSsl")
    private int supportSsl;
    @Serializable(name = "supportPtzLeftRight")
    private int supportPtzLeftRight;
    @Serializable(name = "supportPtzTopBottom")
    private int supportPtzTopBottom;
    @Serializable(name = "supportPtz45Degree")
    private int supportPtz45Degree;
    @Serializable(name = "supportPtzZoom")
    private int supportPtzZoom;
    @Serializable(name = "supportPtzCommonCruise")
    private int supportPtzCommonCruise;
    @Serializable(name = "supportPtzFigureCruise")
    private int supportPtzFigureCruise;
    @Serializable(name = "supportPtzCenterMirror")
    private int supportPtzCenterMirror;
    @Serializable(name = "supportPtzLeftRightMirror")
    private int supportPtzLeftRightMirror;
    @Serializable(name = "supportPtzTopBottomMirror")
    private int supportPtzTopBottomMirror;
    @Serializable(name = "supportPtzPrivacy")
    private int supportPtzPrivacy;
    @Serializable(name = "privacyStatus")
    private int privacyStatus;
    @Serializable(name = "soundLocalizationStatus")
    private int soundLocalizationStatus;
    @Serializable(name = "netType")
    private int netType;
    @Serializable(name = "realPlayType")
    private int realPlayType;
    @Serializable(name = "playBackType")
    private int playBackType;
    @Serializable(name = "inUpnp")
    private int inUpnp;
    /**
     * A free-form string; nothing here parses it.
     */
    @Serializable(name = "capability")
    private String capability;
    @Serializable(name = "belongState")
    private int belongState;
    @Serializable(name = "belongNo")
    private int belongNo;
    /**
     * A new object reads as offline, with belongState and belongNo at 0.
     */
    @Serializable(name = "online")
    private boolean online;
    /**
     * Untagged and null until set.
     */
    private String cloudSafeModePasswd;
    @Serializable(name = "ttsIp")
    private String ttsIp;
    @Serializable(name = "ttsPort")
    private int ttsPort;

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Changing the serial does not clear the cached code and key, so getDevOperationCode keeps
     * returning the old device's code until they are set to null.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /** 所属（挂载的）设备序列号，没有时为空 */
    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        this.belongSerial = belongSerial;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCasIp() {
        return casIp;
    }

    /**
     * The CAS address is read only when a fetch happens; changing it does not drop a cached code.
     */
    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    /** 1：与客户端处于同一局域网 */
    public int getInLan() {
        return inLan;
    }

    public void setInLan(int inLan) {
        this.inLan = inLan;
    }

    public String getLocalDeviceIp() {
        return localDeviceIp;
    }

    public void setLocalDeviceIp(String localDeviceIp) {
        this.localDeviceIp = localDeviceIp;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    /** 每个存储设备的状态一个字符，见 DeviceConsts.DISK_STATE_* */
    public String getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    /**
     * Returns the cached code as is, possibly null, and never contacts CAS.
     */
    public String getOperationCode() {
        return operationCode;
    }

    /**
     * Setting null here, or a null key, makes the next getDevOperationCode fetch again.
     */
    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * Stored as given; only null versus non-null matters to the fetch check.
     */
    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public String getPpvsAddr() {
        return ppvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public short getPpvsPort() {
        return ppvsPort;
    }

    /**
     * The caller does the narrowing to short, within the range noted on the field.
     */
    public void setPpvsPort(short ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public int getSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(int supportTalk) {
        this.supportTalk = supportTalk;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getSupportSsl() {
        return supportSsl;
    }

    public void setSupportSsl(int supportSsl) {
        this.supportSsl = supportSsl;
    }

    public int getSupportPtzLeftRight() {
        return supportPtzLeftRight;
    }

    public void setSupportPtzLeftRight(int supportPtzLeftRight) {
        this.supportPtzLeftRight = supportPtzLeftRight;
    }

    public int getSupportPtzTopBottom() {
        return supportPtzTopBottom;
    }

    public void setSupportPtzTopBottom(int supportPtzTopBottom) {
        this.supportPtzTopBottom = supportPtzTopBottom;
    }

    public int getSupportPtz45Degree() {
        return supportPtz45Degree;
    }

    public void setSupportPtz45Degree(int supportPtz45Degree) {
        this.supportPtz45Degree = supportPtz45Degree;
    }

    public int getSupportPtzZoom() {
        return supportPtzZoom;
    }

    public void setSupportPtzZoom(int supportPtzZoom) {
        this.supportPtzZoom = supportPtzZoom;
    }

    public int getSupportPtzCommonCruise() {
        return supportPtzCommonCruise;
    }

    public void setSupportPtzCommonCruise(int supportPtzCommonCruise) {
        this.supportPtzCommonCruise = supportPtzCommonCruise;
    }

    public int getSupportPtzFigureCruise() {
        return supportPtzFigureCruise;
    }

    public void setSupportPtzFigureCruise(int supportPtzFigureCruise) {
        this.supportPtzFigureCruise = supportPtzFigureCruise;
    }

    public int getSupportPtzCenterMirror() {
        return supportPtzCenterMirror;
    }

    public void setSupportPtzCenterMirror(int supportPtzCenterMirror) {
        this.supportPtzCenterMirror = supportPtzCenterMirror;
    }

    public int getSupportPtzLeftRightMirror() {
        return supportPtzLeftRightMirror;
    }

    public void setSupportPtzLeftRightMirror(int supportPtzLeftRightMirror) {
        this.supportPtzLeftRightMirror = supportPtzLeftRightMirror;
    }

    public int getSupportPtzTopBottomMirror() {
        return supportPtzTopBottomMirror;
    }

    public void setSupportPtzTopBottomMirror(int supportPtzTopBottomMirror) {
        this.supportPtzTopBottomMirror = supportPtzTopBottomMirror;
    }

    public int getSupportPtzPrivacy() {
        return supportPtzPrivacy;
    }

    public void setSupportPtzPrivacy(int supportPtzPrivacy) {
        this.supportPtzPrivacy = supportPtzPrivacy;
    }

    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public int getSoundLocalizationStatus() {
        return soundLocalizationStatus;
    }

    public void setSoundLocalizationStatus(int soundLocalizationStatus) {
        this.soundLocalizationStatus = soundLocalizationStatus;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getRealPlayType() {
        return realPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    public int getPlayBackType() {
        return playBackType;
    }

    public void setPlayBackType(int playBackType) {
        this.playBackType = playBackType;
    }

    public int getInUpnp() {
        return inUpnp;
    }

    public void setInUpnp(int inUpnp) {
        this.inUpnp = inUpnp;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    /**
     * CAS 取流参数
     *
     * @param streamType 1 主码流，2 子码流
     * @param direct     是否直连设备
     */
    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean direct) {
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.szDevSerial = deviceID;
        info.szOperationCode = operationCode;
        info.szKey = encryptKey;
        // Taken from the cached type, which is 0 unless a fetch or the setter changed it.
        info.enEncryptType = encryptType;
        info.iChannel = channelNo;
        info.iStreamType = streamType;
        info.bDirect = direct;
        return info;
    }

    /** 流媒体服务器（VTDU）取流令牌，由云端发放 */
    public String getVtduToken(int channelNo) throws BaseException {
        return OblatixAPI.getInstance().getVtduToken();
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    /**
     * 没有操作码或密钥时向 CAS 获取（最多 3 次）并缓存，返回操作码
     */
    public String getDevOperationCode() throws CASClientSDKException {
        // Either one missing triggers a fetch that replaces both; if both are set, the cached code
        // comes back with no call.
        if (operationCode == null || encryptKey == null) {
            // Uses the app-wide CAS client instance from AppManager.
            CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
            // The server address comes from casIp and casPort as they stand, so they must be set
            // before the first fetch.
            ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
            serverInfo.szServerIP = casIp;
            serverInfo.nServerPort = casPort;
            // Filled by the CAS call; an empty list after a call means that attempt gave nothing.
            List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
            int errorCode = 0;
            // Stops at the first non-empty list or after the third attempt: fail, fail, success
            // makes three calls, while success on the first try makes one.
            for (int i = 0; i < 3 && devInfoList.isEmpty(); i++) {
                // Requests one serial, in a one-element array with count 1, passing the stored
                // access token and hardware code.
                if (!casClient.getDevOperationCodeEx(serverInfo, LocalInfo.getInstance().getAccessToken(),
                        LocalInfo.getInstance().getHardwareCode(), new String[] {deviceID}, 1, devInfoList)) {
                    // Only failed calls update errorCode, offset by 380000; a last error of 12
                    // gives 380012, and a later failure replaces an earlier one.
                    errorCode = 380000 + casClient.getLastError();
                }
            }
            // If every call returned true yet the list stayed empty, the thrown exception carries
            // errorCode 0; the cache is left unchanged on a throw.
            if (devInfoList.isEmpty()) {
                throw new CASClientSDKException("getDevOperationCode fail", errorCode);
            }
            // Only the first entry is used, and the code, key and type are replaced together.
            operationCode = devInfoList.get(0).szOperationCode;
            encryptKey = devInfoList.get(0).szKey;
            encryptType = devInfoList.get(0).enEncryptType;
        }
        // Returns the code only; callers read the key and type through their getters.
        return operationCode;
    }
}
