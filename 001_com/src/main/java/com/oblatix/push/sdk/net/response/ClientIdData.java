package com.oblatix.push.sdk.net.response;

/**
 * The push server's answer to a client id request: the client id and the MQTT broker's address.
 */
public class ClientIdData {

    private String clientId;
    /**
     * The broker address as the server sends it. Both fields are null until set.
     */
    private String mqtts;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMqtts() {
        return mqtts;
    }

    public void setMqtts(String mqtts) {
        this.mqtts = mqtts;
    }
}
