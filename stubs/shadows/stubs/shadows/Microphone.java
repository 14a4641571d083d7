/*
 * Stand-in for the phone's microphone under Robolectric's AudioRecord: while an AudioRecord is
 * recording it gives a 440 Hz tone to read() and, as the hardware does, a periodic position
 * notification every notification period (20 ms where the period can't be read back). Install it with ShadowAudioRecord.setSourceProvider.
 */
package stubs.shadows;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {

    /** AudioRecord's event for "a period of frames has been recorded". */
    private static final int NATIVE_EVENT_NEW_POS = 3;
    public static final int AMPLITUDE = 8000;

    /** One source, and one notifying thread, per recorder: Robolectric asks on every read. */
    private final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources =
            new WeakHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();

    @Override
    public synchronized ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
        ShadowAudioRecord.AudioRecordSource source = sources.get(record);
        if (source == null) {
            source = start(record);
            sources.put(record, source);
        }
        return source;
    }

    private ShadowAudioRecord.AudioRecordSource start(final AudioRecord record) {
        final int sampleRate = record.getSampleRate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyPeriods(record);
            }
        }, "Microphone").start();
        return new ShadowAudioRecord.AudioRecordSource() {
            private long sample = 0;

            // Ignores blocking: every read returns at once with size rounded down to even, while a
            // real non-blocking AudioRecord read gives only what has been recorded.
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short value = (short) (AMPLITUDE * Math.sin(2 * Math.PI * 440 * sample / sampleRate));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size - size % 2;
            }
        };
    }

    private static void notifyPeriods(AudioRecord record) {
        try {
            Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative", Object.class, int.class,
                    int.class, int.class, Object.class);
            post.setAccessible(true);
            WeakReference<AudioRecord> reference = new WeakReference<AudioRecord>(record);
            while (record.getState() == AudioRecord.STATE_INITIALIZED
                    && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // the period set on the recorder, or 20 ms where it can't be read back
                int period = record.getPositionNotificationPeriod();
                Thread.sleep(period > 0 ? Math.max(10, 1000L * period / record.getSampleRate()) : 20);
                post.invoke(null, reference, NATIVE_EVENT_NEW_POS, 0, 0, null);
            }
        } catch (Exception e) {
            // recording ended
        }
    }
}
