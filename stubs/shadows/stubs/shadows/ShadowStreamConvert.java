/*
 * Stand-in for the vendor's native stream conversion library behind
 * com.dalsabex.streamconvert.StreamConvert: a Robolectric shadow of its natives. A conversion takes
 * the stand-in stream's header and data and hands them on, header first, to the output callback or
 * appends them to the file given to Start.
 */
package stubs.shadows;

import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.streamconvert.StreamConvertCB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.SimulatedStream;

@Implements(value = StreamConvert.class, isInAndroidSdk = false)
public class ShadowStreamConvert {

    public static final int ERROR_HANDLE = 0x80000001;
    public static final int ERROR_HEADER = 0x80000002;
    public static final int ERROR_NOT_STARTED = 0x80000003;
    public static final int ERROR_FILE = 0x80000004;

    private static class Conversion {
        byte[] header;
        StreamConvertCB.OutputDataCB callback;
        byte[] userData;
        FileOutputStream file;
        boolean started;
    }

    private final Map<Integer, Conversion> conversions = new HashMap<Integer, Conversion>();
    private int nextHandle = 0;
    private int lastError;

    @Implementation
    protected synchronized int Create(byte[] header, int headerLen, int targetType) {
        if (SimulatedStream.parseHeader(header, headerLen) == null) {
            lastError = ERROR_HEADER;
            return -1;
        }
        Conversion conversion = new Conversion();
        conversion.header = new byte[headerLen];
        System.arraycopy(header, 0, conversion.header, 0, headerLen);
        conversions.put(nextHandle, conversion);
        return nextHandle++;
    }

    @Implementation
    protected synchronized boolean SetEncryptKey(int handle, int secretMode, byte[] key, int keyLength) {
        return conversions.containsKey(handle) || fail(ERROR_HANDLE);
    }

    @Implementation
    protected synchronized int RegisterOutputDataCB(int handle, StreamConvertCB.OutputDataCB callback, byte[] userData) {
        Conversion conversion = conversions.get(handle);
        if (conversion == null) {
            fail(ERROR_HANDLE);
            return -1;
        }
        conversion.callback = callback;
        conversion.userData = userData;
        return 0;
    }

    /** Starts handing on: to the registered callback, else to the file at path. */
    @Implementation
    protected synchronized boolean Start(int handle, String hikHeader, String path) {
        Conversion conversion = conversions.get(handle);
        if (conversion == null) {
            return fail(ERROR_HANDLE);
        }
        if (conversion.callback == null) {
            if (path == null) {
                return fail(ERROR_FILE);
            }
            try {
                conversion.file = new FileOutputStream(path);
            } catch (IOException e) {
                return fail(ERROR_FILE);
            }
        }
        conversion.started = true;
        return output(conversion, conversion.header, conversion.header.length);
    }

    @Implementation
    protected synchronized boolean InputData(int handle, int frameType, byte[] data, int len) {
        Conversion conversion = conversions.get(handle);
        if (conversion == null) {
            return fail(ERROR_HANDLE);
        }
        if (!conversion.started) {
            return fail(ERROR_NOT_STARTED);
        }
        return output(conversion, data, len);
    }

    @Implementation
    protected synchronized boolean Stop(int handle) {
        Conversion conversion = conversions.get(handle);
        if (conversion == null) {
            return fail(ERROR_HANDLE);
        }
        conversion.started = false;
        if (conversion.file != null) {
            try {
                conversion.file.close();
            } catch (IOException e) {
                return fail(ERROR_FILE);
            }
            conversion.file = null;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean Release(int handle) {
        Stop(handle);
        return conversions.remove(handle) != null || fail(ERROR_HANDLE);
    }

    @Implementation
    protected synchronized int getLastError() {
        return lastError;
    }

    private boolean output(Conversion conversion, byte[] data, int len) {
        if (conversion.callback != null) {
            byte[] copy = new byte[len];
            System.arraycopy(data, 0, copy, 0, len);
            conversion.callback.onOutputData(copy, len, StreamConvert.MULTI_DATA, conversion.userData);
            return true;
        }
        try {
            conversion.file.write(data, 0, len);
            return true;
        } catch (IOException e) {
            return fail(ERROR_FILE);
        }
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }
}
