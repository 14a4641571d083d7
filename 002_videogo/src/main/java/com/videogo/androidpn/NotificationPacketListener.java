/*
 * Smack packet listener that turns each NotificationIQ whose child XML carries the notification
 * namespace into a NOTIFICATION_RECEIVED_ACTION broadcast. The id, API key, message and extension
 * go in as extras, and the broadcast is limited to the app's own package through the context
 * XmppManager supplies. Other packets are only logged.
 */
package com.videogo.androidpn;

import android.content.Intent;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import com.videogo.util.LogUtil;

/**
 * A class to listening for interesting packets.
 * 
 */
public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LogUtil.debugLog(LOGTAG, "NotificationPacketListener.processPacket()...");
		LogUtil.debugLog(LOGTAG, "packet.toXML()=" + packet.toXML());

		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			// The namespace test is a substring match on the whole child element XML, not an exact
			// namespace comparison.
			if (notification.getChildElementXML().contains(NotificationIQ.NAMESPACE)) {
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationMessage = notification.getMessage();
				String notificationExt = notification.getExt();

				// Broadcast the notification so that registered receivers can handle it.
				Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
				// setPackage keeps the broadcast inside this app, so only its own receivers get
				// the notification text.
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("NOTIFICATION_ID", notificationId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				intent.putExtra("NOTIFICATION_EXT", notificationExt);
				xmppManager.getContext().sendBroadcast(intent);

			}
		}
	}

}
