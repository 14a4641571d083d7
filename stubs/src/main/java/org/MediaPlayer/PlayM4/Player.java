/*
 * Stand-in for the vendor's native decoder and renderer (PlayM4); the real library can't be had
 * here. It reads the stand-in stream (stubs.SimulatedStream): width and height from the header,
 * the time of each frame; it reports each decoded frame through the display callback, draws it
 * onto the surface, gives a JPEG picture of the stream's size and the OSD time of the last frame.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubs.SimulatedStream;

public class Player {

    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_NOT_SUPPORT = 35;

    private static Player instance;

    /** One decoding port. */
    private static class Port {
        int width;
        int height;
        boolean open;
        boolean playing;
        boolean sound;
        long lastTime = -1;
        int frames;
        PlayerCallBack.PlayerDisplayCB displayCB;
        SurfaceHolder surface;
        Rect region;
        byte[] secretKey;
        int lastError;
    }

    private final Map<Integer, Port> ports = new HashMap<Integer, Port>();
    private int nextPort = 0;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public synchronized int getPort() {
        int port = nextPort++;
        ports.put(port, new Port());
        return port;
    }

    public synchronized boolean freePort(int port) {
        return ports.remove(port) != null;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return ports.containsKey(port);
    }

    /** Opens the stream described by the header. */
    public synchronized boolean openStream(int port, byte[] header, int len, int bufferSize) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        int[] size = SimulatedStream.parseHeader(header, len);
        if (size == null) {
            p.lastError = PLAYM4_NOT_SUPPORT;
            return false;
        }
        p.width = size[0];
        p.height = size[1];
        p.open = true;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.open = false;
        p.playing = false;
        return true;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return true;
    }

    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        // The key is only kept and the key type and bits are ignored; no stream is decrypted with
        // it, as the native decoder would do.
        p.secretKey = key;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = ports.get(port);
        if (p == null || !p.open) {
            return false;
        }
        p.surface = holder;
        p.playing = true;
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.surface = holder;
        return true;
    }

    public synchronized boolean playSound(int port) {
        Port p = ports.get(port);
        if (p == null || !p.playing) {
            return false;
        }
        p.sound = true;
        return true;
    }

    public synchronized boolean stopSound() {
        for (Port p : ports.values()) {
            p.sound = false;
        }
        return true;
    }

    /** The part of the picture shown, null for the whole. */
    public synchronized boolean setDisplayRegion(int port, int regionNum, Rect region, SurfaceHolder holder, int enable) {
        Port p = ports.get(port);
        if (p == null || !p.playing) {
            return false;
        }
        p.region = enable == 0 ? null : region;
        return true;
    }

    /** Decodes one frame: the display callback gets it, and it is drawn on the surface. */
    public boolean inputData(int port, byte[] data, int len) {
        PlayerCallBack.PlayerDisplayCB cb;
        int width;
        int height;
        int number;
        SurfaceHolder surface;
        synchronized (this) {
            Port p = ports.get(port);
            if (p == null || !p.open) {
                return false;
            }
            long time = SimulatedStream.frameTime(data, len);
            if (time < 0) {
                p.lastError = PLAYM4_PARA_OVER;
                return false;
            }
            if (!p.playing) {
                p.lastError = PLAYM4_ORDER_ERROR;
                return false;
            }
            p.lastTime = time;
            p.frames++;
            cb = p.displayCB;
            width = p.width;
            height = p.height;
            number = SimulatedStream.frameNumber(data, len);
            surface = p.surface;
        }
        // This only fills the surface with dark grey, where the native renderer draws the decoded
        // picture.
        draw(surface);
        if (cb != null) {
            // The frame data goes out as null with length 0, where a native display callback hands
            // over the decoded frame.
            cb.onDisplay(port, null, 0, width, height, (int) (SimulatedStream.frameTime(data, len) % Integer.MAX_VALUE), 0, number);
        }
        return true;
    }

    private static void draw(SurfaceHolder holder) {
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.DKGRAY);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public synchronized int getLastError(int port) {
        Port p = ports.get(port);
        return p == null ? PLAYM4_PARA_OVER : p.lastError;
    }

    /** {width, height} of the open stream, or null. */
    public synchronized int[] getPictureSize(int port) {
        Port p = ports.get(port);
        return p == null || !p.open ? null : new int[] {p.width, p.height};
    }

    /** The current picture as a JPEG of the stream's size, or null before the first frame. */
    public byte[] getJPEG(int port) {
        int width;
        int height;
        synchronized (this) {
            Port p = ports.get(port);
            if (p == null || p.frames == 0) {
                return null;
            }
            width = p.width;
            height = p.height;
        }
        // Every snapshot is a plain grey picture of the stream's size, not the last decoded frame.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The time shown by the last frame (ms since the epoch), or -1. */
    public synchronized long getOSDTime(int port) {
        Port p = ports.get(port);
        return p == null ? -1 : p.lastTime;
    }

    /** Whether the port's sound is on. */
    public synchronized boolean isSoundOn(int port) {
        Port p = ports.get(port);
        return p != null && p.sound;
    }
}
