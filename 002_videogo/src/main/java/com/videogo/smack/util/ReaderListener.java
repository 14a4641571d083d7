package com.videogo.smack.util;

/**
 * Listener for reading the XML stanzas coming from the server. It's possible to
 * obtain the exact XML stanza sent by the server including all the protocol
 * overhead like TCP/IP, TLS and XMPP overhead. Thus, this listener can be used
 * as a debugging tool.
 *
 */
public interface ReaderListener {

    /**
     * Invoked when a new String is read from the stream. It's possible that the read
     * String may not constitute a valid XML stanza. One reason would be if Smack is
     * receiving a stream compressed packets. Note: This listener can only be used
     * for debugging purposes.
     *
     * @param str the String read from the stream.
     */
    void read(String str);

}
