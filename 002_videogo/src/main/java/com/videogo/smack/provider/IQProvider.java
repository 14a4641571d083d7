package com.videogo.smack.provider;

import org.jivesoftware.smack.packet.IQ;

import org.xmlpull.v1.XmlPullParser;

/**
 * An IQProvider parses Information Queries into concrete IQ instances, which provide easy
 * manipulation by applications. XMPP packet parsing is performed by multiple
 * IQProvider instances, each of which is registered with the {@link ProviderManager}.
 *
 */
public interface IQProvider {

    /**
     * Parse the IQ sub-document and create and return an IQ object
     * created from the parsing.<p>
     * <p/>
     * The provider must set the parser position to the end tag of the IQ element.
     * That is, for all the XML that is consumed by the provider, the
     * provider must consume the end tag of the element but not consume
     * any tags that follow it.
     *
     * @param parser The XML parser, set at the start of the element to parse
     * @return A new IQ instance.
     * @throws Exception if a parsing error occurs.
     */
    IQ parseIQ(XmlPullParser parser) throws Exception;

}
