/*
 * Stand-in for the cloud REST API server that the SDK posts to; the real one can't be had here.
 * A JDK HTTP server on 127.0.0.1 with a free port, answering from an in-memory table of devices,
 * cameras and cloud files that a test or the example fills. The SDK is pointed at getUrl() through
 * its own setting (LocalInfo's server address). It issues the stream tokens that the stream server
 * (stubs.shadows.ShadowStreamClient) accepts, and passes a camera's video level on to its simulated
 * device (com.dalsabex.CASClient.CASClient).
 */
package stubs;

import com.dalsabex.CASClient.CASClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudServer {

    public static final int OK = 200;
    public static final int TOKEN_INVALID = 10002;
    public static final int CAMERA_NOT_EXIST = 20002;
    public static final int PARAM_ERROR = 10001;

    /** Cloud recordings by fileId, shared with the cloud storage stream (CASClient.cloudReplayStart). */
    private static final Map<String, JSONObject> cloudFilesById = new HashMap<String, JSONObject>();
    /** Stream tokens issued and not yet used, shared with the stream server. */
    private static final Set<String> streamTokens = new HashSet<String>();
    private static int tokenCount;

    private final HttpServer server;
    private final String accessToken;
    private String userName = "user";
    private String pushAddr = "";
    private int pushHttpsPort;
    private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> cameras = new HashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> cloudFiles = new HashMap<String, List<JSONObject>>();

    /** Starts the server; requests must carry this access token. */
    public CloudServer(String accessToken) throws IOException {
        this.accessToken = accessToken;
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

    /** The user the access token belongs to. */
    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    /** The push server's address, which the cloud gives the SDK. */
    public synchronized void setPushServer(String pushAddr, int pushHttpsPort) {
        this.pushAddr = pushAddr;
        this.pushHttpsPort = pushHttpsPort;
    }

    /** The push ticket the server gives a user. */
    public static String ticketOf(String userName) {
        return "ticket-" + userName;
    }

    /** A device, keyed by its "deviceSerial". */
    public synchronized void addDevice(JSONObject device) throws JSONException {
        devices.put(device.getString("deviceSerial"), device);
    }

    /** A camera, keyed by its "cameraId"; its "deviceSerial" names its device. */
    public synchronized void addCamera(JSONObject camera) throws JSONException {
        cameras.put(camera.getString("cameraId"), camera);
    }

    /** A cloud recording of a camera, with 14-digit "startTime" and "stopTime". */
    public synchronized void addCloudFile(String cameraId, JSONObject file) {
        synchronized (cloudFilesById) {
            cloudFilesById.put(file.optString("fileId"), file);
        }
        List<JSONObject> files = cloudFiles.get(cameraId);
        if (files == null) {
            files = new ArrayList<JSONObject>();
            cloudFiles.put(cameraId, files);
        }
        files.add(file);
    }

    /** Whether the cloud storage holds a recording with this fileId. */
    public static boolean hasCloudFile(String fileId) {
        synchronized (cloudFilesById) {
            return cloudFilesById.containsKey(fileId);
        }
    }

    /** Whether the stream server accepts this token; each token is good once. */
    public static boolean useStreamToken(String token) {
        synchronized (streamTokens) {
            return streamTokens.remove(token);
        }
    }

    /** Makes every stream token issued so far invalid, as when they expire. */
    public static void expireStreamTokens() {
        synchronized (streamTokens) {
            streamTokens.clear();
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            JSONObject json = handle(exchange.getRequestURI().getPath(), params);
            if (json == null) {
                status = 404;
                reply = new byte[0];
            } else {
                reply = json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 500;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The reply to a request, or null for a path the server does not serve. */
    private synchronized JSONObject handle(String path, Map<String, String> params) throws JSONException {
        if (!accessToken.equals(params.get("accessToken"))) {
            return result(TOKEN_INVALID, "accessToken invalid");
        }
        switch (path) {
            case "/api/device/detail": {
                JSONObject camera = cameras.get(params.get("cameraId"));
                if (camera == null) {
                    return result(CAMERA_NOT_EXIST, "camera not exist");
                }
                JSONObject device = devices.get(camera.getString("deviceSerial"));
                JSONObject reply = result(OK, "success").put("cameraInfo", camera)
                        .put("device", device == null ? new JSONObject() : device);
                if (device != null && devices.containsKey(device.optString("belongSerial"))) {
                    reply.put("belongDevice", devices.get(device.optString("belongSerial")));
                }
                return reply;
            }
            case "/api/server/info/get":
                return result(OK, "success").put("serverInfo",
                        new JSONObject().put("pushAddr", pushAddr).put("pushHttpsPort", pushHttpsPort));
            case "/api/user/name/get":
                return result(OK, "success").put("userName", userName);
            case "/api/push/ticket/get":
                if (params.get("clientId") == null || params.get("clientId").isEmpty()) {
                    return result(PARAM_ERROR, "clientId is empty");
                }
                return result(OK, "success").put("ticket", ticketOf(params.get("username")));
            case "/api/user/token/get": {
                JSONArray tokens = new JSONArray();
                synchronized (streamTokens) {
                    for (int i = 0; i < 5; i++) {
                        String token = "stream-token-" + (++tokenCount);
                        streamTokens.add(token);
                        tokens.put(token);
                    }
                }
                return result(OK, "success").put("tokens", tokens);
            }
            case "/api/device/videoLevel/set": {
                String serial = params.get("deviceSerial");
                int level = Integer.parseInt(params.get("videoLevel"));
                for (JSONObject camera : cameras.values()) {
                    if (serial.equals(camera.optString("deviceSerial"))
                            && camera.optInt("channelNo") == Integer.parseInt(params.get("channelNo"))) {
                        camera.put("videoLevel", level);
                    }
                }
                CASClient.Device device = CASClient.getInstance().getDevice(serial);
                if (device == null) {
                    return result(CAMERA_NOT_EXIST, "camera not exist");
                }
                device.videoLevel = level;
                return result(OK, "success");
            }
            case "/api/cloud/files/get":
            case "/api/cloud/detail":
                return cloudFiles(params);
            default:
                return null;
        }
    }

    /** The camera's files that overlap [startTime, endTime], oldest first, one page of them. */
    private JSONObject cloudFiles(Map<String, String> params) throws JSONException {
        if (!cameras.containsKey(params.get("cameraId"))) {
            return result(CAMERA_NOT_EXIST, "camera not exist");
        }
        String start = digits(params.get("startTime"));
        String end = digits(params.get("endTime"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<JSONObject> files = cloudFiles.get(params.get("cameraId"));
        for (JSONObject file : files == null ? Collections.<JSONObject>emptyList() : files) {
            if (digits(file.getString("stopTime")).compareTo(start) >= 0
                    && digits(file.getString("startTime")).compareTo(end) <= 0) {
                found.add(file);
            }
        }
        Collections.sort(found, (a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
        int pageSize = Integer.parseInt(params.get("pageSize"));
        int from = Math.min(found.size(), Integer.parseInt(params.get("pageStart")) * pageSize);
        JSONArray results = new JSONArray();
        for (JSONObject file : found.subList(from, Math.min(found.size(), from + pageSize))) {
            results.put(file);
        }
        return result(OK, "success").put("fileCount", found.size()).put("results", results);
    }

    private static JSONObject result(int code, String desc) throws JSONException {
        return new JSONObject().put("resultCode", code).put("resultDesc", desc);
    }

    private static String digits(String time) {
        return time == null ? "" : time.replaceAll("\\D", "");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
