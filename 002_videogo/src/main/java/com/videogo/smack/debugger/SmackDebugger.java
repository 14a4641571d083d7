package com.videogo.smack.debugger;

import org.jivesoftware.smack.PacketListener;

import java.io.Reader;
import java.io.Writer;

/**
 * Debugger of XMPP packets.
 *
 */
public interface SmackDebugger {

    /**
     * Notification message saying that the user has logged successfully into the server.
     *
     * @param user the user that has logged in.
     */
    void userHasLogged(String user);

    /**
     * Returns a new Reader to use by the connection for debugging purposes. The new reader
     * may wrap the original reader.
     *
     * @param reader the reader that was being used.
     * @return the wrapped reader.
     */
    Reader newConnectionReader(Reader reader);

    /**
     * Returns a new Writer to use by the connection for debugging purposes. The new writer
     * may wrap the original writer.
     *
     * @param writer the writer that was being used.
     * @return the wrapped writer.
     */
    Writer newConnectionWriter(Writer writer);

    /**
     * Returns the Reader that is being debugged. The reader may be of a different class than
     * the one that was being used before the {@link #newConnectionReader(Reader)} was called.
     *
     * @return the reader that is being debugged.
     */
    Reader getReader();

    /**
     * Returns the Writer that is being debugged. The writer may be of a different class than
     * the one that was being used before the {@link #newConnectionWriter(Writer)} was called.
     *
     * @return the writer that is being debugged.
     */
    Writer getWriter();

    /**
     * Returns a listener that will listen for all packets that are read.
     *
     * @return a listener that will listen for all packets that are read.
     */
    PacketListener getReaderListener();

    /**
     * Returns a listener that will listen for all packets that are sent.
     *
     * @return a listener that will listen for all packets that are sent.
     */
    PacketListener getWriterListener();
}
