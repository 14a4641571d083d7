/*
 * Stand-in for the vendor's native stream client library and the stream server (VTM/VTDU) behind
 * com.dalsabex.streamclient.StreamClient: a Robolectric shadow of its natives. A session checks the
 * stream token (issued by the cloud stand-in, stubs.CloudServer) and relays the live stream of the
 * simulated device (com.dalsabex.CASClient.CASClient) to the callback.
 */
package stubs.shadows;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.streamclient.CLN_REALSTREAM_INFO_S;
import com.dalsabex.streamclient.StreamClient;
import com.dalsabex.streamclient.StreamClientCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import stubs.CloudServer;
import stubs.SimulatedStream;

@Implements(value = StreamClient.class, isInAndroidSdk = false)
public class ShadowStreamClient {

    /** Session results: the token is not valid, no such device, the device is offline. */
    public static final int ERROR_TOKEN = -5406;
    public static final int ERROR_NO_DEVICE = -5404;
    public static final int ERROR_OFFLINE = -5410;

    private final Map<Long, StreamClientCallback> clients = new HashMap<Long, StreamClientCallback>();
    private final Map<Integer, SimulatedStream> sessions = new HashMap<Integer, SimulatedStream>();
    private long nextHandle = 1;
    private int nextSession = 0;

    @Implementation
    protected synchronized long creatStreamClient(StreamClientCallback callback) {
        if (callback == null) {
            return StreamClient.STREAM_CLN_INVALID_HANDLE;
        }
        clients.put(nextHandle, callback);
        return nextHandle++;
    }

    @Implementation
    protected synchronized void deleteStreamClient(long handle) {
        clients.remove(handle);
    }

    /** A session id (from 0), or a negative error. */
    @Implementation
    protected synchronized int startRealStream(final long handle, boolean isP2p, CLN_REALSTREAM_INFO_S info) {
        final StreamClientCallback callback = clients.get(handle);
        if (callback == null) {
            return -1;
        }
        if (!CloudServer.useStreamToken(info.token)) {
            return ERROR_TOKEN;
        }
        CASClient.Device device = CASClient.getInstance().getDevice(info.serial);
        if (device == null) {
            return ERROR_NO_DEVICE;
        }
        if (!device.online) {
            return ERROR_OFFLINE;
        }
        final int session = nextSession++;
        SimulatedStream stream = device.liveStream(new SimulatedStream.Sink() {
            @Override
            public void onData(int type, byte[] data, int len) {
                callback.onFnPopRecvData(handle, session, type, data, len);
            }
        });
        sessions.put(session, stream);
        stream.start();
        return session;
    }

    @Implementation
    protected int stopRealStream(long handle, int session) {
        SimulatedStream stream;
        synchronized (this) {
            stream = sessions.remove(session);
        }
        if (stream == null) {
            return -1;
        }
        stream.finish();
        return 0;
    }
}
