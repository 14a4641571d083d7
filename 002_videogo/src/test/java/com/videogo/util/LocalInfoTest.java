/*
 * Checks that LocalInfo keeps its settings in the "videoGo" shared preferences and reads them back
 * in a fresh instance, that the stored password is not the plain text and can't be read under
 * another Android ID, how the hardware code is derived, and that UrlManager builds its URL table
 * from the server address. A "restart" clears LocalInfo's static singleton by reflection, so the
 * next init() has to load everything from the stored preferences rather than from memory.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.videogo.constant.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class LocalInfoTest {

    /** A new process: the next init() builds the settings from what is stored. */
    static LocalInfo restart(Application app) throws Exception {
        Field field = LocalInfo.class.getDeclaredField("instance");
        field.setAccessible(true);
        // instance is static, so set takes null as its target object; the next getInstance() then
        // returns the object that init() builds.
        field.set(null, null);
        LocalInfo.init(app);
        return LocalInfo.getInstance();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x pads the digest to 32 hex digits, since BigInteger drops leading zero bytes; the
        // signum 1 keeps a digest with its top bit set positive.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void storesSettingsAndLoadsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalInfo info = restart(app);
        assertFalse(info.getIsLogin());

        info.setLoginInfo("alice", "s3cret");
        info.setAccessToken("token-1");
        info.setLimitFlow(9);
        info.setFilePath("/sdcard/Captures");
        // Null arguments leave the stored name and password in place: after the restart below both
        // are still "alice" and "s3cret".
        info.setLoginInfo(null, null);

        SharedPreferences prefs = app.getSharedPreferences("videoGo", 0);
        String stored = prefs.getString(LocalInfo.PASSWORD, null);
        // The stored form differs from the plain text, while the in-memory getter still gives the
        // plain password.
        assertNotEquals("s3cret", stored);
        assertEquals("s3cret", info.getPassword());

        LocalInfo again = restart(app);
        assertEquals("alice", again.getUserName());
        assertEquals("s3cret", again.getPassword());
        assertEquals("token-1", again.getAccessToken());
        assertEquals(9, again.getLimitFlow());
        assertEquals("/sdcard/Captures", again.getFilePath());
        assertTrue(again.getIsLogin());

        // the password was encrypted with the device's Android ID: another ID can't read it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        // Under a different ID the password comes back as an empty string, not null and not the
        // old value.
        assertEquals("", restart(app).getPassword());
    }

    @Test
    public void derivesHardwareCodeAndName() throws Exception {
        LocalInfo info = restart(RuntimeEnvironment.getApplication());
        String zeros = "0000000000000000";
        String cpu = Utils.getCPUSerial();
        // The expected code is the MD5 over three concatenated 32-digit MD5 digests; the third is
        // taken from the CPU serial, or from the 16 zeros when the serial is empty.
        String expected = md5(md5(zeros) + md5(zeros) + md5(cpu.isEmpty() ? zeros : cpu));
        assertEquals(expected, info.getHardwareCode());
        assertEquals("cm9ib2xlY3RyaWM=", info.getHardwareName());
    }

    @Test
    public void urlTableFollowsServerAddress() throws Exception {
        LocalInfo info = restart(RuntimeEnvironment.getApplication());
        // The address is set before UrlManager.init, so the table built there reflects the new
        // host.
        info.setServAddr("https://test2.cloud.example:8443");
        UrlManager.init(RuntimeEnvironment.getApplication());
        UrlManager urls = UrlManager.getInstance();
        assertEquals("https://test2auth.camsvc.example", urls.getUrl(UrlManager.URL_AUTH));
        assertEquals("http://m.camsvc.example/help/", urls.getUrl(UrlManager.URL_HELP));
        // A key with no entry in the table gives null.
        assertNull(urls.getUrl(0x7fff0000));
    }
}
