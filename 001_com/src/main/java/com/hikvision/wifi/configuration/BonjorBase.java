package com.hikvision.wifi.configuration;

import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

/**
 * Common part of LAN discovery: which discovery the platform offers, and turning the services it
 * reports into DeviceInfo.
 */
public class BonjorBase {

    /** NsdManager is there from Android 4.1 (API 16); before that JmDNS is used. */
    protected boolean isSupportNSD() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** A device from an NSD service, or null when the service has no name. */
    protected DeviceInfo parseServiceEvent(NsdServiceInfo serviceInfo) {
        // With no service name there is nothing to identify the device, so null is returned
        // instead of a DeviceInfo.
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceName())) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(serviceInfo.getServiceName());
        deviceInfo.setType(serviceInfo.getServiceType());
        InetAddress host = serviceInfo.getHost();
        // The host is null until NSD resolves the service. The device then keeps ip "" and port 0,
        // as in "DeviceInfo{name,type,:0}".
        if (host != null) {
            deviceInfo.setIp(host.getHostAddress());
            deviceInfo.setPort(serviceInfo.getPort());
        }
        return deviceInfo;
    }

    /** A device from a JmDNS service event, with its address when the event carries a resolved service. */
    protected DeviceInfo parseServiceEvent(ServiceEvent event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(event.getName());
        deviceInfo.setType(event.getType());
        // getInfo may be null or unresolved. parseServiceInfo then leaves ip "" and port 0.
        parseServiceInfo(event.getInfo(), deviceInfo);
        return deviceInfo;
    }

    /** Copies the first address and the port of a resolved JmDNS service into the device. */
    protected void parseServiceInfo(ServiceInfo serviceInfo, DeviceInfo deviceInfo) {
        if (serviceInfo == null || deviceInfo == null) {
            return;
        }
        // Only the first address is kept. With no addresses, both ip and port stay unset.
        String[] addresses = serviceInfo.getHostAddresses();
        if (addresses != null && addresses.length > 0) {
            deviceInfo.setIp(addresses[0]);
            deviceInfo.setPort(serviceInfo.getPort());
        }
    }
}
