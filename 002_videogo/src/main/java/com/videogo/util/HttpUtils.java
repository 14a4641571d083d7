/*
 * Holds one lazily created instance and sends GET requests over HttpURLConnection. Each call
 * returns the whole response body as trimmed UTF-8 text, or null on any I/O failure, and the
 * connection is disconnected afterwards in every case.
 */
package com.videogo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTPS requests to the push server
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * 15 seconds in milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static HttpUtils instance = null;

    /**
     * synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /** GET 请求，返回去掉首尾空白的应答，失败时为 null */
    public String httpsSend(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Throws IOException for an HTTP error status, which ends in the null return.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoding waits until the whole body is read, so a multi-byte character split across
            // two buffer reads stays intact.
            return body.toString("UTF-8").trim();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "httpsSend failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
