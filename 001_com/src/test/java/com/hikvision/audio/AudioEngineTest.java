/*
 * Drives the audio engine end to end under Robolectric, with a synthetic microphone feeding the
 * shadowed AudioRecord. record() captures until enough encoded frames arrive, then switches the
 * same engine to play mode, so a test can feed those frames back through inputData and compare the
 * played PCM with the captured PCM. Other tests check the capture-only path, the splitting of AAC
 * frames inside one buffer, and the codes returned for calls made in the wrong state or with bad
 * input.
 */
package com.hikvision.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.shadows.Microphone;

/** The audio engine captures, encodes, decodes and plays. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    /**
     * One Callbacks object fills these buffers; JUnit makes a new test instance per test, so they
     * start empty each time.
     */
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private final List<byte[]> encoded = new ArrayList<byte[]>();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final Callbacks callbacks = new Callbacks();

    private class Callbacks implements AudioEngineCallBack.RecordDataCallBack, AudioEngineCallBack.CaptureDataCallBack,
            AudioEngineCallBack.PlayDataCallBack {
        @Override
        public void onRecordDataCallBack(byte[] data, int len) {
            // Copies exactly len bytes, so each stored frame has its own array and the length the
            // callback reported.
            byte[] frame = new byte[len];
            System.arraycopy(data, 0, frame, 0, len);
            encoded.add(frame);
        }

        @Override
        public void onCaptureDataCallBack(byte[] data, int len) {
            captured.write(data, 0, len);
        }

        @Override
        public void onPlayDataCallBack(byte[] data, int len) {
            played.write(data, 0, len);
        }
    }

    @Before
    public void setUp() {
        // Each AudioRecord in the test reads from this microphone; tearDown clears it after every
        // test.
        ShadowAudioRecord.setSourceProvider(new Microphone());
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * 16-bit mono at full volume; only the codec and the sample rate vary.
     */
    private static AudioCodecParam param(int codecType, int sampleRate) {
        AudioCodecParam param = new AudioCodecParam();
        param.nCodecType = codecType;
        param.nSampleRate = sampleRate;
        param.nBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
        param.nChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
        param.nVolume = 100;
        return param;
    }

    /** Records from the microphone until `frames` encoded frames came. */
    private AudioEngine record(int codecType, int sampleRate, int frames) throws InterruptedException {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_INTERCOM);
        assertEquals(0, engine.open());
        assertEquals(0, engine.setAudioParam(param(codecType, sampleRate), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(0, engine.setAudioCallBack(callbacks, AudioEngine.RECORDE_DATA_CALLBACK));
        assertEquals(0, engine.setAudioCallBack(callbacks, AudioEngine.CAPTURE_DATA_CALLBACK));
        assertEquals(0, engine.startRecord());
        // Up to 200 rounds of 20 ms, about four seconds; idling the main looper runs the callbacks
        // posted to it.
        for (int i = 0; i < 200 && encoded.size() < frames; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, engine.stopRecord());
        assertTrue(encoded.size() >= frames);
        // Play mode takes the same codec and rate, so the recorded frames decode as they were
        // made.
        assertEquals(0, engine.setAudioParam(param(codecType, sampleRate), AudioEngine.PARAM_MODE_PLAY));
        assertEquals(0, engine.setAudioCallBack(callbacks, AudioEngine.PLAY_DATA_CALLBACK));
        assertEquals(0, engine.startPlay());
        return engine;
    }

    private static short sample(byte[] pcm, int i) {
        // Little-endian 16-bit: the low byte is masked so it is not sign-extended and the high
        // byte keeps the sign, so bytes 0x40, 0x1F give 8000.
        return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
    }

    @Test
    public void g711RoundTrip() throws Exception {
        AudioEngine engine = record(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A, 8000, 5);
        // 160 encoded bytes per frame against 320 played bytes per frame: one byte per sample, 160
        // samples, 20 ms at 8000 Hz.
        assertEquals(160, encoded.get(0).length);
        for (byte[] frame : encoded) {
            assertEquals(0, engine.inputData(frame, frame.length));
        }
        byte[] in = captured.toByteArray();
        byte[] out = played.toByteArray();
        assertEquals(encoded.size() * 320, out.length);
        int maxError = 0;
        // Compares sample by sample from the start, so captured and played PCM must line up with
        // no offset.
        for (int i = 0; i < out.length / 2; i++) {
            maxError = Math.max(maxError, Math.abs(sample(in, i) - sample(out, i)));
        }
        // A-law keeps 4 bits of mantissa: for a tone of amplitude 8000 the error stays under 3%
        assertTrue("error " + maxError, maxError <= 256);
        assertEquals(0, engine.stopPlay());
        assertEquals(0, engine.close());
    }

    @Test
    public void captureCallbackAloneGetsThePcm() throws Exception {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_RECORDE);
        assertEquals(0, engine.open());
        assertEquals(0, engine.setAudioParam(param(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A, 8000),
                AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(0, engine.setAudioCallBack(callbacks, AudioEngine.CAPTURE_DATA_CALLBACK));
        assertEquals(0, engine.startRecord());
        for (int i = 0; i < 200 && captured.size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, engine.stopRecord());
        assertTrue(captured.size() > 0);
        // Only the capture callback is registered, so no encoded frame may arrive.
        assertTrue(encoded.isEmpty());
        assertEquals(0, engine.close());
    }

    @Test
    public void aacFramesInOneBufferAreAllPlayed() throws Exception {
        AudioEngine engine = record(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC, 16000, 2);
        byte[] first = encoded.get(0);
        byte[] second = encoded.get(1);
        assertEquals((byte) 0xFF, first[0]);
        // two frames in one buffer, with a stray byte between them
        byte[] buffer = new byte[first.length + 1 + second.length];
        System.arraycopy(first, 0, buffer, 0, first.length);
        buffer[first.length] = 0x11;
        System.arraycopy(second, 0, buffer, first.length + 1, second.length);
        assertEquals(0, engine.inputData(buffer, buffer.length));
        // The stray byte is skipped and 7 header bytes are stripped from each frame before it is
        // played.
        assertEquals((first.length - 7) + (second.length - 7), played.size());

        // a header whose length is out of range is an error, and the next frame still plays
        played.reset();
        // A copy of first followed by 7 more bytes that begin 0xFF 0xF1 and are otherwise zero.
        byte[] bad = Arrays.copyOf(first, first.length + 7);
        bad[first.length] = (byte) 0xFF;
        bad[first.length + 1] = (byte) 0xF1;
        assertEquals(ErrorCode.AUDIOENGINE_E_ERRORDATA, engine.inputData(bad, bad.length));
        assertEquals(0, engine.inputData(second, second.length));
        byte[] out = played.toByteArray();
        // first's payload was played before the error came back, and the next call plays second's
        // payload after it.
        assertEquals((first.length - 7) + (second.length - 7), out.length);
        assertArrayEquals(Arrays.copyOfRange(second, 7, second.length),
                Arrays.copyOfRange(out, first.length - 7, out.length));
        engine.close();
    }

    @Test
    public void badParametersGiveTheEngineCodes() {
        // Engine type 9 is refused at open.
        assertEquals(-2147483644, new AudioEngine(9).open());
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_PLAY);
        // The same code comes back for a second open, for startRecord on a play-only engine and
        // for a second close.
        assertEquals(-2147483646, engine.startPlay());
        assertEquals(0, engine.open());
        assertEquals(-2147483646, engine.open());
        assertEquals(-2147483645, engine.setAudioParam(param(3, 8000), AudioEngine.PARAM_MODE_PLAY));
        assertEquals(-2147483644, engine.setAudioParam(param(1, 8000), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(-2147483646, engine.startRecord());
        assertEquals(0, engine.startPlay());
        assertEquals(ErrorCode.AUDIOENGINE_E_PARA, engine.inputData(null, 10));
        // A 9000-byte buffer is refused as overflow.
        assertEquals(ErrorCode.AUDIOENGINE_E_OVERFLOW, engine.inputData(new byte[9000], 9000));
        assertEquals(0, engine.close());
        assertEquals(-2147483646, engine.close());
    }
}
