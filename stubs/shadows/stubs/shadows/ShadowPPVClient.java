/*
 * Stand-in for the vendor's native P2P client library (PPVClientSDK) and the access server and
 * devices behind it: a Robolectric shadow of com.dalsabex.ppvclient.PPVClient's natives. A
 * connection reaches a simulated device (com.dalsabex.CASClient.CASClient) by its serial; real play
 * sends its live stream (stubs.SimulatedStream: the header as private data, then video frames)
 * through the A/V callback; recordings, disks and password are the simulated device's. Failures
 * return -1 / false, with the progress callback's failure codes.
 */
package stubs.shadows;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_STORAGE_STATUS;
import com.dalsabex.ppvclient.ABS_TIME;
import com.dalsabex.ppvclient.AVDataCallBack;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_DISKSTATUS;
import com.dalsabex.ppvclient.ST_FINDFILE;
import com.dalsabex.ppvclient.ST_STEP_INFO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.SimulatedStream;

@Implements(value = PPVClient.class, isInAndroidSdk = false)
public class ShadowPPVClient {

    public static final int PPVCLIENT_SUCCESS = 0;
    public static final int PPVCLIENT_FAIL = -1;

    private static boolean initialised;
    private final Map<Integer, CASClient.Device> connections = new HashMap<Integer, CASClient.Device>();
    private final Map<Integer, SimulatedStream> plays = new HashMap<Integer, SimulatedStream>();
    private final List<ST_STEP_INFO> steps = new ArrayList<ST_STEP_INFO>();
    private int nextHandle = 1;

    @Implementation
    protected static int PPVInitLib() {
        initialised = true;
        return PPVCLIENT_SUCCESS;
    }

    @Implementation
    protected static int PPVInitLibEx(short stunPort1, short stunPort2, short turnPort1, short turnPort2) {
        return PPVInitLib();
    }

    @Implementation
    protected static int PPVFiniLib() {
        initialised = false;
        return PPVCLIENT_SUCCESS;
    }

    @Implementation
    protected synchronized int PPVConnectDeviceByACS(String deviceId, ST_ACCESS_SERVER_INFO server,
            ProgressNotifyCallBack callback, int connMode, int timeout) {
        long start = System.nanoTime();
        CASClient.Device device = deviceId == null ? null : CASClient.getInstance().getDevice(deviceId);
        boolean ok = initialised && server != null && server.szAcessServerIP != null && !server.szAcessServerIP.isEmpty()
                && device != null && device.online;
        int handle = ok ? nextHandle++ : PPVCLIENT_FAIL;
        if (ok) {
            connections.put(handle, device);
            step(0, 0, start);
        }
        if (callback != null) {
            callback.onProgressNotifyCallBack(handle, ok ? PPVClient.PPVCLIENT_PROGRESS_SETUP
                    : PPVClient.PPVCLIENT_PROGRESS_SETUP_FAIL, new byte[0]);
        }
        return handle;
    }

    @Implementation
    protected synchronized void PPVDisConnectDevice(int handle) {
        connections.remove(handle);
    }

    /** True when the password given (localPwd, else the stored cpDevPwd) is the device's. */
    @Implementation
    protected synchronized boolean PPVValidatePwd(int handle, String devicePassword, String localPassword) {
        CASClient.Device device = connections.get(handle);
        String given = localPassword != null ? localPassword : devicePassword;
        return device != null && device.password.equals(given);
    }

    @Implementation
    protected synchronized int PPVRealPlayStart(int handle, int channel, final int streamType, final AVDataCallBack avCallback,
            int linkMode, final ProgressNotifyCallBack progressCallback, int reserved) {
        CASClient.Device device = connections.get(handle);
        if (device == null || channel < 1 || avCallback == null) {
            if (progressCallback != null) {
                progressCallback.onProgressNotifyCallBack(handle, PPVClient.PPVCLIENT_PROGRESS_PLAY_FAIL, new byte[0]);
            }
            return PPVCLIENT_FAIL;
        }
        long start = System.nanoTime();
        final int playId = nextHandle++;
        SimulatedStream stream = device.liveStream(new SimulatedStream.Sink() {
            @Override
            public void onData(int type, byte[] data, int len) {
                if (type == SimulatedStream.HEADER) {
                    avCallback.onAVDataCallBack(playId, streamType, null, 0, 0, null, 0, data, len);
                } else {
                    avCallback.onAVDataCallBack(playId, streamType, data, SimulatedStream.frameTime(data, len), 0, null, 0,
                            null, 0);
                }
            }
        });
        plays.put(playId, stream);
        stream.start();
        step(1, 0, start);
        if (progressCallback != null) {
            progressCallback.onProgressNotifyCallBack(playId, PPVClient.PPVCLIENT_PROGRESS_PLAY, new byte[0]);
        }
        return playId;
    }

    @Implementation
    protected void PPVRealPlayStop(int playId) {
        SimulatedStream stream;
        synchronized (this) {
            stream = plays.remove(playId);
        }
        if (stream != null) {
            stream.finish();
        }
    }

    /** The device's recordings that overlap [start, stop]; fileType -1 is any type. */
    @Implementation
    protected synchronized boolean PPVFindFile(int handle, int channel, int fileType, ABS_TIME start, ABS_TIME stop,
            List<ST_FINDFILE> files) {
        CASClient.Device device = connections.get(handle);
        if (device == null || start == null || stop == null || files == null) {
            return false;
        }
        long from = millis(start);
        long to = millis(stop);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        boolean found = false;
        for (ST_FINDFILE_V17 record : device.records) {
            try {
                long recordStart = format.parse(record.szStartTime).getTime();
                long recordStop = format.parse(record.szStopTime).getTime();
                if (recordStop > from && recordStart < to && (fileType == -1 || fileType == record.iFileType)) {
                    ST_FINDFILE file = new ST_FINDFILE();
                    file.sFileName = record.szFileName;
                    file.struStartTime = absTime(recordStart);
                    file.struStopTime = absTime(recordStop);
                    file.iFileSize = record.iFileSize;
                    file.iFileType = record.iFileType;
                    files.add(file);
                    found = true;
                }
            } catch (ParseException e) {
                // not a recording's time
            }
        }
        return found;
    }

    @Implementation
    protected synchronized boolean PPVGetDiskStatus(int handle, ST_DISKSTATUS status) {
        CASClient.Device device = connections.get(handle);
        if (device == null || status == null) {
            return false;
        }
        StringBuilder statuses = new StringBuilder();
        for (ST_STORAGE_STATUS storage : device.storages) {
            statuses.append(storage.szStatus);
            if ("3".equals(storage.szStatus)) {
                status.iFormatRate = storage.nFormatingRate;
            }
        }
        status.sDiskStatus = statuses.toString();
        status.iDiskNum = device.storages.size();
        return true;
    }

    /** The steps of the last connections and plays, with their time. */
    @Implementation
    protected synchronized boolean PPVGetStepInfo(List<ST_STEP_INFO> stepInfo) {
        if (stepInfo == null) {
            return false;
        }
        stepInfo.addAll(steps);
        return true;
    }

    private void step(int id, int result, long startNanos) {
        ST_STEP_INFO step = new ST_STEP_INFO();
        step.id = id;
        step.res = result;
        step.ms = (System.nanoTime() - startNanos) / 1e6;
        steps.add(step);
    }

    /** ABS_TIME's month counts from 1. */
    private static long millis(ABS_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static ABS_TIME absTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new ABS_TIME(calendar);
    }
}
