package com.videogo.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Defines a particular criteria for which packets should pass through the filter.
 *
 */
public interface PacketFilter {

    /**
     * Tests whether or not the specified packet should pass the filter.
     *
     * @param packet the packet to test.
     * @return true if and only if <tt>packet</tt> passes the filter.
     */
    boolean accept(Packet packet);

}
