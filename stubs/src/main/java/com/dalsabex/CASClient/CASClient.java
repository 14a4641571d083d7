/*
 * Stand-in for the vendor's native cloud access (CAS) client and the devices behind it; the real
 * library, the CAS server and the cameras can't be had here. Pure Java, in-process: a table of
 * simulated devices that a test or the example fills with addDevice(). Each device hands out an
 * operation code; a command sent with another (stale) code fails with error 42; what a command sets,
 * a later query returns. Failures come back through getLastError().
 */
package com.dalsabex.CASClient;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CASClient {

    /** No access token was given. */
    public static final int ERROR_NO_TOKEN = 1;
    /** No device with that serial behind this server. */
    public static final int ERROR_NO_DEVICE = 2;
    /** The operation code is not the device's current one. */
    public static final int ERROR_OPERATION_CODE = 42;
    /** The device does not answer. */
    public static final int ERROR_DEVICE_OFFLINE = 7;
    /** A parameter the device does not know (disk, channel). */
    public static final int ERROR_PARAM = 12;

    private static CASClient instance;

    /** A simulated device. */
    public static class Device {
        public final String serial;
        public boolean online = true;
        public int encryptType = 1;
        public String operationCode;
        public String key;
        public int alarmEnable;
        public int alarmSoundType;
        /** channel -> bound MAC */
        public final Map<String, String> boundMacs = new HashMap<String, String>();
        public final List<String> displayCommands = new ArrayList<String>();
        public final List<ST_STORAGE_STATUS> storages = new ArrayList<ST_STORAGE_STATUS>();
        public boolean upgrading;
        private int codeCount;

        Device(String serial) {
            this.serial = serial;
            renewOperationCode();
        }

        /** The device's code expires: commands sent with the old one now fail with error 42. */
        public void renewOperationCode() {
            codeCount++;
            operationCode = serial + "-op" + codeCount;
            key = serial + "-key" + codeCount;
        }

        public ST_STORAGE_STATUS addStorage(String status, int capacity, String type) {
            ST_STORAGE_STATUS storage = new ST_STORAGE_STATUS();
            storage.szStatus = status;
            storage.szStorageIndex = String.valueOf(storages.size() + 1);
            storage.nCapacity = capacity;
            storage.szStorageType = type;
            storages.add(storage);
            return storage;
        }
    }

    private final Map<String, Device> devices = new HashMap<String, Device>();
    private int lastError;

    public static synchronized CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    public synchronized Device addDevice(String serial) {
        Device device = new Device(serial);
        devices.put(serial, device);
        return device;
    }

    public synchronized Device getDevice(String serial) {
        return devices.get(serial);
    }

    public synchronized int getLastError() {
        return lastError;
    }

    /** The hardware code comes from the native library, which is not loaded here. */
    public String getHardwareCodeFromware(Context context, String md5Serial, String md5Cpu) {
        throw new UnsatisfiedLinkError("libCASClient is not available");
    }

    public synchronized boolean getDevOperationCodeEx(ST_SERVER_INFO server, String token, String hardwareCode,
            String[] serials, int count, List<ST_DEV_INFO> out) {
        if (token == null || token.isEmpty()) {
            return fail(ERROR_NO_TOKEN);
        }
        for (int i = 0; i < count && i < serials.length; i++) {
            Device device = devices.get(serials[i]);
            if (device == null) {
                return fail(ERROR_NO_DEVICE);
            }
            if (!device.online) {
                return fail(ERROR_DEVICE_OFFLINE);
            }
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = device.serial;
            info.szOperationCode = device.operationCode;
            info.szKey = device.key;
            info.enEncryptType = device.encryptType;
            out.add(info);
        }
        lastError = 0;
        return true;
    }

    public synchronized boolean setAlarmSound(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_DEV_ALARM_SOUND_INFO sound, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        device.alarmEnable = sound.iEnable;
        device.alarmSoundType = sound.iSoundType;
        return true;
    }

    /** 1 bound, 0 not bound, -1 failure. */
    public synchronized int queryBindBossMAC(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_AUTODEFENCEBIND_INTO bind, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return -1;
        }
        String mac = device.boundMacs.get(bind.szChannel);
        return mac != null && mac.equalsIgnoreCase(bind.szMac) ? 1 : 0;
    }

    public synchronized boolean bindBossMAC(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_AUTODEFENCEBIND_INTO bind, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        if (bind.iStatus == 1) {
            device.boundMacs.put(bind.szChannel, bind.szMac);
        } else {
            device.boundMacs.remove(bind.szChannel);
        }
        return true;
    }

    public synchronized boolean displayCtrl(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_DISPLAY_INFO display, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        device.displayCommands.add(display.iChannel + ":" + display.szCommand);
        return true;
    }

    public synchronized boolean formatDisk(ST_SERVER_INFO server, String token, ST_DEV_INFO devInfo, int diskNo,
            boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        for (ST_STORAGE_STATUS storage : device.storages) {
            if (storage.szStorageIndex.equals(String.valueOf(diskNo))) {
                storage.szStatus = "3";
                storage.nFormatingRate = 0;
                return true;
            }
        }
        return fail(ERROR_PARAM);
    }

    /** Each query of a formatting disk finds it 50% further on, and normal at 100%. */
    public synchronized boolean getDevStorageStatus(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            List<ST_STORAGE_STATUS> out, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        for (ST_STORAGE_STATUS storage : device.storages) {
            ST_STORAGE_STATUS copy = new ST_STORAGE_STATUS();
            copy.szStatus = storage.szStatus;
            copy.szStorageIndex = storage.szStorageIndex;
            copy.nFormatingRate = storage.nFormatingRate;
            copy.nCapacity = storage.nCapacity;
            copy.szStorageType = storage.szStorageType;
            out.add(copy);
            if ("3".equals(storage.szStatus)) {
                storage.nFormatingRate += 50;
                if (storage.nFormatingRate >= 100) {
                    storage.szStatus = "0";
                    storage.nFormatingRate = 0;
                }
            }
        }
        return true;
    }

    public synchronized boolean devUpgrade(String token, ST_SERVER_INFO server, ST_DEV_INFO devInfo, boolean viaCas) {
        Device device = command(token, devInfo);
        if (device == null) {
            return false;
        }
        device.upgrading = true;
        return true;
    }

    /** The device a command goes to, or null with the error set. */
    private Device command(String token, ST_DEV_INFO devInfo) {
        if (token == null || token.isEmpty()) {
            fail(ERROR_NO_TOKEN);
            return null;
        }
        Device device = devices.get(devInfo.szDevSerial);
        if (device == null) {
            fail(ERROR_NO_DEVICE);
            return null;
        }
        if (!device.online) {
            fail(ERROR_DEVICE_OFFLINE);
            return null;
        }
        if (!device.operationCode.equals(devInfo.szOperationCode)) {
            fail(ERROR_OPERATION_CODE);
            return null;
        }
        lastError = 0;
        return device;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }
}
