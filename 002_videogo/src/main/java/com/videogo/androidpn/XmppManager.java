/*
 * Holds the current XMPP connection and two listeners but performs no network work itself.
 * Connect, disconnect and recovery from a dropped connection only send in-app broadcast actions.
 * The receiver set up in the constructor handles those actions and stores the connection through
 * setConnection. Registration is read from shared preferences, and keep-alives are presence
 * packets sent on the stored connection.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * The XMPP connection of the push service: connecting, logging in and reconnecting run in
 * XmppConnectReceiver, which this manager drives through in-app broadcasts.
 */
public class XmppManager {

    private final NotificationService notificationService;
    private final PacketListener notificationPacketListener;
    private final ConnectionListener connectionListener;
    /**
     * Volatile so that a connection set on one thread is seen by others; readers copy it to a
     * local once, so the null check and the later calls see the same object.
     */
    private volatile XMPPConnection connection;

    public XmppManager(NotificationService notificationService) {
        this.notificationService = notificationService;
        notificationPacketListener = new NotificationPacketListener(this);
        // Only an error close reacts; a normal close and the reconnection callbacks do nothing.
        connectionListener = new ConnectionListener() {
            @Override
            public void connectionClosed() {
            }

            /** A dropped connection: report it and reconnect. */
            @Override
            public void connectionClosedOnError(Exception e) {
                // The status broadcast goes first, then the reconnect request.
                BroadcastUtil.sendBroadcast(getContext(), "org.androidpn.client.ANDROIDPN_STATUS_DISCONNECT");
                BroadcastUtil.sendBroadcast(getContext(), "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
            }

            @Override
            public void reconnectingIn(int seconds) {
            }

            @Override
            public void reconnectionSuccessful() {
            }

            @Override
            public void reconnectionFailed(Exception e) {
            }
        };
        // Passes the service and this manager to the receiver that the broadcasts below are
        // addressed to.
        XmppConnectReceiver.initInstance(notificationService, this);
    }

    public Context getContext() {
        return notificationService;
    }

    /**
     * Returns at once; whether login succeeded shows only later, in isAuthenticated.
     */
    public void connect() {
        BroadcastUtil.sendBroadcast(getContext(), "org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
    }

    public void disconnect() {
        BroadcastUtil.sendBroadcast(getContext(), "org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT");
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    public boolean isConnected() {
        XMPPConnection c = connection;
        return c != null && c.isConnected();
    }

    public boolean isAuthenticated() {
        XMPPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    /** Whether the push server gave this device an account (device token and XMPP host). */
    public boolean isRegistered() {
        SharedPreferences preferences = notificationService.getSharedPreferences();
        // Both the device token and the XMPP host must be non-empty; a missing key counts as
        // empty.
        return !TextUtils.isEmpty(preferences.getString("DEVICE_TOKEN", ""))
                && !TextUtils.isEmpty(preferences.getString("XMPP_HOST", ""));
    }

    /** Drops the account, so the next login registers again. */
    public void reregisterAccount() {
        AndroidpnUtils.removePushAccount(notificationService.getSharedPreferences());
    }

    /**
     * Throws unless logged in, so an IllegalStateException rather than a network error signals a
     * missing login.
     */
    public void sendKeepAlive() throws Exception {
        if (!isAuthenticated()) {
            throw new IllegalStateException("not logged in");
        }
        connection.sendPacket(new Presence(Presence.Type.available));
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public PacketListener getNotificationPacketListener() {
        return notificationPacketListener;
    }
}
