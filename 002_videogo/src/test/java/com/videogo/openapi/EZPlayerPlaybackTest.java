/*
 * Drives EZPlayer playback against a simulated camera that holds one hour-long recording and a
 * simulated cloud server, then checks the handler messages and on-screen (OSD) time the player
 * reports. setUp registers a fresh camera with both the CAS client and the cloud, fetches the
 * camera's details through CameraMgtCtrl before changing the device's DeviceInfoEx, and builds an
 * EZMPParameter keyed by camera id. playRecording and seekShows are shared checks: one starts the
 * device recording and expects the first picture size, the other seeks and expects the OSD time to
 * reach the sought moment within a minute. Each test then varies the route (LAN, RTSP or cloud) or
 * the input (out-of-range times, a wrong key, an unknown file).
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.RtspClient.RtspClientError;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import stubs.CloudServer;
import stubs.RtspServer;

/** Playback of device and cloud recordings through EZPlayer. */
@RunWith(RobolectricTestRunner.class)
public class EZPlayerPlaybackTest {

    /**
     * One hour in milliseconds, 3,600,000. The recording spans recordStart to recordStart + HOUR,
     * so recordStart + HOUR / 2 is 30 minutes in, and recordStart + 2 * HOUR is an hour past its
     * end.
     */
    private static final long HOUR = 3600 * 1000L;

    private Application app;
    private CloudServer cloud;
    private CASClient.Device camera;
    private MessageRecorder handler;
    private EZMPParameter parameter;
    private long recordStart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer("token-pb");
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-pb");
        // A serial built from nanoTime gives each test its own device in the shared CASClient
        // instance.
        String serial = "PB" + System.nanoTime();
        camera = CASClient.getInstance().addDevice(serial);
        Calendar day = Calendar.getInstance();
        day.set(2016, Calendar.DECEMBER, 28, 10, 0, 0);
        // Calendar.set with fields leaves the current milliseconds in place, so they are cleared
        // here to make recordStart an exact, repeatable value.
        day.set(Calendar.MILLISECOND, 0);
        recordStart = day.getTimeInMillis();
        camera.addRecord(recordStart, recordStart + HOUR);
        cloud.addDevice(new JSONObject().put("deviceSerial", serial).put("casIp", "127.0.0.1").put("casPort", 6500));
        cloud.addCamera(new JSONObject().put("cameraId", "cam-" + serial).put("deviceSerial", serial).put("channelNo", 1));
        // Fetched from the simulated cloud before DeviceManager is asked for this device's info on
        // the next line.
        CameraMgtCtrl.getCameraDetail("cam-" + serial);
        // Puts the device on the LAN; deviceRecordingOverRtsp sets this back to 0 to take the
        // stream-server route instead.
        DeviceManager.getInstance().getDeviceInfoExById(serial).setInLan(1);
        handler = new MessageRecorder();
        parameter = new EZMPParameter();
        parameter.mCameraId = "cam-" + serial;
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Wraps epoch milliseconds in a Calendar in the default time zone, the form that the record
     * files and seekPlayback take.
     */
    private static Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** Plays the device's recording from its start: the first picture is 1280x720. */
    private EZPlayer playRecording() throws Exception {
        EZPlayer player = new EZPlayer(app, parameter, app);
        player.setHandler(handler);
        EZDeviceRecordFile record = new EZDeviceRecordFile();
        record.setStartTime(at(recordStart));
        record.setStopTime(at(recordStart + HOUR));
        // A true result only means the request was accepted, as the missing-record cases show; the
        // picture size arrives later in message 205, with the width in arg1 and the height in
        // arg2.
        assertTrue(player.startPlayback(record));
        // await polls for up to 10 s; if it times out, first is null and the next line throws a
        // NullPointerException rather than an assertion error.
        Message first = handler.await(205);
        assertEquals(1280, first.arg1);
        assertEquals(720, first.arg2);
        return player;
    }

    /** A seek to a time in the recording: the picture then shows that time. */
    private static void seekShows(EZPlayer player, long sought) throws Exception {
        assertTrue(player.seekPlayback(at(sought)));
        // Waits for the OSD time to reach the sought moment, and then requires it to be less than
        // a minute past it: for recordStart + HOUR / 2, that is 30 to 31 minutes into the
        // recording.
        assertTrue(MessageRecorder.waitFor(() -> player.getOSDTime() != null
                && player.getOSDTime().getTimeInMillis() >= sought));
        assertTrue(player.getOSDTime().getTimeInMillis() - sought < 60 * 1000);
    }

    @Test
    public void deviceRecordingPauseResumeSeekStop() throws Exception {
        EZPlayer player = playRecording();
        assertTrue(MessageRecorder.waitFor(() -> player.getOSDTime() != null));
        // Playback begins at the record's start, so the first OSD time must fall within 60,000 ms
        // of recordStart.
        assertTrue(player.getOSDTime().getTimeInMillis() - recordStart < 60 * 1000);

        assertTrue(player.pausePlayback());
        // While playback is paused, the player is expected to report no OSD time, and to report
        // one again once it resumes.
        assertTrue(MessageRecorder.waitFor(() -> player.getOSDTime() == null));
        assertTrue(player.resumePlayback());
        assertTrue(MessageRecorder.waitFor(() -> player.getOSDTime() != null));

        // recordStart + 2 * HOUR lies an hour after the recording's stop time, so this seek is
        // refused; the seek to the middle of the recording still works afterwards.
        assertFalse(player.seekPlayback(at(recordStart + 2 * HOUR)));
        seekShows(player, recordStart + HOUR / 2);

        assertTrue(player.stopPlayback());
        // After stopPlayback, even a seek inside the recording is refused.
        assertFalse(player.seekPlayback(at(recordStart + HOUR / 2)));
    }

    @Test
    public void deviceRecordingOverRtsp() throws Exception {
        // off the LAN and without UPnP, the recording comes from the stream server over RTSP
        RtspServer server = new RtspServer();
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(camera.serial);
        // Taking the device off the LAN and pointing its stream-server address and port at the
        // local RtspServer sends playback over RTSP.
        device.setInLan(0);
        device.setVtmIp("127.0.0.1");
        device.setVtmPort(server.getPort());
        EZPlayer player = playRecording();
        // capturePicture returns null until a frame has been decoded, so polling it waits for the
        // first picture; the OSD time is then read without a null check.
        assertTrue(MessageRecorder.waitFor(() -> player.capturePicture() != null));
        long shown = player.getOSDTime().getTimeInMillis();
        // The first time shown must be at or after recordStart and less than a minute past it.
        assertTrue(shown >= recordStart && shown - recordStart < 60 * 1000);
        seekShows(player, recordStart + HOUR / 2);
        assertTrue(player.stopPlayback());

        // Asks for hours two to three, when the camera has no recording; the device is still off
        // the LAN, so this request also goes over RTSP.
        EZDeviceRecordFile record = new EZDeviceRecordFile();
        record.setStartTime(at(recordStart + 2 * HOUR));
        record.setStopTime(at(recordStart + 3 * HOUR));
        EZPlayer missing = new EZPlayer(app, parameter, app);
        MessageRecorder missingHandler = new MessageRecorder();
        missing.setHandler(missingHandler);
        assertTrue(missing.startPlayback(record));
        // The failure comes as message 206, and its arg1 is the RTSP client's play-fail code plus
        // 340000.
        assertEquals(340000 + RtspClientError.RTSPCLIENT_PLAY_FAIL, missingHandler.await(206).arg1);
        server.close();
    }

    @Test
    public void cloudRecordingAndItsPassword() throws Exception {
        // The device password whose double MD5 becomes the key checksum of the cloud record below.
        DeviceManager.getInstance().getDeviceInfoExById(camera.serial).setPassword("ABCDEF");
        // A cloud file for the first half hour, matching the record's start and stop at
        // recordStart and recordStart + HOUR / 2.
        cloud.addCloudFile(parameter.mCameraId, new JSONObject().put("fileId", "cloud-" + camera.serial)
                .put("startTime", "20161228100000").put("stopTime", "20161228103000"));
        EZCloudRecordFile record = new EZCloudRecordFile();
        record.setFileId("cloud-" + camera.serial);
        record.setDeviceSerial(camera.serial);
        record.setStartTime(at(recordStart));
        record.setStopTime(at(recordStart + HOUR / 2));
        // The checksum is the MD5 of the MD5 of the device password, which is the form that lets
        // the file play.
        record.setKeyChecksum(MD5Util.getMD5String(MD5Util.getMD5String("ABCDEF")));

        EZPlayer player = new EZPlayer(app, parameter, app);
        player.setHandler(handler);
        assertTrue(player.startPlayback(record));
        // Only the height (arg2) is checked; cloud playback reports the same 720-line picture as
        // the device recording.
        assertEquals(720, handler.await(205).arg2);
        assertTrue(MessageRecorder.waitFor(() -> player.capturePicture() != null));
        assertTrue(player.stopPlayback());

        record.setKeyChecksum(MD5Util.getMD5String(MD5Util.getMD5String("another password")));
        EZPlayer wrong = new EZPlayer(app, parameter, app);
        MessageRecorder wrongHandler = new MessageRecorder();
        wrong.setHandler(wrongHandler);
        // A checksum made from another password is still accepted by startPlayback, and the
        // refusal arrives asynchronously as message 209.
        assertTrue(wrong.startPlayback(record));
        assertNotNull(wrongHandler.await(209));

        record.setKeyChecksum(null);
        record.setFileId("not-in-the-cloud");
        EZPlayer missing = new EZPlayer(app, parameter, app);
        MessageRecorder missingHandler = new MessageRecorder();
        missing.setHandler(missingHandler);
        assertTrue(missing.startPlayback(record));
        // With no checksum and a file id the cloud does not hold, message 206 carries CASClient's
        // no-record error plus 380000.
        assertEquals(380000 + CASClient.ERROR_NO_RECORD, missingHandler.await(206).arg1);
    }
}
