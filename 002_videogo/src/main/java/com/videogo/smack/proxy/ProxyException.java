/*
 * IOException for proxy failures. Its message is the proxy type's toString followed by a detail
 * and a cause, just a detail, or "Unknown Error" when there is no detail. A null type throws
 * NullPointerException, because toString is called on it.
 */
package com.videogo.smack.proxy;

import org.jivesoftware.smack.proxy.ProxyInfo;

import java.io.IOException;

public class ProxyException extends IOException {

    public ProxyException(ProxyInfo.ProxyType type, String ex, Throwable cause) {
        super("Proxy Exception " + type.toString() + " : " + ex + ", " + cause);
    }

    public ProxyException(ProxyInfo.ProxyType type, String ex) {
        super("Proxy Exception " + type.toString() + " : " + ex);
    }

    public ProxyException(ProxyInfo.ProxyType type) {
        super("Proxy Exception " + type.toString() + " : " + "Unknown Error");
    }

}
