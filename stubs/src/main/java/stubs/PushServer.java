/*
 * Stand-in for the XMPP push servers (androidpn); the real ones can't be had here. Two servers on
 * 127.0.0.1 with free ports and the self-signed certificate in push-server.p12: the "leader"
 * HTTPS API /inter.do (register, getAddress, report, logout; answers "code,value" as the push
 * client reads them) and a small XMPP server (STARTTLS required, iq:auth login) that sends a
 * logged-in device the androidpn:iq:notification IQs that push() gives it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class PushServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final String accessToken;
    private final SSLContext sslContext;
    private final HttpsServer https;
    private final ServerSocket xmpp;
    private int tokenCount;
    /** The /inter.do requests, as query strings, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> registeredTokens = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Session> sessions = new HashMap<String, Session>();

    /** Starts both servers; requests must carry this access token as their sessionid. */
    public PushServer(String accessToken) throws Exception {
        this.accessToken = accessToken;
        sslContext = sslContext();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/inter.do", this::interDo);
        https.start();
        xmpp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "PushServer-xmpp");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The server's certificate and key; also what a client trusts to reach it. */
    public static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = PushServer.class.getResourceAsStream("/stubs/push-server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    public String getHttpsHost() {
        return "127.0.0.1";
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public int getXmppPort() {
        return xmpp.getLocalPort();
    }

    public void stop() throws IOException {
        https.stop(0);
        xmpp.close();
        synchronized (sessions) {
            for (Session session : sessions.values()) {
                session.close();
            }
        }
    }

    private void interDo(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        String action = params.get("action");
        String token = params.get("token");
        if (!accessToken.equals(params.get("sessionid"))) {
            reply = "100,session invalid";
        } else if ("register".equals(action) && token != null && !token.isEmpty() && !"''".equals(token)) {
            registeredTokens.add(token);
            reply = "1";
        } else if ("register".equals(action)) {
            String deviceToken;
            synchronized (this) {
                deviceToken = "devtoken-" + (++tokenCount);
            }
            registeredTokens.add(deviceToken);
            reply = "1," + deviceToken;
        } else if ("getAddress".equals(action)) {
            reply = "1,127.0.0.1:" + getXmppPort();
        } else if ("report".equals(action)) {
            reply = "1";
        } else if ("logout".equals(action) && registeredTokens.remove(params.get("deviceid"))) {
            reply = "1";
        } else {
            reply = "101,unknown request";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Whether a device with this token is logged in over XMPP. */
    public boolean isLoggedIn(String deviceToken) {
        synchronized (sessions) {
            Session session = sessions.get(deviceToken.toLowerCase());
            return session != null && !session.closed;
        }
    }

    /** Sends a notification to the device; false when it is not logged in. */
    public boolean push(String deviceToken, String id, String apiKey, String message, String ext) throws IOException {
        Session session;
        synchronized (sessions) {
            session = sessions.get(deviceToken.toLowerCase());
        }
        if (session == null || session.closed) {
            return false;
        }
        session.send("<iq type=\"set\" id=\"push-" + escape(id) + "\" to=\"" + escape(deviceToken) + "@127.0.0.1/VideoGo\">"
                + "<notification xmlns=\"androidpn:iq:notification\"><id>" + escape(id) + "</id><apiKey>" + escape(apiKey)
                + "</apiKey><title></title><message>" + escape(message) + "</message><uri></uri><ext>" + escape(ext)
                + "</ext></notification></iq>");
        return true;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void accept() {
        while (!xmpp.isClosed()) {
            try {
                final Socket socket = xmpp.accept();
                Thread thread = new Thread(() -> new Session(socket).run(), "PushServer-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's XMPP stream. */
    private class Session {
        private static final String STREAM_HEADER = "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' from='127.0.0.1' id='%s' version='1.0'>";
        private Socket socket;
        private Reader in;
        private Writer out;
        private final StringBuilder buffer = new StringBuilder();
        private String user;
        private volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                open(socket);
                readUntil("<stream:stream", ">");
                send(String.format(STREAM_HEADER, "s1") + "<stream:features><starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'>"
                        + "<required/></starttls></stream:features>");
                // Whatever element arrives first is taken as the STARTTLS request and answered
                // with proceed. In XMPP the client must send a starttls element at this point, and
                // a real server refuses anything else.
                nextElement();
                send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, "127.0.0.1", socket.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                open(tls);
                readUntil("<stream:stream", ">");
                send(String.format(STREAM_HEADER, "s2") + "<stream:features><auth xmlns='http://jabber.org/features/iq-auth'/>"
                        + "</stream:features>");
                String element;
                while ((element = nextElement()) != null) {
                    answer(element);
                }
            } catch (IOException e) {
                // the stream ends
            } finally {
                close();
            }
        }

        private void answer(String element) throws IOException {
            if (!element.startsWith("<iq")) {
                return;
            }
            String id = attribute(element, "id");
            String type = attribute(element, "type");
            if (element.contains("jabber:iq:auth") && "get".equals(type)) {
                send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
            } else if (element.contains("jabber:iq:auth") && "set".equals(type)) {
                // Any username logs in, because the password is never read and only the username
                // becomes the session key. Under jabber:iq:auth a real server checks the
                // credentials and answers a wrong password with an error.
                Matcher username = Pattern.compile("<username>([^<]*)</username>").matcher(element);
                if (username.find()) {
                    user = username.group(1).toLowerCase();
                    synchronized (sessions) {
                        sessions.put(user, this);
                    }
                }
                send("<iq type='result' id='" + id + "'/>");
            } else if (element.contains("jabber:iq:roster")) {
                send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:roster'/></iq>");
            } else if ("get".equals(type) || "set".equals(type)) {
                send("<iq type='result' id='" + id + "'/>");
            }
        }

        private void open(Socket s) throws IOException {
            socket = s;
            in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        /** Reads until the buffer holds `start` and, after it, `end`; drops what was read. */
        private void readUntil(String start, String end) throws IOException {
            int from;
            while ((from = buffer.indexOf(start)) < 0 || buffer.indexOf(end, from) < 0) {
                read();
            }
            buffer.delete(0, buffer.indexOf(end, from) + end.length());
        }

        /** The next whole top-level element, or null at the end of the stream. */
        private String nextElement() throws IOException {
            while (true) {
                int start = buffer.indexOf("<");
                if (start >= 0 && buffer.indexOf("</stream:stream>", start) == start) {
                    return null;
                }
                int close = start < 0 ? -1 : buffer.indexOf(">", start);
                if (close > 0) {
                    String tag = buffer.substring(start + 1, close).split("[\\s/>]")[0];
                    int end = buffer.charAt(close - 1) == '/' ? close + 1 : endOf(tag, close);
                    if (end > 0) {
                        String element = buffer.substring(start, end);
                        buffer.delete(0, end);
                        return element;
                    }
                }
                read();
            }
        }

        private int endOf(String tag, int from) {
            int end = buffer.indexOf("</" + tag + ">", from);
            return end < 0 ? -1 : end + tag.length() + 3;
        }

        private void read() throws IOException {
            char[] chars = new char[4096];
            int n = in.read(chars);
            if (n < 0) {
                throw new IOException("stream closed");
            }
            buffer.append(chars, 0, n);
        }

        private String attribute(String element, String name) {
            Matcher matcher = Pattern.compile(name + "=[\"']([^\"']*)[\"']").matcher(element);
            return matcher.find() ? matcher.group(1) : "";
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }
}
