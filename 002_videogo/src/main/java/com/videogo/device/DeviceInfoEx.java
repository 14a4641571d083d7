package com.videogo.device;

import com.videogo.openapi.annotation.Serializable;

/**
 * 设备信息（云端设备信息及本地缓存的操作码、密钥）
 */
public class DeviceInfoEx {

    @Serializable(name = "deviceSerial")
    private String deviceID = "";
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
    private String password;

    /** CAS 操作码、随机密钥及加密类型，失效时清空后重新获取 */
    private String operationCode;
    private String encryptKey;
    private int encryptType;

    public String getDeviceID() {
        return deviceID;
    }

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

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }
}
