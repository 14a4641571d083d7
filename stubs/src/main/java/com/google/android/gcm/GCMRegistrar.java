/*
 * Stand-in for the GCM client library (Google Cloud Messaging, discontinued; no Maven artifact).
 * There are no Google services here: like the real library on a device without them,
 * checkDevice refuses, so the app falls back to its own push. The registration state is kept in
 * the app's SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

    private static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Throws UnsupportedOperationException when the device has no Google services. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Does nothing in this stub, unlike the GCM library, which throws IllegalStateException when
     * the manifest lacks its required permissions or receiver.
     */
    public static void checkManifest(Context context) {
    }

    /** The registration id, "" when not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** Asks Google services for a registration id; without them no answer comes. */
    public static void register(Context context, String... senderIds) {
    }

    public static void unregister(Context context) {
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    public static void onDestroy(Context context) {
    }
}
