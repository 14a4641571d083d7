/*
 * Drives the push SDK end to end under Robolectric. Each test gets a fresh MQTT broker, a push API
 * server pointed at that broker, and a launcher that runs the service, and all three are torn down
 * afterwards. Received messages are read back as the SDK's broadcast intents. Publishes come from
 * a separate short-lived MQTT client, so every delivery passes through the broker.
 */
package com.oblatix.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.oblatix.push.sdk.service.MQTTService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import stubs.PushApiServer;
import stubs.shadows.MqttBroker;
import stubs.shadows.ServiceLauncher;

/** The MQTT push SDK against the real broker and the push API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OblatixPushSDKTest {

    private Application app;
    private MqttBroker broker;
    private PushApiServer api;
    private ServiceLauncher service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        broker = new MqttBroker();
        // The API server gets the broker's URL and the same two credentials the test later passes
        // to initSDK.
        api = new PushApiServer("ak", "as", broker.getUrl());
        service = new ServiceLauncher(app);
    }

    @After
    public void tearDown() {
        // Reverse order of setUp: the service goes first, then the servers it talks to.
        service.destroy();
        api.stop();
        broker.stop();
    }

    /**
     * Collects the MESSAGE_INFO extra of each broadcast carrying the SDK's message action, in
     * broadcast order; other broadcasts are skipped.
     */
    private List<String> messages() {
        List<String> messages = new ArrayList<String>();
        // a copy: the MQTT client's thread may broadcast meanwhile
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (OblatixPushSDK.MEASSGE_ACTION.equals(intent.getAction())) {
                messages.add(intent.getStringExtra(OblatixPushSDK.MESSAGE_INFO));
            }
        }
        return messages;
    }

    private void publish(String topic, String payload) throws Exception {
        // A nanoTime-based client ID keeps each publisher distinct, since an MQTT broker drops an
        // existing session when another client connects with the same ID.
        MqttClient publisher = new MqttClient(broker.getUrl(), "publisher-" + System.nanoTime(), new MemoryPersistence());
        publisher.connect();
        // QoS 1 and not retained: a message published while nobody is subscribed is not kept for
        // later subscribers, which the checks for absent messages rely on.
        publisher.publish(topic, payload.getBytes("UTF-8"), 1, false);
        publisher.disconnect();
        publisher.close();
    }

    @Test
    public void clientIdSubscribeSwitchAccountAndStop() throws Exception {
        // An empty app key must not start the service.
        OblatixPushSDK.initSDK(app, "", "as", api.getUrl());
        assertNull(shadowOf(app).getNextStartedService());

        OblatixPushSDK.initSDK(app, "ak", "as", api.getUrl());
        OblatixPushSDK.startPushServer(app);
        // One-element array so the lambda can hand the ID back; it is filled asynchronously, hence
        // runUntil.
        final String[] clientId = new String[1];
        OblatixPushSDK.getClientId(app, id -> clientId[0] = id);
        assertTrue(service.runUntil(() -> clientId[0] != null));
        assertTrue(clientId[0].startsWith("client-"));

        OblatixPushSDK.subcribePrivateTopic(app, "T1");
        // Lets the subscription reach the broker first, because a non-retained publish to a topic
        // with no subscriber is lost.
        service.settle();
        // The same payload twice yields one broadcast; the exact count of 2 asserted later, after
        // settle, shows the copy never arrives late.
        publish("/ak/ticket/T1", "{\"t\":1001,\"ext\":\"e1\",\"msg\":\"hello\"}");
        publish("/ak/ticket/T1", "{\"t\":1001,\"ext\":\"e1\",\"msg\":\"hello\"}");
        assertTrue(service.runUntil(() -> messages().size() == 1));

        // another account: only its ticket's messages arrive
        OblatixPushSDK.switchAccount(app);
        OblatixPushSDK.subcribePrivateTopic(app, "T2");
        service.settle();
        // Expects only the T2 message (t 1003) to bring the total to 2, so the T1 publish is never
        // broadcast.
        publish("/ak/ticket/T1", "{\"t\":1002}");
        publish("/ak/ticket/T2", "{\"t\":1003}");
        assertTrue(service.runUntil(() -> messages().size() == 2));
        service.settle();
        assertEquals(2, messages().size());
        assertTrue(messages().get(1).contains("1003"));

        // the hourly log upload: one line a message
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the send-log alarm by handing its saved intent straight to the service instead of
        // waiting for the alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (MQTTService.ACTION_SENDLOG.equals(intent.getAction())) {
                service.deliver(intent);
            }
        }
        assertTrue(service.runUntil(() -> !api.uploadedLogs.isEmpty()));
        // Each uploaded entry starts with the message's t value and a colon, and entries are
        // joined by semicolons: 1001 first, 1003 later.
        assertTrue(api.uploadedLogs.get(0), api.uploadedLogs.get(0).startsWith("1001:"));
        assertTrue(api.uploadedLogs.get(0).contains(";1003:"));

        // the system destroys the service, then push is stopped: the service that takes the stop
        // does not connect again
        service.destroy();
        // isStartPush must read false at once, and a T2 publish after settle must leave the count
        // at 2.
        OblatixPushSDK.stopPushServer(app);
        assertFalse(OblatixPushSDK.isStartPush(app));
        service.settle();
        publish("/ak/ticket/T2", "{\"t\":1004}");
        service.settle();
        assertEquals(2, messages().size());
    }
}
