/*
 * Tests EZPlayer voice talk against a simulated talk server and camera, with Robolectric's audio
 * shadows standing in for the microphone and speaker. setUp feeds AudioRecord input from a
 * Microphone source and counts the bytes written to any AudioTrack in played; tearDown removes
 * both. camera() registers a device whose supportTalk value is 1 in the full-duplex test and 3 in
 * the push-to-talk test. The tests check the frame types the camera receives, the start and stop
 * results, and the error codes in message 114.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.TTSClient.TTSClient;
import com.videogo.util.LocalInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.CloudServer;
import stubs.shadows.Microphone;
import stubs.shadows.ShadowTTSClient;

/** Voice talk through the player. */
@RunWith(RobolectricTestRunner.class)
public class EZPlayerVoiceTalkTest {

    private Application app;
    private CloudServer cloud;
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Adds the length of each audio buffer written to any AudioTrack, so a positive total shows
     * that the camera's audio was played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audioData, format) -> played.addAndGet(audioData.length);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer("token-talk");
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-talk");
        ShadowAudioRecord.setSourceProvider(new Microphone());
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        // Both the listener and the source are static shadow state, so they are removed here to
        // keep them out of later tests.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
        cloud.stop();
    }

    private CASClient.Device camera(int supportTalk) throws Exception {
        String serial = "TALK" + System.nanoTime();
        CASClient.Device device = CASClient.getInstance().addDevice(serial);
        // supportTalk is the talk mode the cloud reports for this device, and it decides which
        // frame types the player sends.
        cloud.addDevice(new JSONObject().put("deviceSerial", serial).put("ttsIp", "127.0.0.1").put("ttsPort", 8800)
                .put("supportTalk", supportTalk));
        cloud.addCamera(new JSONObject().put("cameraId", "cam-" + serial).put("deviceSerial", serial).put("channelNo", 1));
        return device;
    }

    private EZPlayer player(CASClient.Device device, MessageRecorder handler) {
        EZMPParameter parameter = new EZMPParameter();
        parameter.mCameraId = "cam-" + device.serial;
        EZPlayer player = new EZPlayer(app, parameter, app);
        player.setHandler(handler);
        return player;
    }

    @Test
    public void talkWithFullDuplexCamera() throws Exception {
        CASClient.Device device = camera(1);
        EZPlayer player = player(device, new MessageRecorder());
        // Stop with no talk running returns false, and a second start while talking returns false.
        assertFalse(player.stopVoiceTalk());
        assertTrue(player.startVoiceTalk());
        assertFalse(player.startVoiceTalk());
        // the microphone's frames reach the camera, and its audio comes back out of the speaker
        assertTrue(MessageRecorder.waitFor(() -> device.talkFrameTypes.size() > 5 && played.get() > 0));
        // In full duplex, the first frame the camera receives is a normal data frame.
        assertEquals(TTSClient.TTS_DATA_NOMAL_CMD, (int) device.talkFrameTypes.get(0));
        assertTrue(player.stopVoiceTalk());
        // The first sleep lets frames already sent arrive; the count must then stay the same
        // across the next 200 ms, which shows that sending has ended.
        Thread.sleep(200);
        int sent = device.talkFrameTypes.size();
        Thread.sleep(200);
        assertEquals(sent, device.talkFrameTypes.size());
    }

    @Test
    public void pushToTalkOnHalfDuplexCamera() throws Exception {
        CASClient.Device device = camera(3);
        EZPlayer player = player(device, new MessageRecorder());
        assertTrue(player.startVoiceTalk());
        assertTrue(MessageRecorder.waitFor(() -> device.talkFrameTypes.size() > 2));
        // In half duplex, talk starts with unpressed frames; once setVoiceTalkStatus(true) is
        // called, a press frame must appear among the frames sent after that point.
        assertEquals(TTSClient.TTS_DATA_UNPRESS_CMD, (int) device.talkFrameTypes.get(0));
        int before = device.talkFrameTypes.size();
        player.setVoiceTalkStatus(true);
        assertTrue(MessageRecorder.waitFor(() -> device.talkFrameTypes.subList(before, device.talkFrameTypes.size())
                .contains(TTSClient.TTS_DATA_PRESS_CMD)));
        assertTrue(player.stopVoiceTalk());
    }

    @Test
    public void refusalReachesTheHandler() throws Exception {
        CASClient.Device device = camera(1);
        device.online = false;
        MessageRecorder handler = new MessageRecorder();
        EZPlayer player = player(device, handler);
        // startVoiceTalk still returns true for an offline camera; message 114 carries the talk
        // client's offline error plus 360000, and because no talk is running, stop returns false.
        assertTrue(player.startVoiceTalk());
        assertEquals(360000 + ShadowTTSClient.ERROR_DEVICE_OFFLINE, handler.await(114).arg1);
        assertFalse(player.stopVoiceTalk());

        // the camera is back: the same player talks again
        device.online = true;
        assertTrue(player.startVoiceTalk());
        assertTrue(MessageRecorder.waitFor(() -> device.talkFrameTypes.size() > 2));
        assertTrue(player.stopVoiceTalk());

        // the talk library has no room for another talk
        ShadowTTSClient.capacity = 0;
        try {
            MessageRecorder full = new MessageRecorder();
            assertTrue(player(camera(1), full).startVoiceTalk());
            // With no room in the talk library, arg1 is 360101.
            assertEquals(360101, full.await(114).arg1);
        } finally {
            ShadowTTSClient.capacity = 16;
        }
    }
}
