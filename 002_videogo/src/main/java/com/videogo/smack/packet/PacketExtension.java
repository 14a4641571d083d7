package com.videogo.smack.packet;

/**
 * Interface for XMPP Stanza extensions. XMPP Stanza extensions must have an associated
 * namespace that uniquely identifies the extension.
 *
 */
public interface PacketExtension {

    /**
     * Returns the root element XML name of the extension.
     *
     * @return the XML element name of the extension.
     */
    String getElementName();

    /**
     * Returns the root element XML namespace of the extension.
     *
     * @return the XML namespace of the extension.
     */
    String getNamespace();

    /**
     * Returns the XML representation of the PacketExtension.
     *
     * @return the packet extension as XML.
     */
    String toXML();

}
