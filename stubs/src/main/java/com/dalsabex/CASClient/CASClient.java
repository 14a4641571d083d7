/*
 * Stand-in for the vendor's native cloud access (CAS) client and the devices behind it; the real
 * library, the CAS server and the cameras can't be had here. Pure Java, in-process: a table of
 * simulated devices that a test or the example fills with addDevice(). Each device hands out an
 * operation code; a command sent with another (stale) code fails with error 42; what a command sets,
 * a later query returns. Failures come back through getLastError().
 */
package com.dalsabex.CASClient;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.CloudServer;
import stubs.SimulatedStream;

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
    /** No recording at that time. */
    public static final int ERROR_NO_RECORD = 14;

    private static CASClient instance;

    /** A simulated device. */
    public static class Device {
        public final String serial;
        public boolean online = true;
        /** the device's own (verification) password */
        public String password = "ABCDEF";
        public int encryptType = 1;
        public String operationCode;
        public String key;
        public int alarmEnable;
        public int alarmSoundType;
        /** channel -> bound MAC */
        public final Map<String, String> boundMacs = new HashMap<String, String>();
        public final List<String> displayCommands = new ArrayList<String>();
        public final List<ST_STORAGE_STATUS> storages = new ArrayList<ST_STORAGE_STATUS>();
        /** recordings on the device's storage, by channel, oldest first */
        public final List<ST_FINDFILE_V17> records = new ArrayList<ST_FINDFILE_V17>();
        public boolean upgrading;
        /** the device's talk audio: 1 G.711 mu-law, 2 G.711 A-law, 7 AAC (TTSClient.AUDIO_CODE_TYPE_*) */
        public int audioType = 2;
        /** the command type (TTSClient.TTS_DATA_*_CMD) of each audio frame the device received in talks */
        public final List<Integer> talkFrameTypes = new ArrayList<Integer>();
        /** 0 fluent, 1 balanced, 2 HD: the size of the streams it sends */
        public int videoLevel = 1;
        private int codeCount;
        private final List<SimulatedStream> liveStreams = new ArrayList<SimulatedStream>();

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

        /** {width, height} of the device's stream at its video level */
        public int[] videoSize() {
            switch (videoLevel) {
                case 0:
                    return new int[] {640, 360};
                case 2:
                    return new int[] {1920, 1080};
                default:
                    return new int[] {1280, 720};
            }
        }

        /** A stream of the device's live picture. */
        public synchronized SimulatedStream liveStream(SimulatedStream.Sink sink) {
            int[] size = videoSize();
            SimulatedStream stream = SimulatedStream.live(size[0], size[1], sink);
            liveStreams.add(stream);
            return stream;
        }

        /** How many of its live streams are being sent. */
        public synchronized int activeLiveStreams() {
            int count = 0;
            for (SimulatedStream stream : liveStreams) {
                if (stream.isAlive()) {
                    count++;
                }
            }
            return count;
        }

        /** A recording of the channel from start to stop (ms since the epoch). */
        public ST_FINDFILE_V17 addRecord(long start, long stop) {
            ST_FINDFILE_V17 record = new ST_FINDFILE_V17();
            record.szStartTime = format(start);
            record.szStopTime = format(stop);
            record.szFileName = serial + "_" + record.szStartTime;
            record.iFileSize = (int) ((stop - start) / 1000) * 1024;
            records.add(record);
            return record;
        }

        /** The recording that holds this time (yyyyMMddTHHmmssZ), or null. */
        public ST_FINDFILE_V17 recordAt(String time) {
            for (ST_FINDFILE_V17 record : records) {
                if (record.szStartTime.compareTo(time) <= 0 && record.szStopTime.compareTo(time) > 0) {
                    return record;
                }
            }
            return null;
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
    private final Map<Integer, CASClientCallback> sessions = new HashMap<Integer, CASClientCallback>();
    private final Map<Integer, SimulatedStream> streams = new HashMap<Integer, SimulatedStream>();
    private final Map<Integer, Device> talks = new HashMap<Integer, Device>();
    private int nextSession = 1;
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

    /** A session whose data goes to the callback; -1 on failure. */
    public synchronized int createSession(CASClientCallback callback) {
        if (callback == null) {
            fail(ERROR_PARAM);
            return -1;
        }
        int session = nextSession++;
        sessions.put(session, callback);
        return session;
    }

    public boolean destroySession(int session) {
        stop(session);
        synchronized (this) {
            return sessions.remove(session) != null || fail(ERROR_PARAM);
        }
    }

    /** Starts the device's live stream on the session: the header, then data, as dataType 1 and 2. */
    public synchronized boolean start(final int session, ST_STREAM_INFO info, int streamMethod) {
        final CASClientCallback callback = sessions.get(session);
        if (callback == null) {
            return fail(ERROR_PARAM);
        }
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = info.szDevSerial;
        devInfo.szOperationCode = info.szOperationCode;
        devInfo.enEncryptType = info.enEncryptType;
        Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        SimulatedStream stream = device.liveStream(new SimulatedStream.Sink() {
            @Override
            public void onData(int type, byte[] data, int len) {
                callback.onDataCallBack(session, 0, type, data, len);
            }
        });
        streams.put(session, stream);
        stream.start();
        return true;
    }

    public boolean stop(int session) {
        SimulatedStream stream;
        synchronized (this) {
            stream = streams.remove(session);
        }
        if (stream != null) {
            stream.finish();
        }
        return true;
    }

    /** Starts a talk with the device on the session: its audio type, or -1. */
    public synchronized int voiceTalkStartEx(int session, ST_STREAM_INFO info, int streamMethod, int reserved) {
        if (!sessions.containsKey(session)) {
            fail(ERROR_PARAM);
            return -1;
        }
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = info.szDevSerial;
        devInfo.szOperationCode = info.szOperationCode;
        devInfo.enEncryptType = info.enEncryptType;
        Device device = device(devInfo);
        if (device == null) {
            return -1;
        }
        talks.put(session, device);
        return device.audioType;
    }

    /** Sends an audio frame to the device; the device's speaker and microphone loop it back as the talk's audio (dataType 3). */
    public boolean voiceTalkInputDataEx(int session, byte[] data, int len, int type) {
        CASClientCallback callback;
        synchronized (this) {
            Device device = talks.get(session);
            callback = sessions.get(session);
            if (device == null || callback == null) {
                return fail(ERROR_PARAM);
            }
            device.talkFrameTypes.add(type);
        }
        callback.onDataCallBack(session, 0, 3, data, len);
        return true;
    }

    public synchronized boolean voiceTalkStop(int session) {
        return talks.remove(session) != null || fail(ERROR_PARAM);
    }

    /**
     * One page of the device's recordings that end after the search start and begin before its stop:
     * 1 when it is the last page, 0 when more follow, -1 on failure.
     */
    public synchronized int serchRecordFileEx(ST_SERVER_INFO server, String token, ST_DEV_INFO devInfo,
            ST_SEARCH_RECORD_INFO search, int maxCount, List<ST_FINDFILE_V17> out, boolean viaServer) {
        Device device = command(token, devInfo);
        if (device == null) {
            return -1;
        }
        List<ST_FINDFILE_V17> found = new ArrayList<ST_FINDFILE_V17>();
        for (ST_FINDFILE_V17 record : device.records) {
            if (record.szStopTime.compareTo(search.szStartTime) > 0 && record.szStartTime.compareTo(search.szStopTime) < 0) {
                found.add(record);
            }
        }
        out.addAll(found.subList(0, Math.min(maxCount, found.size())));
        return found.size() <= maxCount ? 1 : 0;
    }

    /** Plays the device's recordings from startTime to stopTime (yyyyMMddTHHmmssZ) on the session. */
    public synchronized boolean playbackStart(int session, ST_STREAM_INFO info, String startTime, String stopTime) {
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = info.szDevSerial;
        devInfo.szOperationCode = info.szOperationCode;
        devInfo.enEncryptType = info.enEncryptType;
        Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        if (device.recordAt(startTime) == null) {
            return fail(ERROR_NO_RECORD);
        }
        int[] size = device.videoSize();
        return startRecording(session, size[0], size[1], parse(startTime), parse(stopTime));
    }

    /** Plays a cloud recording (from the cloud's file table) from startTime to stopTime (yyyyMMddHHmmss) on the session. */
    public synchronized boolean cloudReplayStart(int session, String token, String fileId, String startTime, String stopTime) {
        if (token == null || token.isEmpty()) {
            return fail(ERROR_NO_TOKEN);
        }
        if (!CloudServer.hasCloudFile(fileId)) {
            return fail(ERROR_NO_RECORD);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            return startRecording(session, 1280, 720, format.parse(startTime).getTime(), format.parse(stopTime).getTime());
        } catch (ParseException e) {
            return fail(ERROR_PARAM);
        }
    }

    public synchronized boolean playbackPause(int session) {
        SimulatedStream stream = streams.get(session);
        if (stream == null) {
            return fail(ERROR_PARAM);
        }
        stream.setPaused(true);
        return true;
    }

    public synchronized boolean playbackResume(int session) {
        SimulatedStream stream = streams.get(session);
        if (stream == null) {
            return fail(ERROR_PARAM);
        }
        stream.setPaused(false);
        return true;
    }

    private boolean startRecording(final int session, int width, int height, long start, long stop) {
        final CASClientCallback callback = sessions.get(session);
        if (callback == null) {
            return fail(ERROR_PARAM);
        }
        SimulatedStream stream = new SimulatedStream(width, height, start, new SimulatedStream.Sink() {
            @Override
            public void onData(int type, byte[] data, int len) {
                callback.onDataCallBack(session, 0, type, data, len);
            }
        });
        stream.setStopTime(stop);
        streams.put(session, stream);
        stream.start();
        lastError = 0;
        return true;
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(new Date(time));
    }

    public static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The device a command goes to, or null with the error set. */
    private Device command(String token, ST_DEV_INFO devInfo) {
        if (token == null || token.isEmpty()) {
            fail(ERROR_NO_TOKEN);
            return null;
        }
        return device(devInfo);
    }

    /**
     * The device, online and addressed with its current operation code and its encryption type, or
     * null with the error set.
     */
    private Device device(ST_DEV_INFO devInfo) {
        Device device = devices.get(devInfo.szDevSerial);
        if (device == null) {
            fail(ERROR_NO_DEVICE);
            return null;
        }
        if (!device.online) {
            fail(ERROR_DEVICE_OFFLINE);
            return null;
        }
        if (!device.operationCode.equals(devInfo.szOperationCode) || devInfo.enEncryptType != device.encryptType) {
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
