/*
 * Stand-in for the vendor's native talk client library and the talk (TTS) server behind
 * com.dalsabex.TTSClient.TTSClient: a Robolectric shadow of its natives. A talk url
 * (tts://host:port/talk://serial:channel:...?accessToken:streamToken:isp:2) opens a session with the
 * simulated device (com.dalsabex.CASClient.CASClient) when the stream token is one the cloud
 * stand-in issued; the answer is the device's audio type. The device plays the uplink frames and
 * its microphone picks them up again, so each frame comes back as downlink audio. Refusals are the
 * server's codes.
 */
package stubs.shadows;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.TTSClient.TTSClientCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.CloudServer;

@Implements(value = TTSClient.class, isInAndroidSdk = false)
public class ShadowTTSClient {

    /** The stream token is not valid (or used). */
    public static final int ERROR_TOKEN = 1008;
    /** The device is talking with someone else. */
    public static final int ERROR_DEVICE_TALKING = 1010;
    /** No such device, or it is offline. */
    public static final int ERROR_DEVICE_OFFLINE = 1012;
    /** The url is not a talk url. */
    public static final int ERROR_URL = -1;

    /** How many talks the library holds at once: createTalk fails past it. */
    public static int capacity = 16;

    private static final Pattern TALK_URL = Pattern.compile("^tts://[^/]+/talk://([^:]+):(\\d+):.*\\?([^:]*):([^:]*):.*$");

    private static class Talk {
        TTSClientCallback callback;
        CASClient.Device device;
    }

    private static final Map<CASClient.Device, Talk> talking = new HashMap<CASClient.Device, Talk>();
    private final Map<Integer, Talk> talks = new HashMap<Integer, Talk>();
    private int nextHandle = 1;

    @Implementation
    protected static boolean initLib() {
        return true;
    }

    @Implementation
    protected synchronized int createTalk(TTSClientCallback callback) {
        if (callback == null || talks.size() >= capacity) {
            return 0;
        }
        Talk talk = new Talk();
        talk.callback = callback;
        talks.put(nextHandle, talk);
        return nextHandle++;
    }

    /** The device's audio type (0 to 1000), or the server's refusal. */
    @Implementation
    protected int startTalkEx(int handle, String url) {
        Matcher matcher = TALK_URL.matcher(url == null ? "" : url);
        synchronized (talking) {
            Talk talk = talks.get(handle);
            if (talk == null || !matcher.matches()) {
                return ERROR_URL;
            }
            if (!CloudServer.useStreamToken(matcher.group(4))) {
                return ERROR_TOKEN;
            }
            CASClient.Device device = CASClient.getInstance().getDevice(matcher.group(1));
            if (device == null || !device.online) {
                return ERROR_DEVICE_OFFLINE;
            }
            if (talking.containsKey(device)) {
                return ERROR_DEVICE_TALKING;
            }
            talk.device = device;
            talking.put(device, talk);
            return device.audioType;
        }
    }

    @Implementation
    protected boolean inputAudioDataEx(int handle, byte[] data, int length, int dataType) {
        Talk talk;
        synchronized (talking) {
            talk = talks.get(handle);
            if (talk == null || talk.device == null) {
                return false;
            }
            talk.device.talkFrameTypes.add(dataType);
        }
        byte[] echo = new byte[length];
        System.arraycopy(data, 0, echo, 0, length);
        talk.callback.onDataCallBack(echo, length);
        return true;
    }

    @Implementation
    protected boolean stopTalk(int handle) {
        synchronized (talking) {
            Talk talk = talks.get(handle);
            if (talk == null || talk.device == null) {
                return false;
            }
            talking.remove(talk.device);
            talk.device = null;
            return true;
        }
    }

    @Implementation
    protected boolean destroyTalk(int handle) {
        stopTalk(handle);
        synchronized (talking) {
            return talks.remove(handle) != null;
        }
    }
}
