/*
 * Stand-in for a camera's encoded stream: the stand-in devices (CASClient's simulated devices, the
 * stream server shadow, RtspServer) send it and the stand-in decoder (org.MediaPlayer.PlayM4.Player)
 * reads it. A 12-byte header ("STUB", width, height) and then one frame every 40 ms, each carrying
 * the time it shows (ms since the epoch) and its number.
 */
package stubs;

import java.nio.ByteBuffer;

public class SimulatedStream extends Thread {

    public static final int HEADER = 1;
    public static final int DATA = 2;
    public static final int FRAME_INTERVAL_MS = 40;
    private static final int MAGIC = 0x53545542; // "STUB"
    private static final int FRAME_LEN = 64;

    /** Receives the stream: type HEADER once, then DATA. */
    public interface Sink {
        void onData(int type, byte[] data, int len);
    }

    private final int width;
    private final int height;
    private final long startTime;
    private final Sink sink;
    private volatile boolean running = true;
    private volatile boolean paused;
    private volatile long stopTime = Long.MAX_VALUE;

    /** A stream of width x height whose first frame shows startTime. */
    public SimulatedStream(int width, int height, long startTime, Sink sink) {
        super("SimulatedStream");
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.sink = sink;
        setDaemon(true);
    }

    /** The stream ends after the frame that shows this time (a recording's end). */
    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    /** While paused no frames are sent; resuming goes on from the next frame. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** A live stream: its first frame shows the time it is sent. */
    public static SimulatedStream live(int width, int height, Sink sink) {
        return new SimulatedStream(width, height, System.currentTimeMillis(), sink);
    }

    public static byte[] header(int width, int height) {
        return ByteBuffer.allocate(12).putInt(MAGIC).putInt(width).putInt(height).array();
    }

    /** {width, height} from a header, or null when it is not one. */
    public static int[] parseHeader(byte[] data, int len) {
        if (data == null || len < 12) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, len);
        if (buffer.getInt() != MAGIC) {
            return null;
        }
        return new int[] {buffer.getInt(), buffer.getInt()};
    }

    public static byte[] frame(long time, int number) {
        // Each frame holds only a time and a number in 64 bytes, with no encoded picture as a real
        // camera stream carries.
        return ByteBuffer.allocate(FRAME_LEN).putLong(time).putInt(number).array();
    }

    /** The time a frame shows, or -1 when it is not one. */
    public static long frameTime(byte[] data, int len) {
        return data == null || len < 12 ? -1 : ByteBuffer.wrap(data, 0, len).getLong();
    }

    public static int frameNumber(byte[] data, int len) {
        return data == null || len < 12 ? -1 : ByteBuffer.wrap(data, 0, len).getInt(8);
    }

    @Override
    public void run() {
        byte[] header = header(width, height);
        sink.onData(HEADER, header, header.length);
        for (int number = 0; running; ) {
            long time = startTime + (long) number * FRAME_INTERVAL_MS;
            if (time > stopTime) {
                break;
            }
            if (!paused) {
                byte[] frame = frame(time, number);
                sink.onData(DATA, frame, frame.length);
                number++;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Stops sending; no data reaches the sink after this returns. */
    public void finish() {
        running = false;
        interrupt();
        if (Thread.currentThread() != this) {
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
