/*
 * Sends one form-encoded POST to the push server and turns its answer into a JSONObject; the base
 * URL is a mutable static, so each call goes to whatever address was set last. A failed
 * connection, an error status and an answer that does not parse all end in a null return, logged
 * only while debug logging is on.
 */
package com.oblatix.push.sdk.net;

import com.oblatix.push.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The push server's HTTP API: form POSTs to CLIENT_SERVICE_URL + path, JSON answers.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15 * 1000;

    /** The push server; OblatixPushSDK.initSDK(..., apiUrl) replaces it. */
    public static String CLIENT_SERVICE_URL = "https://push.oblatix.example";

    /**
     * Posts the parameters (null values left out) with the Authorization header; the answer's JSON,
     * or null when the request fails or the answer is not JSON.
     */
    public static JSONObject post(String path, Map params, String authorization) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // params must not be null, since only IOException and JSONException are caught;
            // entries with a null key or value are skipped, so {a=1, b=null, c="x y"} becomes
            // a=1&c=x+y, and an empty map posts an empty body.
            for (Object entry : params.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey().toString(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(CLIENT_SERVICE_URL + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // The body is written and closed before the answer is read; getInputStream throws
            // IOException for an error status, which ends in the null return.
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException e) {
            Logger.d(TAG, "post " + path + " failed: " + e);
            return null;
        } catch (JSONException e) {
            Logger.d(TAG, "post " + path + " answer is not JSON");
            return null;
        } finally {
            // Runs on every path, the null returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
