/*
 * Stand-in for an RTSP stream source (a camera or stream server that answers rtsp:// urls); the
 * real ones can't be had here. A TCP server on 127.0.0.1 with a free port. It answers one request
 * line, "PLAY <url> RTSP/1.0", with an RTSP status line, then sends the stand-in stream
 * (SimulatedStream) as frames of '$', type (1 byte), length (4 bytes) and data: a live source added
 * by path, or for /playback/<serial>/<channel>?begin=...&end=... the simulated device's recording
 * (CASClient's table) from begin to end.
 */
package stubs;

import com.dalsabex.CASClient.CASClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspServer extends Thread {

    private final ServerSocket serverSocket;
    private final Map<String, int[]> sources = new HashMap<String, int[]>();

    public RtspServer() throws IOException {
        super("RtspServer");
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        setDaemon(true);
        start();
    }

    /** A live source of width x height at this path; returns its url. */
    public synchronized String addSource(String path, int width, int height) {
        sources.put(path, new int[] {width, height});
        return "rtsp://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "RtspServer-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The stream that the url asks for, or null when there is none. */
    private SimulatedStream open(URI uri, SimulatedStream.Sink sink) {
        int[] size;
        synchronized (this) {
            size = sources.get(uri.getPath());
        }
        if (size != null) {
            return SimulatedStream.live(size[0], size[1], sink);
        }
        String[] path = uri.getPath().split("/");
        Matcher time = Pattern.compile("begin=(\\w+)&end=(\\w+)").matcher(String.valueOf(uri.getQuery()));
        CASClient.Device device = path.length == 4 && "playback".equals(path[1])
                ? CASClient.getInstance().getDevice(path[2]) : null;
        if (device == null || !device.online || !time.find() || device.recordAt(time.group(1)) == null) {
            return null;
        }
        size = device.videoSize();
        SimulatedStream stream = new SimulatedStream(size[0], size[1], CASClient.parse(time.group(1)), sink);
        stream.setStopTime(CASClient.parse(time.group(2)));
        return stream;
    }

    private void serve(Socket socket) {
        SimulatedStream stream = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Only one request line is read and nothing more, whereas a real RTSP server takes
            // DESCRIBE and SETUP before PLAY and echoes each request's CSeq header; this stub
            // sends no headers at all.
            String[] request = String.valueOf(in.readLine()).split(" ");
            final Socket session = socket;
            SimulatedStream.Sink sink = new SimulatedStream.Sink() {
                @Override
                public void onData(int type, byte[] data, int len) {
                    try {
                        synchronized (out) {
                            out.writeByte('$');
                            out.writeByte(type);
                            // Real RTSP interleaved data has a 2-byte length after the channel
                            // byte; this stub writes a 4-byte one.
                            out.writeInt(len);
                            out.write(data, 0, len);
                            out.flush();
                        }
                    } catch (IOException e) {
                        try {
                            session.close();
                        } catch (IOException ignored) {
                            // closing anyway
                        }
                    }
                }
            };
            if (request.length == 3 && "PLAY".equals(request[0])) {
                stream = open(URI.create(request[1]), sink);
            }
            if (stream == null) {
                out.write("RTSP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                return;
            }
            out.write("RTSP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            stream.start();
            // the client closes the connection to stop
            while (in.read() != -1) {
                // nothing else is expected
            }
        } catch (IOException e) {
            // the session ends
        } finally {
            if (stream != null) {
                stream.finish();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
