/*
 * The MQTT broker of the push SDK: the real moquette broker, started on 127.0.0.1 with a free port
 * for a test or the example.
 */
package stubs.shadows;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

public class MqttBroker {

    private final Server server = new Server();
    private final String url;

    public MqttBroker() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("websocket_port", "disabled");
        server.startServer(new MemoryConfig(properties));
        url = "tcp://127.0.0.1:" + port;
    }

    /** tcp://127.0.0.1:port */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stopServer();
    }
}
