/*
 * Stand-in for the vendor's native cloud access (CAS) client and the devices behind it; the real
 * library can't be had here. Pure Java, in-process.
 */
package com.dalsabex.CASClient;

import android.content.Context;

public class CASClient {

    private static CASClient instance;

    public static synchronized CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    /** The hardware code comes from the native library, which is not loaded here. */
    public String getHardwareCodeFromware(Context context, String md5Serial, String md5Cpu) {
        throw new UnsatisfiedLinkError("libCASClient is not available");
    }
}
