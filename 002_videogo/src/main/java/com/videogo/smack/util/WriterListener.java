package com.videogo.smack.util;

/**
 * Listener for writing the XML stanzas sent to the server. It's possible to obtain
 * the exact XML stanza sent to the server including all the protocol overhead like
 * TCP/IP, TLS and XMPP overhead. This listener could be used as a debugging tool.
 *
 */
public interface WriterListener {

    /**
     * Invoked when a new String was sent to the server. Note: This listener can only
     * be used for debugging purposes.
     *
     * @param str the String sent to the server.
     */
    void write(String str);

}
