/*
 * Stand-in for the vendor's native STUN client library behind
 * com.dalsabex.stunclient.StunClient: a Robolectric shadow of its natives. It makes a real STUN
 * binding exchange (RFC 5389) over UDP from the local address given to the server given: the
 * mapped address equal to the local one is OPEN_INTERNET, no answer is UDP_BLOCKED, another mapped
 * address is UNKNOWN_NAT (telling cone from symmetric NATs needs a second server address).
 */
package stubs.shadows;

import com.dalsabex.stunclient.StunClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

@Implements(value = StunClient.class, isInAndroidSdk = false)
public class ShadowStunClient {

    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final short BINDING_REQUEST = 0x0001;
    private static final short BINDING_SUCCESS = 0x0101;
    private static final short XOR_MAPPED_ADDRESS = 0x0020;
    private static final int TIMEOUT_MS = 1000;

    private static boolean initialised;
    private String natIP;

    @Implementation
    protected static boolean stunInit() {
        initialised = true;
        return true;
    }

    @Implementation
    protected static boolean stunFinit() {
        initialised = false;
        return true;
    }

    @Implementation
    protected static boolean initCrashReport() {
        return true;
    }

    @Implementation
    protected static boolean setLogPrint(boolean enable) {
        return true;
    }

    @Implementation
    protected int stunGetNATType(String serverIP, String hostName, short serverPort, String localIP, short localPort) {
        if (!initialised) {
            return StunClient.GET_MAT_TYPE_FAIL;
        }
        String server = serverIP == null || serverIP.isEmpty() ? hostName : serverIP;
        if (server == null || server.isEmpty()) {
            return StunClient.GET_MAT_TYPE_FAIL;
        }
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(localIP == null ? "0.0.0.0" : localIP,
                localPort & 0xffff))) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] transaction = new byte[12];
            new SecureRandom().nextBytes(transaction);
            ByteBuffer request = ByteBuffer.allocate(20).putShort(BINDING_REQUEST).putShort((short) 0)
                    .putInt(MAGIC_COOKIE).put(transaction);
            socket.send(new DatagramPacket(request.array(), 20, InetAddress.getByName(server), serverPort & 0xffff));
            byte[] buffer = new byte[548];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            InetSocketAddress mapped = parseMapped(ByteBuffer.wrap(buffer, 0, packet.getLength()), transaction);
            if (mapped == null) {
                return StunClient.GET_MAT_TYPE_FAIL;
            }
            natIP = mapped.getAddress().getHostAddress();
            return mapped.getAddress().equals(socket.getLocalAddress()) && mapped.getPort() == socket.getLocalPort()
                    ? StunClient.OPEN_INTERNET : StunClient.UNKNOWN_NAT;
        } catch (SocketTimeoutException e) {
            return StunClient.UDP_BLOCKED;
        } catch (IOException e) {
            return StunClient.GET_MAT_TYPE_FAIL;
        }
    }

    /** The XOR-MAPPED-ADDRESS of a binding success response to this transaction, or null. */
    private static InetSocketAddress parseMapped(ByteBuffer response, byte[] transaction) throws IOException {
        if (response.remaining() < 20 || response.getShort() != BINDING_SUCCESS) {
            return null;
        }
        int length = response.getShort() & 0xffff;
        byte[] id = new byte[12];
        if (response.getInt() != MAGIC_COOKIE) {
            return null;
        }
        response.get(id);
        if (!Arrays.equals(transaction, id)) {
            return null;
        }
        int end = 20 + Math.min(length, response.remaining());
        while (response.position() + 4 <= end) {
            short type = response.getShort();
            int attributeLength = response.getShort() & 0xffff;
            int next = response.position() + ((attributeLength + 3) & ~3);
            if (type == XOR_MAPPED_ADDRESS && attributeLength >= 8 && response.get(response.position() + 1) == 0x01) {
                response.get();
                response.get();
                int port = (response.getShort() ^ (MAGIC_COOKIE >>> 16)) & 0xffff;
                byte[] address = ByteBuffer.allocate(4).putInt(response.getInt() ^ MAGIC_COOKIE).array();
                return new InetSocketAddress(InetAddress.getByAddress(address), port);
            }
            response.position(next);
        }
        return null;
    }

    @Implementation
    protected String stunGetNATIP() {
        return natIP;
    }
}
