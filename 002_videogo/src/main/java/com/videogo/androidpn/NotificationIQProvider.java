/*
 * Turns the children of a notification element into a NotificationIQ, with one setter per known
 * tag.
 */
package com.videogo.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a &lt;notification xmlns="androidpn:iq:notification"&gt; element into a NotificationIQ.
 */
public class NotificationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();
        // Reads events until the notification end tag or the end of the document, so an unclosed
        // element still returns what was read.
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Any other child tag is skipped without reading its text, and its events simply
                // pass through the loop.
                if ("id".equals(name)) {
                    // nextText consumes the text and moves onto the child's end tag; a repeated
                    // tag overwrites the earlier value.
                    notification.setId(parser.nextText());
                } else if ("apiKey".equals(name)) {
                    notification.setApiKey(parser.nextText());
                } else if ("title".equals(name)) {
                    notification.setTitle(parser.nextText());
                } else if ("message".equals(name)) {
                    notification.setMessage(parser.nextText());
                } else if ("uri".equals(name)) {
                    notification.setUri(parser.nextText());
                } else if ("ext".equals(name)) {
                    notification.setExt(parser.nextText());
                }
            } else if ((eventType == XmlPullParser.END_TAG && NotificationIQ.ELEMENT.equals(parser.getName()))
                    || eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return notification;
    }
}
