/*
 * Keeps an in-memory map from device ID to device info behind one lazily created instance;
 * creation, adds and lookups are all synchronized, so calls from different threads do not
 * interleave.
 */
package com.videogo.device;

import com.videogo.exception.InnerException;

import java.util.HashMap;
import java.util.Map;

/**
 * 已添加设备的内存表，以设备序列号为键
 */
public class DeviceManager {

    private static DeviceManager instance = null;

    private final Map<String, DeviceInfoEx> devices = new HashMap<String, DeviceInfoEx>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** 同一序列号的设备被替换 */
    public synchronized void addDevice(DeviceInfoEx deviceInfoEx) {
        // The key is the string getDeviceID returns at add time, so changing the device's ID
        // afterwards does not move the entry.
        devices.put(deviceInfoEx.getDeviceID(), deviceInfoEx);
    }

    /** 没有该设备时返回 null */
    public synchronized DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        if (deviceId == null) {
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        return devices.get(deviceId);
    }
}
