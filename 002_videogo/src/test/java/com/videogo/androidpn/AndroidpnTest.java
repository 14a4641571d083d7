/*
 * Robolectric tests of the push client against local stub cloud and push servers. LocalInfo points
 * at the stub cloud, which names the stub push server, and a local receiver records the status
 * broadcasts. ServiceLauncher runs the services, so each step can wait with runUntil for a status,
 * a login or a notification. One test falls back from GCM to XMPP, receives pushes, survives a
 * network drop and restarts with a keep-alive. The other checks the report and logout requests and
 * a refused session.
 */
package com.videogo.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import stubs.CloudServer;
import stubs.PushServer;
import stubs.shadows.ServiceLauncher;

/** XMPP push, its status and network handling, and the GCM fall-back. */
@RunWith(RobolectricTestRunner.class)
public class AndroidpnTest {

    private Application app;
    private CloudServer cloud;
    private PushServer push;
    private ServiceLauncher services;
    /**
     * Status suffixes in arrival order; cleared before a step so that a wait sees only statuses
     * sent after it.
     */
    private final List<String> statuses = new CopyOnWriteArrayList<String>();
    /**
     * The network active at setUp; network(true) puts it back.
     */
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The push stub, the cloud stub and the access token share one session string; a push
        // server holding another string refuses registration, as the second test shows.
        push = new PushServer("token-xmpp");
        // the device trusts the push server's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(PushServer.sslContext().getSocketFactory());
        cloud = new CloudServer("token-xmpp");
        // The cloud stub hands out this HTTPS host and port as the push server's address.
        cloud.setPushServer(push.getHttpsHost(), push.getHttpsPort());
        LocalInfo.init(app);
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-xmpp");
        LocalInfo.getInstance().setUserName("alice");
        services = new ServiceLauncher(app);
        online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        IntentFilter filter = new IntentFilter();
        // Listens for the five status actions, which all share one prefix.
        for (String status : new String[] {"CONNECTED", "LOGINED", "DISCONNECT", "RECONNECTING", "CONNECT_FAILED"}) {
            filter.addAction("org.androidpn.client.ANDROIDPN_STATUS_" + status);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the part after the prefix, e.g. LOGINED.
                statuses.add(intent.getAction().substring("org.androidpn.client.ANDROIDPN_STATUS_".length()));
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        // Both tests set the GCM flag; it is reset, and the services are destroyed before the
        // servers stop.
        LocalInfo.getInstance().setGCMRunning(false);
        services.destroy();
        push.stop();
        cloud.stop();
    }

    private String deviceToken() {
        // The token saved by the client, or "" when there is none, which the unregister check
        // relies on.
        return app.getSharedPreferences("androidpn", Context.MODE_PRIVATE).getString("DEVICE_TOKEN", "");
    }

    private Intent notification(String id) {
        // a copy: the push service's thread may broadcast meanwhile
        List<Intent> broadcasts = new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
        // Returns the first matching broadcast, or null while none has arrived, so it can serve as
        // a runUntil condition.
        for (Intent intent : broadcasts) {
            if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(intent.getAction())
                    && id.equals(intent.getStringExtra("NOTIFICATION_ID"))) {
                return intent;
            }
        }
        return null;
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the connectivity broadcast makes the client react.
        shadowOf(manager).setActiveNetworkInfo(connected ? online : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void xmppPushFromGcmFallBackToStop() throws Exception {
        // no Google services: GCM falls back to XMPP
        LocalInfo.getInstance().setGCMRunning(true);
        // With the GCM flag set, starting the push service must clear the flag and log in over
        // XMPP, with a register request of type=1 as its first request.
        AndroidpnUtils.startPushServer(app);
        assertTrue(services.runUntil(() -> statuses.contains("LOGINED")));
        assertFalse(LocalInfo.getInstance().getGCMRunning());
        assertTrue(push.isLoggedIn(deviceToken()));
        assertTrue(push.requests.get(0).startsWith("action=register&username=alice&type=1"));

        // a notification from the server arrives as the broadcast
        assertTrue(push.push(deviceToken(), "42", "key1", "hello", "{\"a\":1}"));
        assertTrue(services.runUntil(() -> notification("42") != null));
        Intent received = notification("42");
        assertEquals("42", received.getStringExtra("NOTIFICATION_ID"));
        assertEquals("key1", received.getStringExtra("NOTIFICATION_API_KEY"));
        assertEquals("hello", received.getStringExtra("NOTIFICATION_MESSAGE"));
        assertEquals("{\"a\":1}", received.getStringExtra("NOTIFICATION_EXT"));

        // Cleared so that CONNECTED must come from the reply to the status request, not from an
        // earlier broadcast.
        statuses.clear();
        BroadcastUtil.sendBroadcast(app, "org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS");
        assertTrue(services.runUntil(() -> statuses.contains("CONNECTED")));

        // the network goes and comes back: disconnect, then reconnect
        String token = deviceToken();
        network(false);
        assertTrue(services.runUntil(() -> !push.isLoggedIn(token)));
        network(true);
        // Reconnecting must report RECONNECTING and log in again under the token saved by then.
        assertTrue(services.runUntil(() -> statuses.contains("RECONNECTING") && push.isLoggedIn(deviceToken())));

        AndroidpnUtils.stopPushServer(app);
        // stopPushServer must end the session on the push server.
        assertTrue(services.runUntil(() -> !push.isLoggedIn(deviceToken())));

        // the stopped service is destroyed, as Android does after stopSelf; a new start in the same
        // process logs in and stays logged in past the new service's keep-alive
        services.destroy();
        statuses.clear();
        AndroidpnUtils.startPushServer(app);
        assertTrue(services.runUntil(() -> statuses.contains("LOGINED") && push.isLoggedIn(deviceToken())));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each alarm whose intent ends in .KEEP_ALIVE is delivered straight to the service instead
        // of waiting for it to fire.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent keepAlive = shadowOf(alarm.operation).getSavedIntent();
            if (keepAlive.getAction().endsWith(".KEEP_ALIVE")) {
                services.deliver(keepAlive);
            }
        }
        // Once pending work settles, the session from the restart must still be logged in and
        // still receive pushes.
        services.settle();
        assertTrue(push.isLoggedIn(deviceToken()));
        assertTrue(push.push(deviceToken(), "43", "key1", "again", "{}"));
        assertTrue(services.runUntil(() -> notification("43") != null));
        AndroidpnUtils.stopPushServer(app);
    }

    @Test
    public void registerAndUnregisterAtThePushServer() throws Exception {
        // a GCM client reports its one type, 4
        LocalInfo.getInstance().setGCMRunning(true);
        // With the GCM flag set, registering saves the token and sends a report with type=4 and no
        // type=1.
        AndroidpnUtils.registerPushAccount(app, "gcm-token-1");
        assertEquals("gcm-token-1", deviceToken());
        String report = push.requests.get(push.requests.size() - 1);
        assertTrue(report.startsWith("action=report"));
        // The request itself is the assertion message, so a failure shows it.
        assertTrue(report, report.contains("&type=4&") && !report.contains("type=1"));
        // Unregistering clears the saved token to "" and ends with a logout request.
        AndroidpnUtils.unregisterPushAccount(app);
        assertEquals("", deviceToken());
        assertTrue(push.requests.get(push.requests.size() - 1).startsWith("action=logout"));

        // a push server that does not know the user's session refuses
        PushServer other = new PushServer("another-session");
        // The cloud now names a push server with another session, so registration must fail with
        // an IOException whose message carries error code 100.
        cloud.setPushServer(other.getHttpsHost(), other.getHttpsPort());
        try {
            AndroidpnUtils.registerPushAccount(app, "gcm-token-2");
            fail();
        } catch (IOException e) {
            assertEquals("Post failed with error code 100,session invalid", e.getMessage());
        } finally {
            // Stopped in finally so the extra server ends even when an assertion fails.
            other.stop();
        }
    }
}
