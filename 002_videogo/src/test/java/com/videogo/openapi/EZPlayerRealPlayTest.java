/*
 * Exercises live view through EZPlayer, and once through EZRealPlayerManager directly, against a
 * simulated cloud server, camera, RTSP source and decoder. setUp registers a fresh camera with
 * both the CAS client and the cloud. Each test builds its players through player(), which attaches
 * the one MessageRecorder the test shares, so a later wait passes the current message count as a
 * start index to skip earlier messages. The tests check the picture size in message 102, that the
 * camera's count of open live streams returns to 0 after a stop, the error codes in message 103,
 * and how capture, sound, OSD, zoom, local recording and video level behave before and during
 * play.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CustomRect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import stubs.CloudServer;
import stubs.RtspServer;
import stubs.SimulatedStream;

/** Live view through EZPlayer, against the simulated camera, stream server and decoder. */
@RunWith(RobolectricTestRunner.class)
public class EZPlayerRealPlayTest {

    private Application app;
    private CloudServer cloud;
    private CASClient.Device camera;
    /**
     * Shared by every player in a test, so messages pile up in arrival order; a wait for a
     * repeated message starts at handler.messages.size() read just before the new call.
     */
    private MessageRecorder handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer("token-live");
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-live");
        // A nanoTime-based serial keeps each test's device separate in the shared CASClient
        // instance.
        String serial = "LIVE" + System.nanoTime();
        camera = CASClient.getInstance().addDevice(serial);
        cloud.addDevice(new JSONObject().put("deviceSerial", serial).put("casIp", "127.0.0.1").put("casPort", 6500));
        cloud.addCamera(new JSONObject().put("cameraId", "cam-" + serial).put("deviceSerial", serial).put("channelNo", 1));
        handler = new MessageRecorder();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private EZPlayer player(EZMPParameter parameter) {
        EZPlayer player = new EZPlayer(app, parameter, app);
        player.setHandler(handler);
        return player;
    }

    private EZMPParameter byCameraId() {
        EZMPParameter parameter = new EZMPParameter();
        parameter.mCameraId = "cam-" + camera.serial;
        return parameter;
    }

    @Test
    public void liveViewByCameraIdAndBySerial() throws Exception {
        // A parameter with no camera id, serial or RTSP URL is refused at once: startRealPlay
        // returns false and no message is awaited.
        assertFalse(player(new EZMPParameter()).startRealPlay());

        // by camera id: the cloud gives the camera, the stream server the device's stream
        EZPlayer player = player(byCameraId());
        assertTrue(player.startRealPlay());
        assertNotNull(handler.await(126));
        // Message 126 comes before play starts; message 102 carries the picture width in arg1 and
        // the height in arg2.
        Message played = handler.await(102);
        assertEquals(1280, played.arg1);
        assertEquals(720, played.arg2);
        // Exactly one stream is open on the camera while playing, and waitFor polls for up to 10 s
        // for the count to drop to 0 after stopRealPlay.
        assertEquals(1, camera.activeLiveStreams());
        assertTrue(player.stopRealPlay());
        assertTrue(MessageRecorder.waitFor(() -> camera.activeLiveStreams() == 0));

        // the stream tokens the SDK keeps have expired: it drops them and gets new ones
        CloudServer.expireStreamTokens();
        // The count taken here makes await skip the 102 message from the first start and wait for
        // the one from this restart.
        int again = handler.messages.size();
        assertTrue(player.startRealPlay());
        assertEquals(720, handler.await(102, again).arg2);
        assertTrue(player.stopRealPlay());
        assertTrue(MessageRecorder.waitFor(() -> camera.activeLiveStreams() == 0));

        // by serial, on the LAN: through CAS
        DeviceManager.getInstance().getDeviceInfoExById(camera.serial).setInLan(1);
        EZMPParameter bySerial = new EZMPParameter();
        bySerial.mDeviceSerial = camera.serial;
        bySerial.mChannelNo = 1;
        EZPlayer lanPlayer = player(bySerial);
        int from = handler.messages.size();
        assertTrue(lanPlayer.startRealPlay());
        assertEquals(720, handler.await(102, from).arg2);
        assertTrue(lanPlayer.stopRealPlay());
        assertTrue(MessageRecorder.waitFor(() -> camera.activeLiveStreams() == 0));
    }

    @Test
    public void unknownCameraReportsPlayFailure() throws Exception {
        EZMPParameter parameter = new EZMPParameter();
        parameter.mCameraId = "no-such-camera";
        // An unknown camera id is still accepted by startRealPlay; the failure arrives as message
        // 103 with the cloud's camera-not-exist code in arg1.
        assertTrue(player(parameter).startRealPlay());
        assertEquals(CloudServer.CAMERA_NOT_EXIST, handler.await(103).arg1);

        camera.online = false;
        assertTrue(player(byCameraId()).startRealPlay());
        // Searching from index 1 skips the first test's failure, which sits at index 0; the
        // expected arg1 is the sum 390000 + 5410 + 150000 = 545410.
        Message failed = handler.await(103, 1);
        assertEquals(390000 + 5410 + 150000, failed.arg1);
    }

    @Test
    public void stopPlayEndsTheCasSessionOfItsType() throws Exception {
        // UPnP outside the LAN (type 4) streams through CAS as type 1 does
        CameraMgtCtrl.getCameraDetail("cam-" + camera.serial);
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(camera.serial);
        // Forces play type VIDEO_PLAY_TYPE_PISA_OUTSIDE, which getRealPlayType must still report
        // after the start.
        device.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE);
        CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById("cam-" + camera.serial);
        EZMPParameter parameter = new EZMPParameter();
        EZPlayDataConsumer consumer = new EZPlayDataConsumer();
        // with no communicator yet there is no ad to load
        consumer.setCameraInfo(cameraInfo);
        consumer.setMPParameters(parameter);
        consumer.setHandler(handler);
        // The manager is built by hand instead of through EZPlayer. The consumer holds the same
        // camera info, parameter and handler, so the play messages reach this recorder.
        EZRealPlayerManager manager = new EZRealPlayerManager(app, new EZPlayerConfiguration(), null)
                .setCameraInfo(cameraInfo).setDeviceInfoEx(device).setMPParameters(parameter)
                .setRealPlayDataConsumer(consumer);
        assertTrue(manager.newDeviceStartPlay());
        assertEquals(EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE, manager.getRealPlayType());
        assertNotNull(handler.await(102));
        // stopPlay must close the camera's stream, which shows as its live stream count reaching
        // 0.
        manager.stopPlay(cameraInfo);
        assertTrue(MessageRecorder.waitFor(() -> camera.activeLiveStreams() == 0));
    }

    @Test
    public void liveViewFromRtspUrl() throws Exception {
        RtspServer source = new RtspServer();
        EZMPParameter parameter = new EZMPParameter();
        // Query parameters naming the camera's serial and channel are appended to the source's
        // URL; the player must report the source's 640x360 size, not the camera's 1280x720.
        parameter.mRtspUrl = source.addSource("/live/demo", 640, 360) + "&squareid=7&subserial=" + camera.serial + "&channelno=1";
        EZPlayer player = player(parameter);
        assertTrue(player.startRealPlay());
        Message played = handler.await(102);
        assertEquals(640, played.arg1);
        assertEquals(360, played.arg2);
        assertTrue(player.stopRealPlay());
        source.close();

        // the same player then plays the camera itself: real play gets its own helper and consumer
        CameraMgtCtrl.getCameraDetail("cam-" + camera.serial);
        // With the URL cleared and a serial and channel given, the same player plays the camera;
        // the start index skips the 640x360 message.
        parameter.mRtspUrl = null;
        parameter.mDeviceSerial = camera.serial;
        parameter.mChannelNo = 1;
        int from = handler.messages.size();
        assertTrue(player.startRealPlay());
        assertEquals(720, handler.await(102, from).arg2);
        assertTrue(player.stopRealPlay());
    }

    @Test
    public void videoLevelCaptureRecordSoundOsdAndZoom() throws Exception {
        EZPlayer player = player(byCameraId());
        // Before play, every call here fails: setVideoLevel, openSound and startLocalRecord return
        // false, and capturePicture and getOSDTime return null.
        assertFalse(player.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD));
        assertNull(player.capturePicture());
        assertFalse(player.openSound());
        assertNull(player.getOSDTime());
        assertFalse(player.startLocalRecord((data, len, type, user) -> { }));

        assertTrue(player.startRealPlay());
        assertNotNull(handler.await(102));
        // Polled because a picture is only available once a frame has been decoded, which may be
        // later than message 102.
        assertTrue(MessageRecorder.waitFor(() -> player.capturePicture() != null));

        Bitmap picture = player.capturePicture();
        assertEquals(1280, picture.getWidth());
        assertEquals(720, picture.getHeight());

        Calendar osd = player.getOSDTime();
        // The live OSD time must be within 5,000 ms of the wall clock.
        assertTrue(Math.abs(osd.getTimeInMillis() - System.currentTimeMillis()) < 5000);
        assertTrue(player.openSound());
        assertTrue(player.closeSound());
        // Enabling with a second rect of (-100, -100, 100, 100) and disabling with nulls are both
        // accepted, but a second rect of all zeros throws InnerException with INNER_PARAM_ERROR.
        player.setDisplayRegion(true, new CustomRect(0, 0, 100, 100), new CustomRect(-100, -100, 100, 100));
        player.setDisplayRegion(false, null, null);
        try {
            player.setDisplayRegion(true, new CustomRect(0, 0, 100, 100), new CustomRect(0, 0, 0, 0));
            fail();
        } catch (InnerException e) {
            assertEquals(InnerException.INNER_PARAM_ERROR, e.getErrorCode());
        }

        // record a moment: the converted stream, header first
        final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        // The callback may run on another thread, so both its writes and the read below lock the
        // same stream.
        StreamConvertCB.OutputDataCB callback = (data, len, type, user) -> {
            synchronized (recorded) {
                recorded.write(data, 0, len);
            }
        };
        // A null callback is refused; so is a second start while a recording is already running.
        assertFalse(player.startLocalRecord(null));
        assertTrue(player.startLocalRecord(callback));
        assertFalse(player.startLocalRecord(callback));
        // Waits for more than 1,000 bytes so that the header and some stream data have arrived
        // before stopping.
        assertTrue(MessageRecorder.waitFor(() -> recorded.size() > 1000));
        assertTrue(player.stopLocalRecord());
        byte[] data;
        synchronized (recorded) {
            data = recorded.toByteArray();
        }
        // The header parsed at offset 12 of the recorded bytes must give 1280 as its first value,
        // the live picture's width.
        assertEquals(1280, SimulatedStream.parseHeader(data, 12)[0]);

        // a new video level: the camera's stream changes and the player shows it
        int from = handler.messages.size();
        // Switching to HD makes a new 102 message report 1920x1080, and sets the camera's
        // videoLevel to 2.
        assertTrue(player.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD));
        Message switched = handler.await(102, from);
        assertEquals(1920, switched.arg1);
        assertEquals(1080, switched.arg2);
        assertEquals(2, camera.videoLevel);
        assertTrue(player.stopRealPlay());
    }
}
