/*
 * Holds one upgrade-check result: FTP connection details and a list of per-model version entries.
 * setFtpInfo fills the connection fields in one call. setDeviceVersionArray installs the list and
 * sets modelCount from its size, and clear resets everything for reuse.
 */
package com.videogo.deviceupgrade;

import java.util.List;

public class DeviceUpgradeInfo {
    /**
     * Set from the list size by setDeviceVersionArray and to 0 by clear. addDeviceVersionDto
     * leaves it unchanged, so after adds it can be lower than the list size.
     */
    private int modelCount ;
    private String ftpDomain;
    private String ftpAddr;
    private int port;
    private String userName;
    private String password;
    private String pubPath;

    /**
     * Stays null until setDeviceVersionArray is called, because the constructor creates no list.
     */
    private List<DeviceVersionDto> deviceVersionArray ;
    public DeviceUpgradeInfo(){
    }
    public void clear(){
        modelCount = 0 ;
        // Empties the list in place rather than dropping it, so the list object passed to
        // setDeviceVersionArray is emptied for its other holders too.
        if(deviceVersionArray != null){
            deviceVersionArray.clear();
        }
        ftpAddr = null ;
        ftpDomain = null ;
        port = 0;
        userName = null;
        password = null ;
        pubPath = null ;
    }
    public void setFtpInfo(String domain,String addr,int port,String username,String password,String pubPath){
        this.ftpDomain = domain;
        this.ftpAddr = addr ;
        this.port = port;
        this.userName = username;
        this.password = password ;
        this.pubPath = pubPath;
    }
    public void addDeviceVersionDto(DeviceVersionDto stDeviceVersionDto){
        // Adding before a list has been set does nothing, and the entry is dropped.
        if(deviceVersionArray != null){
            deviceVersionArray.add(stDeviceVersionDto);
        }
    }
    public List<DeviceVersionDto> getDeviceVersionArray(){
        return deviceVersionArray;
    }
    public int getModelCount(){
        return modelCount;
    }

    public String getFtpDomain(){
        return ftpDomain;
    }
    public String getFtpAddr(){
        return ftpAddr;
    }
    public int getPort(){
        return port;
    }
    public String getUserName(){
        return userName;
    }

    public String getPassword(){
        return password;
    }

    public String getPubPath(){
        return pubPath;
    }
    public void setDeviceVersionArray(List<DeviceVersionDto> deviceVersionArray){
        this.deviceVersionArray = deviceVersionArray;
        // The list must be non-null, since its size is read; the reference is stored as given.
        this.modelCount = deviceVersionArray.size();
    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // ftpDomain is not part of this text, and a newline follows the port value.
        String infoString = sb.append("DeviceUpgradeInfo=")
                .append("mModelCount").append(modelCount).append(",")
                .append("mFtpAddr:").append(ftpAddr).append(",")
                .append("mPort:").append(port).append( "\n,")
                .append("mUsername:").append(userName).append(",")
                .append("mPassword:").append(password).append(",")
                .append("mPubPath:").append(pubPath).toString();
        return infoString;
    }
}
