/*
 * Drives the SDK end to end against local servers and Robolectric shadows, printing each step's
 * result instead of asserting. It sets up LocalInfo and the URL table first, then builds a
 * statistics report and points the SDK at a CloudServer holding one camera and one cloud file.
 * Against a simulated CAS device it lists storage, plays live and recorded video, and runs voice
 * talk. It then runs one-step Wi-Fi configuration to a local UDP socket, and MQTT and XMPP push
 * through a broker and servers on this machine. Later steps use the device, camera and token set
 * up earlier, and each server is stopped after its step.
 */
package com.videogo.example;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.androidpn.AndroidpnUtils;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.videogo.main.EZPushController;
import com.videogo.openapi.OblatixAPI;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.stat.HikStat;
import com.videogo.stat.MobileStatInfo;
import com.videogo.stat.log.ActionLog;
import com.videogo.util.LocalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.net.ssl.HttpsURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubs.CloudServer;
import stubs.PushApiServer;
import stubs.PushServer;
import stubs.shadows.Microphone;
import stubs.shadows.MqttBroker;
import stubs.shadows.ServiceLauncher;

/**
 * A caller of the SDK, run under Robolectric (its Android host): it starts the SDK's parts and
 * prints what each job returns. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Every result line carries the "[example]" prefix, so it can be picked out of the test
     * runner's output.
     */
    private static void print(String step, Object result) {
        System.out.println("[example] " + step + ": " + result);
    }

    /** The player's messages, as an app's handler gets them. */
    private final List<Message> messages = new ArrayList<Message>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy, because Android recycles a message after it is
            // dispatched; storing msg itself would later show cleared fields.
            messages.add(Message.obtain(msg));
            print("player message", msg.what + " (" + msg.arg1 + ", " + msg.arg2 + ")");
        }
    };

    /** Lets the main looper run for up to ms, until a message `what` has come. */
    private void waitFor(int what, long ms) throws InterruptedException {
        // Polls in 50 ms steps: it idles the main looper so the handler receives queued messages,
        // then looks for `what`. If the message never comes, it returns silently once ms has
        // passed.
        for (long waited = 0; waited < ms; waited += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : messages) {
                if (msg.what == what) {
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Local settings and URL table
        LocalInfo.init(app);
        LocalInfo localInfo = LocalInfo.getInstance();
        // The address is set before UrlManager.init, so the auth URL printed below is derived from
        // it.
        localInfo.setServAddr("https://test.cloud.example");
        localInfo.setLoginInfo("demo", "demo-password");
        print("hardware code", localInfo.getHardwareCode());
        // Prints the preference value as stored, which LocalInfo does not keep as the plain
        // password.
        print("stored password", localInfo.getSharePreferences().getString(LocalInfo.PASSWORD, null));
        UrlManager.init(app);
        print("auth url", UrlManager.getInstance().getUrl(UrlManager.URL_AUTH));

        // Usage statistics
        HikStat.setActionLogs(Collections.singletonList(new ActionLog(4804, 2)));
        MobileStatInfo stat = new MobileStatInfo();
        stat.setAppid(localInfo.getPackageName());
        // Key 4804 with count 2 goes in through HikStat, and the report takes the list HikStat
        // gives back.
        stat.getDetail().setActionLogList(HikStat.getActionLog());
        print("statistics", stat.toJsonString());

        // The cloud: the stand-in server on this machine, named in the SDK's own setting
        CloudServer cloud = new CloudServer("example-token");
        cloud.addDevice(new JSONObject("{deviceSerial:'C12345678',casIp:'127.0.0.1',casPort:6500}"));
        cloud.addCamera(new JSONObject("{cameraId:'camera-1',deviceSerial:'C12345678',channelNo:1}"));
        cloud.addCloudFile("camera-1", new JSONObject(
                "{fileId:'file-1',deviceSerial:'C12345678',startTime:'20161228100000',stopTime:'20161228103000'}"));
        localInfo.setServAddr(cloud.getUrl());
        // The same token the CloudServer was built with.
        localInfo.setAccessToken("example-token");
        CameraMgtCtrl.getCameraDetail("camera-1");
        // Relies on getCameraDetail above having added camera-1 to CameraManager.
        print("camera detail", "device " + CameraManager.getInstance().getAddedCameraById("camera-1").getDeviceID());
        GetCloudFileList day = new GetCloudFileList();
        day.setCameraId("camera-1");
        // The query spans one full day, which contains the single cloud file added above.
        day.setStartTime("2016-12-28 00:00:00");
        day.setEndTime("2016-12-28 23:59:59");
        day.setPageSize(100);
        for (CloudFileEx file : CameraMgtCtrl.getCloudFileExList(day)) {
            print("cloud file", file.getFileId() + " " + file.getStartTime() + "-" + file.getStopTime());
        }

        // Device management over CAS: a simulated camera with an SD card
        CASClient.getInstance().addDevice("C12345678").addStorage("0", 32000, "SD");
        for (Storage storage : StorageCtrl.getInstance().getStoragesStatusByCAS("C12345678", "SD card ")) {
            print("storage", storage.getName() + " status " + storage.getStatus() + " capacity " + storage.getCapacity());
        }

        // Live view of the camera: start, capture, record a moment, stop
        EZMPParameter parameter = new EZMPParameter();
        parameter.mCameraId = "camera-1";
        EZPlayer player = new EZPlayer(app, parameter, app);
        player.setHandler(handler);
        print("start live view", player.startRealPlay());
        // Waits up to 10 s for message 102 before capturing a picture.
        waitFor(102, 10000);
        Thread.sleep(200);
        Bitmap picture = player.capturePicture();
        print("capture", picture == null ? null : picture.getWidth() + "x" + picture.getHeight());
        final int[] recorded = new int[1];
        // The callback adds each chunk's length to recorded[0]; a one-element array is used
        // because a lambda may only capture effectively final variables.
        print("start record", player.startLocalRecord((data, len, type, user) -> recorded[0] += len));
        Thread.sleep(500);
        print("stop record", player.stopLocalRecord() + ", " + recorded[0] + " bytes recorded");
        print("OSD time", player.getOSDTime().getTime());
        print("stop live view", player.stopRealPlay());

        // Play back a recording on the camera's SD card, seek into it, stop
        Calendar start = Calendar.getInstance();
        start.set(2016, Calendar.DECEMBER, 28, 9, 0, 0);
        // The stop time is a clone moved one hour on, so start itself is unchanged.
        Calendar stop = (Calendar) start.clone();
        stop.add(Calendar.HOUR, 1);
        // The CAS device gets a recording covering exactly the hour in the record file below, in
        // epoch milliseconds.
        CASClient.getInstance().getDevice("C12345678").addRecord(start.getTimeInMillis(), stop.getTimeInMillis());
        DeviceManager.getInstance().getDeviceInfoExById("C12345678").setInLan(1);
        EZDeviceRecordFile record = new EZDeviceRecordFile();
        record.setStartTime(start);
        record.setStopTime(stop);
        EZPlayer playback = new EZPlayer(app, parameter, app);
        playback.setHandler(handler);
        // Drops the live-view messages, so waitFor(205) matches only messages from this playback.
        messages.clear();
        print("start playback", playback.startPlayback(record));
        waitFor(205, 10000);
        Thread.sleep(200);
        print("playback OSD time", playback.getOSDTime().getTime());
        Calendar middle = (Calendar) start.clone();
        // 30 minutes after start, in the middle of the one-hour recording.
        middle.add(Calendar.MINUTE, 30);
        print("seek to " + middle.getTime(), playback.seekPlayback(middle));
        Thread.sleep(500);
        print("playback OSD time", playback.getOSDTime().getTime());
        print("stop playback", playback.stopPlayback());

        // Voice talk with the camera: the phone's microphone, the talk server, the camera's speaker
        ShadowAudioRecord.setSourceProvider(new Microphone());
        CASClient.Device camera = CASClient.getInstance().getDevice("C12345678");
        EZPlayer talk = new EZPlayer(app, parameter, app);
        talk.setHandler(handler);
        print("start voice talk", talk.startVoiceTalk());
        // Polls for up to 100 × 20 ms = 2 s, idling the main looper each time, until the camera
        // has received 10 audio frames.
        for (int i = 0; i < 100 && camera.talkFrameTypes.size() < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print("audio frames the camera received", camera.talkFrameTypes.size());
        print("stop voice talk", talk.stopVoiceTalk());

        // One-step Wi-Fi configuration: a camera waiting for its Wi-Fi settings on this machine
        try (DatagramSocket newCamera = new DatagramSocket(15000, InetAddress.getByName("127.0.0.1"))) {
            // receive below fails with a SocketTimeoutException after 3 s instead of blocking
            // forever.
            newCamera.setSoTimeout(3000);
            OneStepWifiConfigurationManager wifi = new OneStepWifiConfigurationManager(app, "127.0.0.1");
            // Prints true only when startConfig returns START_SUCESS.
            print("start Wi-Fi configuration", wifi.startConfig("HomeNet", "s3cret") == OneStepWifiConfigurationManager.START_SUCESS);
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            // The 512-byte buffer holds the whole datagram only if it is no longer than 512 bytes;
            // any excess is cut off.
            newCamera.receive(packet);
            print("the camera received", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
            wifi.stopConfig();
        }

        // MQTT push bound to the account: the broker, the push API, and the push service
        MqttBroker broker = new MqttBroker();
        // The push API is given the broker's URL, and the SDK is given the push API's URL, so the
        // chain runs from the SDK through the API to the broker.
        PushApiServer pushApi = new PushApiServer("example-app-key", "example-app-secret", broker.getUrl());
        // Under Robolectric startService only records the intent; this launcher delivers it to the
        // push service.
        ServiceLauncher pushService = new ServiceLauncher(app);
        OblatixPushSDK.initSDK(app, "example-app-key", "example-app-secret", pushApi.getUrl());
        EZPushController push = new EZPushController(app, OblatixAPI.getInstance());
        push.startPushService();
        // The login ticket is read again for printing, and null is printed if none appears within
        // about 10 s.
        print("push subscribed with ticket", pushService.runUntil(() -> !OblatixPushUtils.getLoginTicket(app).isEmpty())
                ? OblatixPushUtils.getLoginTicket(app) : null);
        push.stopPushService();
        // stopPushService only queues intents; settle delivers them before the services are
        // destroyed and the broker stops.
        pushService.settle();
        pushService.destroy();
        broker.stop();

        // XMPP push: the push server on this machine, whose certificate the phone trusts
        PushServer xmppPush = new PushServer("example-token");
        // HttpsURLConnection takes the default factory when a connection is made, so this must be
        // set before the push service starts.
        HttpsURLConnection.setDefaultSSLSocketFactory(PushServer.sslContext().getSocketFactory());
        cloud.setPushServer(xmppPush.getHttpsHost(), xmppPush.getHttpsPort());
        localInfo.setUserName("demo");
        ServiceLauncher xmppService = new ServiceLauncher(app);
        AndroidpnUtils.startPushServer(app);
        final String[] deviceToken = new String[1];
        // Each round reads the device token from the "androidpn" preferences into deviceToken[0],
        // so the push below can address this device.
        print("XMPP push logged in", xmppService.runUntil(() -> {
            deviceToken[0] = app.getSharedPreferences("androidpn", 0).getString("DEVICE_TOKEN", "");
            return !deviceToken[0].isEmpty() && xmppPush.isLoggedIn(deviceToken[0]);
        }));
        print("push a notification", xmppPush.push(deviceToken[0], "1", "example", "hello from the push server", "{}"));
        // The result is not checked: if no notification broadcast appears within about 10 s, the
        // example simply goes on to shut down.
        xmppService.runUntil(() -> {
            for (android.content.Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(intent.getAction())) {
                    print("notification received", intent.getStringExtra("NOTIFICATION_MESSAGE"));
                    return true;
                }
            }
            return false;
        });
        AndroidpnUtils.stopPushServer(app);
        // As with MQTT, the stop intent is delivered before the services are destroyed and the
        // servers stopped; cloud.stop() comes last because both push steps used it.
        xmppService.settle();
        xmppService.destroy();
        xmppPush.stop();
        cloud.stop();
    }
}
