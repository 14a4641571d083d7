/*
 * Stand-in for the MQTT push SDK's HTTP API (com.oblatix.push.sdk); the real server can't be had
 * here. A JDK HTTP server on 127.0.0.1 with a free port, handed to the SDK as initSDK(..., apiUrl).
 * /v1/getClientId gives an app (Basic auth with its key and secret) a new client id and the address
 * of the MQTT broker; /v1/callback takes the log the SDK uploads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushApiServer {

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    private final String brokerUrl;
    private int clientCount;
    /** The logs the SDK uploaded, in order. */
    public final List<String> uploadedLogs = Collections.synchronizedList(new ArrayList<String>());

    public PushApiServer(String appKey, String appSecret, String brokerUrl) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.brokerUrl = brokerUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> params = CloudServer.parseForm(CloudServer.readAll(exchange.getRequestBody()));
        String expected = "Basic " + Base64.getEncoder().encodeToString((appKey + ":" + appSecret).getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        try {
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization")) || !appKey.equals(params.get("appKey"))) {
                reply.put("status", 401);
            } else if ("/v1/getClientId".equals(exchange.getRequestURI().getPath()) && appSecret.equals(params.get("token"))) {
                String clientId;
                synchronized (this) {
                    clientId = "client-" + (++clientCount) + "-" + params.get("mac");
                }
                reply.put("status", 200).put("data", new JSONObject().put("clientId", clientId).put("mqtts", brokerUrl));
            } else if ("/v1/callback".equals(exchange.getRequestURI().getPath())) {
                uploadedLogs.add(params.get("call"));
                reply.put("status", 200);
            } else {
                reply.put("status", 404);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
