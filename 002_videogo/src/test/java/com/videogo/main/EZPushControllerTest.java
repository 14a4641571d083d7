/*
 * Tests EZPushController end to end with a local CloudServer that knows the user alice, an MQTT
 * broker, and a push API server. The push API server is set up with the same app key and secret as
 * the push SDK and hands out the broker's URL. Starting the controller should store alice's login
 * ticket. A message published to that ticket's topic should then be broadcast inside the
 * application as a push message intent. Stopping the controller should leave the SDK reporting
 * that push is not started.
 */
package com.videogo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CloudServer;
import stubs.PushApiServer;
import stubs.shadows.MqttBroker;
import stubs.shadows.ServiceLauncher;

/** MQTT push bound to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class EZPushControllerTest {

    private Application app;
    private CloudServer cloud;
    private MqttBroker broker;
    private PushApiServer pushApi;
    private ServiceLauncher service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer("token-push");
        cloud.setUserName("alice");
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-push");
        broker = new MqttBroker();
        // The key "ak" and secret "as" must match the values passed to initSDK, and the broker URL
        // is what clients are given to connect to.
        pushApi = new PushApiServer("ak", "as", broker.getUrl());
        service = new ServiceLauncher(app);
        OblatixPushSDK.initSDK(app, "ak", "as", pushApi.getUrl());
    }

    @After
    public void tearDown() {
        // Tear-down undoes setUp in reverse order, stopping the service before the servers it
        // talks to.
        service.destroy();
        pushApi.stop();
        broker.stop();
        cloud.stop();
    }

    /**
     * Counts broadcast message intents whose MESSAGE_INFO mentions "alice", so only the published
     * "for alice" payload counts.
     */
    private int messages() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (OblatixPushSDK.MEASSGE_ACTION.equals(intent.getAction())
                    && intent.getStringExtra(OblatixPushSDK.MESSAGE_INFO).contains("alice")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bindsPushToTheAccount() throws Exception {
        EZPushController controller = new EZPushController(app, OblatixAPI.getInstance());
        controller.startPushService();
        // the controller got a client id and the account's ticket, and subscribed to it
        assertTrue(service.runUntil(() -> CloudServer.ticketOf("alice").equals(OblatixPushUtils.getLoginTicket(app))));
        // settle is called before the publisher connects, so the controller's subscription is in
        // place when the message arrives.
        service.settle();
        MqttClient publisher = new MqttClient(broker.getUrl(), "cloud-publisher", new MemoryPersistence());
        publisher.connect();
        // The topic is "/" + app key + "/ticket/" + alice's ticket, published at QoS 1 and not
        // retained.
        publisher.publish("/ak/ticket/" + CloudServer.ticketOf("alice"), "{\"t\":7,\"msg\":\"for alice\"}".getBytes("UTF-8"), 1, false);
        publisher.disconnect();
        assertTrue(service.runUntil(() -> messages() == 1));

        controller.stopPushService();
        service.settle();
        // After stopPushService and settle, the SDK reports push as not started.
        assertEquals(false, OblatixPushSDK.isStartPush(app));
    }
}
