/*
 * Stand-in for the vendor's native RTSP client library behind com.dalsabex.RtspClient.RtspClient:
 * a Robolectric shadow of its natives. It connects to the host and port of the url, asks for the
 * stream (see stubs.RtspServer) and hands the stand-in stream to the callback.
 */
package stubs.shadows;

import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.RtspClient.RtspClientError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(value = RtspClient.class, isInAndroidSdk = false)
public class ShadowRtspClient {

    /** Sent to the callback when the connection drops while playing. */
    public static final int MSG_CONNECTION_LOST = 258;

    private static class Engine {
        RtspClientCallback callback;
        Socket socket;
        long[] times = new long[10];
    }

    private final Map<Integer, Engine> engines = new HashMap<Integer, Engine>();
    private int nextIndex = 0;
    private int lastError;

    @Implementation
    protected synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            lastError = RtspClientError.RTSPCLIENT_CALLBACK_PARAM_ERROR;
            return -1;
        }
        Engine engine = new Engine();
        engine.callback = callback;
        engines.put(nextIndex, engine);
        return nextIndex++;
    }

    @Implementation
    protected synchronized boolean releaseRtspClientEngineer(int index) {
        stopRtspProc(index);
        return engines.remove(index) != null;
    }

    @Implementation
    protected boolean startRtspProc(final int index, String url) {
        final Engine engine;
        synchronized (this) {
            engine = engines.get(index);
        }
        if (engine == null) {
            return fail(RtspClientError.RTSPCLIENT_OBJECTINVLID_ERROR);
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return fail(RtspClientError.RTSPCLIENT_PARSEURL_FAIL);
        }
        if (!"rtsp".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
            return fail(RtspClientError.RTSPCLIENT_PARSEURL_FAIL);
        }
        final Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 3000);
        } catch (IOException e) {
            return fail(RtspClientError.RTSPCLIENT_CONNECTSERV_FAIL);
        }
        long connected = System.currentTimeMillis();
        final DataInputStream in;
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("PLAY " + url + " RTSP/1.0\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            in = new DataInputStream(socket.getInputStream());
            String status = readLine(in);
            if (!status.startsWith("RTSP/1.0 200")) {
                socket.close();
                return fail(RtspClientError.RTSPCLIENT_PLAY_FAIL);
            }
            readLine(in);
        } catch (IOException e) {
            return fail(RtspClientError.RTSPCLIENT_PLAY_FAIL);
        }
        long played = System.currentTimeMillis();
        engine.times[0] = connected - start;
        engine.times[2] = played - connected;
        engine.times[3] = played - connected;
        engine.times[5] = played - connected;
        engine.socket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        if (in.readByte() != '$') {
                            break;
                        }
                        int type = in.readByte();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        engine.callback.onDataCallBack(index, type, data, data.length, 0, 0, 0);
                    }
                } catch (IOException e) {
                    // the connection ends
                }
                if (engine.socket == socket) {
                    engine.callback.onMessageCallBack(index, MSG_CONNECTION_LOST, 0, 0, 0);
                }
            }
        }, "RtspClient-" + index).start();
        synchronized (this) {
            lastError = RtspClientError.RTSPCLIENT_NOERROR;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean stopRtspProc(int index) {
        Engine engine = engines.get(index);
        if (engine == null || engine.socket == null) {
            return false;
        }
        Socket socket = engine.socket;
        engine.socket = null;
        try {
            socket.close();
        } catch (IOException e) {
            // closed anyway
        }
        return true;
    }

    @Implementation
    protected synchronized int getLastError() {
        return lastError;
    }

    @Implementation
    protected String getRedirectUrl(int index) {
        return null;
    }

    @Implementation
    protected synchronized boolean getTimes(int index, long[] times) {
        Engine engine = engines.get(index);
        if (engine == null || times == null) {
            return false;
        }
        System.arraycopy(engine.times, 0, times, 0, Math.min(times.length, engine.times.length));
        return true;
    }

    private synchronized boolean fail(int error) {
        lastError = error;
        return false;
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
