/*
 * Holds the six text fields of a push notification and writes them back as the IQ child element.
 * NotificationIQProvider fills it from incoming XML using the same element and tag names.
 */
package com.videogo.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import java.io.Serializable;

/**
 * A notification pushed by the XMPP server: &lt;notification xmlns="androidpn:iq:notification"&gt; with
 * id, apiKey, title, message, uri and ext.
 */
public class NotificationIQ extends IQ implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared with NotificationIQProvider, which stops reading at the end tag of this name.
     */
    public static final String ELEMENT = "notification";
    public static final String NAMESPACE = "androidpn:iq:notification";

    private String id;
    private String apiKey;
    private String title;
    private String message;
    private String uri;
    private String ext;

    @Override
    public String getChildElementXML() {
        // Fields are written in a fixed order, id first and ext last; for example, with only id
        // "7" set the result is the opening tag, then <id>7</id>, then the closing tag.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        append(buf, "id", id);
        append(buf, "apiKey", apiKey);
        append(buf, "title", title);
        append(buf, "message", message);
        append(buf, "uri", uri);
        append(buf, "ext", ext);
        buf.append("</").append(ELEMENT).append("> ");
        return buf.toString();
    }

    /**
     * A null field writes no tag at all, while an empty string writes an empty pair; values are
     * escaped, so a message "a<b" stays well-formed.
     */
    private static void append(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</").append(name).append(">");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
