package com.videogo.openapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** The handler a caller gives the player: it keeps every message, and waits for one. */
public class MessageRecorder extends Handler {

    public final List<Message> messages = new ArrayList<Message>();

    public MessageRecorder() {
        // Messages are handled only when the main looper is idled, which await and waitFor do on
        // each round.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The looper recycles msg after dispatch, so a copy is kept.
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        messages.add(copy);
    }

    /** The first message `what` after the first `from` messages, waiting up to 10 s for it; null if none came. */
    public Message await(int what, int from) throws InterruptedException {
        // 200 rounds of 50 ms is about 10 s. Each round first idles the main looper, so posted
        // messages get recorded.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = from; j < messages.size(); j++) {
                if (messages.get(j).what == what) {
                    return messages.get(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public Message await(int what) throws InterruptedException {
        return await(what, 0);
    }

    /** Waits up to 10 s for the condition. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        // The same 200 x 50 ms loop as in await. The condition is checked after the looper is
        // idled each round.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }
}
