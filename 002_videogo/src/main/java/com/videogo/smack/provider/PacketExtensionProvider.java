package com.videogo.smack.provider;

import com.videogo.smack.packet.PacketExtension;

import org.xmlpull.v1.XmlPullParser;

/**
 * An PacketExtensionProvider parses packet extensions.
 *
 */
public interface PacketExtensionProvider {

    /**
     * Parse a string containing XML that represents a packet extension and create
     * and return a PacketExtension object created from the parsing.<p>
     *
     * The provider must set the parser position to the end tag of the extension.
     * That is, for all the XML that is consumed by the provider, the
     * provider must consume the end tag of the extension but not consume
     * any tags that follow it.
     *
     * @param parser The XML parser, set at the start of the element to parse
     * @return A new PacketExtension instance.
     * @throws Exception if a parsing error occurs.
     */
    PacketExtension parseExtension(XmlPullParser parser) throws Exception;

}
