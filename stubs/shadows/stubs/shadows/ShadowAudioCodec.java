/*
 * Stand-in for the vendor's native audio codec library (libAudioEngine) behind
 * com.hikvision.audio.AudioCodec: a Robolectric shadow of its natives. G.711 A-law (type 1) and
 * mu-law (type 2) are encoded and decoded for real (16-bit little-endian PCM, one byte a sample);
 * "AAC" (type 6) carries the PCM unchanged in ADTS frames (7-byte header with the frame length).
 */
package stubs.shadows;

import com.hikvision.audio.AudioCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(value = AudioCodec.class, isInAndroidSdk = false)
public class ShadowAudioCodec {

    public static final int G711A = 1;
    public static final int G711U = 2;
    public static final int AAC = 6;
    public static final int ERROR = 0x80000001;
    private static final int ADTS_LENGTH = 7;

    private static int nextPort = 0;
    private final Map<Integer, int[]> ports = new HashMap<Integer, int[]>();

    @Implementation
    protected int GetPort() {
        synchronized (ShadowAudioCodec.class) {
            int port = nextPort++;
            ports.put(port, new int[] {-1, -1});
            return port;
        }
    }

    @Implementation
    protected int FreePort(int port) {
        return ports.remove(port) != null ? 0 : ERROR;
    }

    @Implementation
    protected int OpenAudioDecoder(int port, int type) {
        return open(port, 1, type);
    }

    @Implementation
    protected int CloseAudioDecoder(int port) {
        return open(port, 1, -1);
    }

    @Implementation
    protected int OpenAudioEncoder(int port, int type) {
        return open(port, 0, type);
    }

    @Implementation
    protected int CloseAudioEncoder(int port) {
        return open(port, 0, -1);
    }

    private int open(int port, int which, int type) {
        int[] types = ports.get(port);
        if (types == null || (type != -1 && type != G711A && type != G711U && type != AAC)) {
            return ERROR;
        }
        types[which] = type;
        return 0;
    }

    /** The encoded length, or a negative error. */
    @Implementation
    protected int EncodeAudioData(int port, byte[] pcm, int len, byte[] out) {
        int[] types = ports.get(port);
        int type = types == null ? -1 : types[0];
        int samples = len / 2;
        if (type == AAC) {
            int frameLength = ADTS_LENGTH + len;
            out[0] = (byte) 0xFF;
            out[1] = (byte) 0xF1;
            // Byte 2 and byte 6, and the low bits of byte 3, stay zero, so profile,
            // sampling-frequency index, channel configuration and buffer fullness are all zero. A
            // header from a real AAC encoder sets these to match the stream. Only the sync word,
            // the protection-absent bit and the 13-bit frame length are filled in here.
            out[2] = 0;
            out[3] = (byte) ((frameLength >> 11) & 0x03);
            out[4] = (byte) (frameLength >> 3);
            out[5] = (byte) ((frameLength & 0x07) << 5);
            out[6] = 0;
            System.arraycopy(pcm, 0, out, ADTS_LENGTH, len);
            return frameLength;
        }
        if (type != G711A && type != G711U) {
            return ERROR;
        }
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            out[i] = type == G711A ? linearToALaw(sample) : linearToMuLaw(sample);
        }
        return samples;
    }

    /** The decoded PCM length, or a negative error. */
    @Implementation
    protected int DecodeAudioData(int port, byte[] in, int len, byte[] out) {
        int[] types = ports.get(port);
        int type = types == null ? -1 : types[1];
        if (type == AAC) {
            if (len < ADTS_LENGTH || (in[0] & 0xff) != 0xFF) {
                return ERROR;
            }
            System.arraycopy(in, ADTS_LENGTH, out, 0, len - ADTS_LENGTH);
            return len - ADTS_LENGTH;
        }
        if (type != G711A && type != G711U) {
            return ERROR;
        }
        for (int i = 0; i < len; i++) {
            short sample = type == G711A ? aLawToLinear(in[i]) : muLawToLinear(in[i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
        return 2 * len;
    }

    static byte linearToALaw(short pcm) {
        int sign = (~pcm >> 8) & 0x80;
        int magnitude = sign == 0 ? -pcm : pcm;
        if (magnitude > 32635) {
            magnitude = 32635;
        }
        int value;
        if (magnitude >= 256) {
            int exponent = 7;
            for (int mask = 0x4000; (magnitude & mask) == 0; mask >>= 1) {
                exponent--;
            }
            value = (exponent << 4) | ((magnitude >> (exponent + 3)) & 0x0F);
        } else {
            value = magnitude >> 4;
        }
        return (byte) ((value | sign) ^ 0x55);
    }

    static short aLawToLinear(byte alaw) {
        int value = (alaw ^ 0x55) & 0xff;
        int exponent = (value & 0x70) >> 4;
        int mantissa = value & 0x0F;
        int magnitude = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((value & 0x80) != 0 ? magnitude : -magnitude);
    }

    static byte linearToMuLaw(short pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte ulaw) {
        int value = ~ulaw & 0xff;
        int exponent = (value >> 4) & 0x07;
        int magnitude = (((value & 0x0F) << 3) + 0x84) << exponent;
        magnitude -= 0x84;
        return (short) ((value & 0x80) != 0 ? -magnitude : magnitude);
    }
}
