/*
 * Exercises the P2P client against a simulated device and the STUN probe against a UDP responder
 * run inside the test. The first test registers a device with one storage and one record, connects
 * through the access server, plays live video, queries files and disk status, then expects
 * failures with matching progress codes once the handle is disconnected or the serial is empty.
 * The second probes the NAT type before init, with one answer, and with none.
 */
package com.dalsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.ppvclient.ABS_TIME;
import com.dalsabex.ppvclient.EN_CONN_MODE;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_DISKSTATUS;
import com.dalsabex.ppvclient.ST_FINDFILE;
import com.dalsabex.stunclient.StunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The P2P client and the STUN NAT-type probe. */
@RunWith(RobolectricTestRunner.class)
public class P2PAndStunTest {

    @Test
    public void p2pConnectPlayAndQuery() throws Exception {
        CASClient.Device device = CASClient.getInstance().addDevice("P2P" + System.nanoTime());
        device.addStorage("0", 1000, "SD");
        Calendar start = Calendar.getInstance();
        start.set(2017, Calendar.MARCH, 14, 9, 0, 0);
        // A record ten minutes long (600000 ms) starting at 9:00, which the file queries below
        // must find.
        device.addRecord(start.getTimeInMillis(), start.getTimeInMillis() + 600000);

        PPVClient client = PPVClient.getInstance();
        assertEquals(0, PPVClient.PPVInitLib());
        ST_ACCESS_SERVER_INFO server = new ST_ACCESS_SERVER_INFO();
        server.szAcessServerIP = "127.0.0.1";
        server.nAcessServerPort = (short) 7660;
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        // Connection progress and play progress go into one list, so the order of codes across
        // both phases can be checked.
        int handle = client.PPVConnectDeviceByACS(device.serial, server, (h, type, info) -> progress.add(type),
                EN_CONN_MODE.CONN_MODE_P2P, 5000);
        assertTrue(handle >= 0);
        assertTrue(client.PPVValidatePwd(handle, null, "ABCDEF"));
        assertFalse(client.PPVValidatePwd(handle, null, "wrong"));

        final List<byte[]> video = new CopyOnWriteArrayList<byte[]>();
        final List<byte[]> headers = new CopyOnWriteArrayList<byte[]>();
        // A callback with video data is a frame; one without carries private data, kept as a
        // stream header.
        int play = client.PPVRealPlayStart(handle, 1, 0, (h, streamType, videoData, videoTs, audioCode, audioData, audioTs,
                privateData, privateLen) -> {
            if (videoData != null) {
                video.add(videoData);
            } else {
                headers.add(privateData);
            }
        }, 0, (h, type, info) -> progress.add(type), 0);
        assertTrue(play >= 0);
        // Polls up to 100 times at 20 ms, about two seconds, until three frames came.
        for (int i = 0; i < 100 && video.size() < 3; i++) {
            Thread.sleep(20);
        }
        client.PPVRealPlayStop(play);
        // The first header, parsed from offset 12, must report 1280 in its first field.
        assertEquals(1280, stubs.SimulatedStream.parseHeader(headers.get(0), 12)[0]);
        assertTrue(video.size() >= 3);
        assertEquals(PPVClient.PPVCLIENT_PROGRESS_SETUP, (int) progress.get(0));
        assertEquals(PPVClient.PPVCLIENT_PROGRESS_PLAY, (int) progress.get(1));

        List<ST_FINDFILE> files = new ArrayList<ST_FINDFILE>();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR, 1);
        assertTrue(client.PPVFindFile(handle, 1, -1, new ABS_TIME(start), new ABS_TIME(end), files));
        assertEquals(9, files.get(0).struStartTime.dwHour);
        assertEquals(10, files.get(0).struStopTime.dwMinute);
        files.clear();
        // The same hour given as numbers: month 3 here where the Calendar used Calendar.MARCH
        // (value 2), and the same record is found.
        assertTrue(client.PPVFindFile(handle, 1, -1, new ABS_TIME(2017, 3, 14, 9, 0, 0), new ABS_TIME(2017, 3, 14, 10, 0, 0),
                files));
        assertEquals("2017-3-14 9:0:0", files.get(0).struStartTime.toString());
        ST_DISKSTATUS disks = new ST_DISKSTATUS();
        assertTrue(client.PPVGetDiskStatus(handle, disks));
        assertEquals(1, disks.iDiskNum);
        assertEquals("0", disks.sDiskStatus);
        client.PPVDisConnectDevice(handle);
        // After disconnect the handle no longer answers queries.
        assertFalse(client.PPVGetDiskStatus(handle, disks));

        // no device id, or no device: the setup fails
        assertEquals(-1, client.PPVConnectDeviceByACS("", server, (h, type, info) -> progress.add(type), 0, 5000));
        assertEquals(PPVClient.PPVCLIENT_PROGRESS_SETUP_FAIL, (int) progress.get(progress.size() - 1));
        // The disconnected handle cannot start playback either, and the failure also reaches the
        // progress callback.
        assertEquals(-1, client.PPVRealPlayStart(handle, 1, 0, (h, s, v, vt, ac, a, at, p, pl) -> { }, 0,
                (h, type, info) -> progress.add(type), 0));
        assertEquals(PPVClient.PPVCLIENT_PROGRESS_PLAY_FAIL, (int) progress.get(progress.size() - 1));
        assertEquals(0, PPVClient.PPVFiniLib());
    }

    /** A STUN responder: answers a binding request with the sender's address. */
    private static Thread responder(final DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            try {
                byte[] buffer = new byte[548];
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                ByteBuffer in = ByteBuffer.wrap(buffer);
                in.getShort();
                in.getShort();
                // The message type and length are skipped; the cookie and the 12-byte transaction
                // id are kept for the reply.
                int cookie = in.getInt();
                byte[] transaction = new byte[12];
                in.get(transaction);
                byte[] address = request.getAddress().getAddress();
                // A 20-byte header plus one attribute of 4 + 8 bytes gives 32, with 12 as the
                // attribute length in the header; the port is XORed with the cookie's top 16 bits
                // and the IPv4 address with the whole cookie.
                ByteBuffer out = ByteBuffer.allocate(32).putShort((short) 0x0101).putShort((short) 12).putInt(cookie)
                        .put(transaction).putShort((short) 0x0020).putShort((short) 8).put((byte) 0).put((byte) 1)
                        .putShort((short) (request.getPort() ^ (cookie >>> 16)))
                        .putInt(ByteBuffer.wrap(address).getInt() ^ cookie);
                // One reply, then the thread ends, so any later request goes unanswered.
                socket.send(new DatagramPacket(out.array(), 32, request.getSocketAddress()));
            } catch (Exception e) {
                // the test ends
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void stunProbe() throws Exception {
        StunClient client = StunClient.getInstance();
        // Before stunInit the probe fails outright.
        assertEquals(StunClient.GET_MAT_TYPE_FAIL, client.stunGetNATType("127.0.0.1", "", (short) 3478, "127.0.0.1", (short) 0));
        assertTrue(StunClient.stunInit());
        // Port 0 picks a free loopback port, which the probes are pointed at.
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread thread = responder(server);
            assertEquals(StunClient.OPEN_INTERNET, client.stunGetNATType("127.0.0.1", "", (short) server.getLocalPort(),
                    "127.0.0.1", (short) 0));
            assertEquals("127.0.0.1", client.stunGetNATIP());
            // Waits until the single reply has been sent, so the next probe has no responder.
            thread.join();
            // nothing answers any more
            assertEquals(StunClient.UDP_BLOCKED, client.stunGetNATType("127.0.0.1", "", (short) server.getLocalPort(),
                    "127.0.0.1", (short) 0));
        }
        // The last reported address stays readable after a probe that got no answer.
        assertNotNull(client.stunGetNATIP());
        assertTrue(StunClient.stunFinit());
    }
}
