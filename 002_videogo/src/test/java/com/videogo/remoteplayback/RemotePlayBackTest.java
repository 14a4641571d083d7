/*
 * Tests RemotePlayBackHelper searching a camera's recordings over one day and playing them from a
 * given time, with results reported through a RemotePlayBackManager's handler. setUp gives a fresh
 * camera two recordings on the day built by day(): 9:00 to 9:30 and 14:00 to 15:00. searchOneDay
 * covers a day with recordings, a day with none, a day of thousands of recordings, a blank camera
 * id, a search with no times and an offline camera. playByTime plays from inside the second
 * recording over the LAN, and then asks for play with no start time.
 */
package com.videogo.remoteplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import com.dalsabex.CASClient.CASClient;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.openapi.MessageRecorder;
import com.videogo.util.LocalInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import stubs.CloudServer;

/** Search one day's recordings of a camera and play by time. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayBackTest {

    private Application app;
    private CloudServer cloud;
    private CASClient.Device camera;
    private String cameraId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer("token-search");
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-search");
        String serial = "RS" + System.nanoTime();
        camera = CASClient.getInstance().addDevice(serial);
        camera.addRecord(time(9, 0), time(9, 30));
        camera.addRecord(time(14, 0), time(15, 0));
        cloud.addDevice(new JSONObject().put("deviceSerial", serial).put("casIp", "127.0.0.1").put("casPort", 6500));
        cameraId = "cam-" + serial;
        cloud.addCamera(new JSONObject().put("cameraId", cameraId).put("deviceSerial", serial).put("channelNo", 1));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static long time(int hour, int minute) {
        return day(hour, minute).getTimeInMillis();
    }

    /**
     * Builds the fixed test day at the given hour and minute, with seconds and milliseconds
     * cleared, so the values from time() equal the recording bounds exactly.
     */
    private static Calendar day(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.DECEMBER, 28, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Each search gets a new manager, so result lists and messages stay separate; all searches
     * share the helper returned by getInstance.
     */
    private static RemotePlayBackManager manager(MessageRecorder handler) {
        RemotePlayBackManager manager = new RemotePlayBackManager(RuntimeEnvironment.getApplication());
        manager.setHandler(handler);
        return manager;
    }

    @Test
    public void searchOneDay() throws Exception {
        RemotePlayBackHelper helper = RemotePlayBackHelper.getInstance(app);
        MessageRecorder found = new MessageRecorder();
        RemotePlayBackManager manager = manager(found);
        // A whole-day search: message 214 reports results, and the 14:00 recording comes second in
        // the list.
        helper.searchRemotePlayBackFileTask(manager, cameraId, null, day(0, 0), day(23, 59));
        assertNotNull(found.await(214));
        assertEquals(2, manager.getRemoteFileInfoList().size());
        assertEquals(time(14, 0), manager.getRemoteFileInfoList().get(1).getStartTime().getTimeInMillis());

        MessageRecorder none = new MessageRecorder();
        Calendar otherDay = day(0, 0);
        otherDay.add(Calendar.DATE, 1);
        Calendar otherDayEnd = day(23, 59);
        otherDayEnd.add(Calendar.DATE, 1);
        helper.searchRemotePlayBackFileTask(manager(none), cameraId, null, otherDay, otherDayEnd);
        // The following day has no recordings, which is reported as message 216 instead of 214.
        assertNotNull(none.await(216));

        // a day of more than 2000 recordings: paging ends there and the list holds what was fetched
        Calendar busy = day(0, 0);
        busy.add(Calendar.DATE, -2);
        Calendar busyEnd = day(23, 59);
        busyEnd.add(Calendar.DATE, -2);
        // Starts are 40,000 ms apart and each recording lasts 30,000 ms, so the last one (i =
        // 2149) starts 85,960,000 ms, or 23:52:40, after midnight and ends before the 23:59 search
        // end: all 2150 fall within the searched day.
        for (int i = 0; i < 2150; i++) {
            camera.addRecord(busy.getTimeInMillis() + i * 40000L, busy.getTimeInMillis() + i * 40000L + 30000);
        }
        MessageRecorder many = new MessageRecorder();
        RemotePlayBackManager busyManager = manager(many);
        helper.searchRemotePlayBackFileTask(busyManager, cameraId, null, busy, busyEnd);
        assertNotNull(many.await(214));
        // The list must hold all 2150 recordings.
        assertEquals(2150, busyManager.getRemoteFileInfoList().size());

        MessageRecorder blank = new MessageRecorder();
        // A camera id of one space fails with message 215, and arg1 is 400002.
        helper.searchRemotePlayBackFileTask(manager(blank), " ", null, day(0, 0), day(23, 59));
        assertEquals(400002, blank.await(215).arg1);

        // no start time: today is searched, and it has no recordings
        MessageRecorder today = new MessageRecorder();
        helper.searchRemotePlayBackFileTask(manager(today), cameraId, null, null, null);
        assertNotNull(today.await(216));

        camera.online = false;
        MessageRecorder offline = new MessageRecorder();
        Calendar before = day(0, 0);
        before.add(Calendar.DATE, -1);
        helper.searchRemotePlayBackFileTask(manager(offline), cameraId, null, before, day(0, 0));
        // With the camera offline, a search of the previous day fails with CASClient's offline
        // error plus 380000.
        assertEquals(380000 + CASClient.ERROR_DEVICE_OFFLINE, offline.await(215).arg1);
    }

    @Test
    public void playByTime() throws Exception {
        // on the LAN the recording comes through CAS
        CameraMgtCtrl.getCameraDetail(cameraId);
        DeviceManager.getInstance().getDeviceInfoExById(camera.serial).setInLan(1);
        MessageRecorder handler = new MessageRecorder();
        RemotePlayBackManager manager = manager(handler);
        // The consumer shares the recorder, so picture messages from decoding arrive alongside the
        // manager's own messages.
        EZPlaybackDataConsumer consumer = new EZPlaybackDataConsumer();
        consumer.setHandler(handler);
        manager.setBackDataConsumer(consumer);
        manager.setPlaySurface(new SurfaceView(app).getHolder());
        // Starts at 14:30, inside the 14:00 to 15:00 recording; message 219 must arrive, and
        // message 205 must report a width of 1280 in arg1.
        RemotePlayBackHelper.getInstance(app).startRemotePlayBackTask(manager, cameraId, day(14, 30), null);
        assertNotNull(handler.await(219));
        assertEquals(1280, handler.await(205).arg1);
        assertTrue(MessageRecorder.waitFor(() -> manager.getOSDTime() != null));
        long shown = manager.getOSDTime().getTimeInMillis();
        // The first shown time must fall in the minute from 14:30.
        assertTrue(shown >= time(14, 30) && shown < time(14, 31));
        RemotePlayBackHelper.getInstance(app).stopRemotePlayBackTask(manager);
        // The state is polled until STOP_STAGE, after which the consumer's play port must be -1.
        assertTrue(MessageRecorder.waitFor(() -> manager.getCurrentState() == RemotePlayBackHelper.PlayState.STOP_STAGE));
        assertEquals(-1, consumer.getPlayPort());

        // no start time: the first recording of today is played, and there is none
        MessageRecorder today = new MessageRecorder();
        RemotePlayBackManager todayManager = manager(today);
        RemotePlayBackHelper.getInstance(app).startRemotePlayBackTask(todayManager, cameraId, null, null);
        assertNotNull(today.await(216));
        // After message 216, the manager is expected to be in STOP_STAGE already, without polling.
        assertEquals(RemotePlayBackHelper.PlayState.STOP_STAGE, todayManager.getCurrentState());
    }
}
