/*
 * Posts a URL-encoded form to the server address from OblatixAPI plus a path, reads the whole
 * reply as UTF-8 text and hands it to a BaseResponse parser, blocking the calling thread. An
 * IOException becomes InnerException with INNER_NETWORK_CONNECT_FAIL. A JSONException from the
 * parser becomes InnerException with INNER_PARAM_ERROR. A BaseException from the parser passes
 * through unchanged.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.LogUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 向云端服务器（OblatixAPI.getServerUrl()）POST 表单并解析应答，阻塞调用
 */
public class RestfulUtils {

    private static final String TAG = "RestfulUtils";

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still share
     * one instance.
     */
    private static RestfulUtils instance = null;

    /**
     * 30 seconds in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static synchronized RestfulUtils getInstance() {
        if (instance == null) {
            instance = new RestfulUtils();
        }
        return instance;
    }

    /**
     * Returns whatever parser.paser returns, which for some parsers is null even on success.
     */
    public Object postData(List<NameValuePair> params, String path, BaseResponse parser) throws BaseException {
        if (params == null) {
            throw new InnerException("input param error", InnerException.INNER_PARAM_ERROR);
        }
        String body;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair nvp : params) {
                // Pairs are joined with '&'. For example, [(a,1),(b,"x y")] gives a=1&b=x+y, and a
                // null value is sent as an empty value, such as b=.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(nvp.getName(), "UTF-8")).append('=')
                        .append(nvp.getValue() == null ? "" : URLEncoder.encode(nvp.getValue(), "UTF-8"));
            }
            // The path is appended to the server URL exactly as given, with no separator added.
            HttpURLConnection connection = (HttpURLConnection) new URL(OblatixAPI.getInstance().getServerUrl() + path)
                    .openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                // Writing through getOutputStream with output enabled makes HttpURLConnection send
                // a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // For an HTTP error status, getInputStream throws IOException, so server errors
                // also end up as a network failure below.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4 KB chunks until read reports the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
                in.close();
                body = data.toString("UTF-8");
            } finally {
                // Runs on both success and failure, so the connection is always released.
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "post " + path + " failed", e);
            throw new InnerException("network connect fail", InnerException.INNER_NETWORK_CONNECT_FAIL);
        }
        // Logs the full reply body at debug level.
        LogUtil.debugLog(TAG, "reponse:" + body);
        try {
            // The parser checks the status code first and throws BaseException on a non-success
            // code.
            return parser.paser(body);
        } catch (JSONException e) {
            throw new InnerException("json error: " + e.getMessage(), InnerException.INNER_PARAM_ERROR);
        }
    }
}
