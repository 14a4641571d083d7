package com.hikvision.wifi.configuration;

/**
 * Receives the devices that LAN discovery (BonjorManage) finds and loses.
 */
public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    /**
     * errorCode is the code the discovery reports, e.g. NSD's failure code when a browse cannot
     * start.
     */
    void onError(String errorInfo, int errorCode);
}
