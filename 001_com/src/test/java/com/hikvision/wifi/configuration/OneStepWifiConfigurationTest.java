/*
 * Checks the manager's two jobs: sending the Wi-Fi name and key again and again as UDP text to a
 * local socket acting as the camera, and LAN discovery through a shadowed NsdManager whose
 * listeners the test calls directly. The sending test covers bad input, stop, stop right after
 * start, restart with new settings and an open network; the discovery test covers a resolve retry,
 * loss, errors, stop, and the start-up window in which startBonjour ignores services.
 */
package com.hikvision.wifi.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** One-step Wi-Fi configuration and LAN discovery. */
@RunWith(RobolectricTestRunner.class)
public class OneStepWifiConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendsTheWifiSettingsUntilStopped() throws Exception {
        // Sends to the loopback address given here.
        OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
        // An SSID that is empty or null is refused, while the key alone may be empty, as the loop
        // at the end shows.
        assertEquals(OneStepWifiConfigurationManager.PARAM_ERROR, manager.startConfig("", "s3cret"));
        assertEquals(OneStepWifiConfigurationManager.PARAM_ERROR, manager.startConfig(null, "s3cret"));
        // The camera listens on the port the manager sends to, and each single receive waits at
        // most 2 s.
        try (DatagramSocket camera = new DatagramSocket(15000, InetAddress.getByName("127.0.0.1"))) {
            camera.setSoTimeout(2000);
            assertEquals(OneStepWifiConfigurationManager.START_SUCESS, manager.startConfig("HomeNet", "s3cret"));
            byte[] buffer = new byte[512];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            camera.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            // startsWith leaves room for fields after SEQ; the first packet received carries
            // SEQ=0.
            assertTrue(text, text.startsWith("SSID=HomeNet;KEY=s3cret;SEP=5;PHASE=1;SEQ=0"));
            manager.stopConfig();
            // The short receive drains packets already in flight when stop was called; after that
            // 1.5 s must pass in silence.
            receive(camera, 50);
            assertTrue(receive(camera, 1500).isEmpty());

            // stopped before its sender began: nothing follows
            manager.startConfig("QuickNet", "s3cret");
            manager.stopConfig();
            receive(camera, 50);
            assertTrue(receive(camera, 1500).isEmpty());

            // a restart sends the new settings alone
            manager.startConfig("OldNet", "s3cret");
            // receive() leaves the socket timeout at whatever little time was left, so it is reset
            // before a single blocking receive.
            camera.setSoTimeout(2000);
            camera.receive(packet);
            manager.startConfig("NewNet", "s3cret");
            List<String> ssids = receive(camera, 1500);
            assertTrue(ssids.contains("SSID=NewNet"));
            // Old packets may still arrive before the first new one, but from the first NewNet
            // packet on, each packet must be NewNet.
            assertEquals(Collections.singleton("SSID=NewNet"),
                    new HashSet<String>(ssids.subList(ssids.indexOf("SSID=NewNet"), ssids.size())));
            manager.stopConfig();
            receive(camera, 50);

            // an open network: an empty or null key is sent empty
            for (String key : new String[] {"", null}) {
                assertEquals(OneStepWifiConfigurationManager.START_SUCESS, manager.startConfig("GARAGE-AP", key));
                camera.setSoTimeout(2000);
                camera.receive(packet);
                assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)
                        .startsWith("SSID=GARAGE-AP;KEY=;"));
                manager.stopConfig();
            }
        }
    }

    /** The SSIDs of the packets that come within ms, in order. */
    private static List<String> receive(DatagramSocket camera, int ms) throws Exception {
        List<String> ssids = new ArrayList<String>();
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        long end = System.currentTimeMillis() + ms;
        try {
            // The timeout is recomputed each round from the deadline, and the loop stops before
            // left reaches 0, which as a socket timeout would mean waiting forever.
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                camera.setSoTimeout((int) left);
                camera.receive(packet);
                // The text before the first ';' is the SSID field, e.g. SSID=HomeNet.
                ssids.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split(";")[0]);
            }
        } catch (SocketTimeoutException e) {
            // the time is up
        }
        return ssids;
    }

    /**
     * Errors go into the found list as "error N", so their order against found devices is checked
     * too.
     */
    private static class Found implements DeviceDiscoveryListener {
        final List<String> found = new ArrayList<String>();
        final List<String> lost = new ArrayList<String>();

        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {
            found.add(deviceInfo.toString());
        }

        @Override
        public void onDeviceLost(DeviceInfo deviceInfo) {
            lost.add(deviceInfo.getName());
        }

        @Override
        public void onError(String errorInfo, int errorCode) {
            found.add("error " + errorCode);
        }
    }

    /**
     * Without a host the service is unresolved, with no address and no port set.
     */
    private static NsdServiceInfo service(String name, String host, int port) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_http._tcp.");
        if (host != null) {
            info.setHost(InetAddress.getByName(host));
            info.setPort(port);
        }
        return info;
    }

    @Test
    public void discoversDevicesOnTheLan() throws Exception {
        ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
        Found listener = new Found();
        manager.startSmartBonjour(listener);
        NsdManager.DiscoveryListener http = nsd.getDiscoveryListeners("_http._tcp.").get(0);
        // startSmartBonjour browses two service types at once.
        assertEquals(1, nsd.getDiscoveryListeners("_smart._tcp.").size());
        http.onDiscoveryStarted("_http._tcp.");
        NsdServiceInfo announced = service("DS-ABC123456", null, 0);
        http.onServiceFound(announced);
        // NSD refuses the resolve while it resolves another service: it is asked again
        nsd.getResolveListeners(announced).get(0).onResolveFailed(announced, NsdManager.FAILURE_ALREADY_ACTIVE);
        // The retry registered a second resolve listener, index 1, and its success carries the
        // address and port.
        nsd.getResolveListeners(announced).get(1).onServiceResolved(service("DS-ABC123456", "192.0.2.10", 8000));
        // The first report has an empty IP and port 0, the second the resolved address.
        assertEquals("DeviceInfo{DS-ABC123456,_http._tcp.,:0}", listener.found.get(0));
        assertEquals("DeviceInfo{DS-ABC123456,_http._tcp.,192.0.2.10:8000}", listener.found.get(1));
        http.onServiceLost(announced);
        assertEquals("DS-ABC123456", listener.lost.get(0));
        // A failed start reaches onError with the platform's error code.
        http.onStartDiscoveryFailed("_http._tcp.", 3);
        assertEquals("error 3", listener.found.get(2));
        manager.stopSmartBonjour();
        // Stopping unregisters, so the shadow holds no listener for the type.
        assertEquals(null, nsd.getDiscoveryListeners("_http._tcp."));
        http.onServiceFound(service("DS-LATE", "192.0.2.11", 8000));
        // A callback on the old listener after stop no longer reaches the listener.
        assertEquals(3, listener.found.size());

        // startBonjour drops what the network had cached when the browse began
        Found fresh = new Found();
        manager.startBonjour(fresh);
        NsdManager.DiscoveryListener browse = nsd.getDiscoveryListeners("_http._tcp.").get(0);
        browse.onDiscoveryStarted("_http._tcp.");
        browse.onServiceFound(service("DS-CACHED", "192.0.2.12", 8000));
        assertTrue(fresh.found.isEmpty());
        // Three seconds on the main looper end the window in which startBonjour drops the services
        // it finds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SystemClock.sleep(0);
        browse.onServiceFound(service("DS-NEW", "192.0.2.13", 8000));
        assertEquals("DeviceInfo{DS-NEW,_http._tcp.,192.0.2.13:8000}", fresh.found.get(0));
        manager.stopBonjour();
    }
}
