package com.hikvision.wifi.configuration;

/**
 * A device announced on the LAN: its service name (the device serial), service type, and the IP
 * and port where it answers (the IP is "" until the service is resolved).
 */
public class DeviceInfo {

    /**
     * Fields start as "" rather than null, so getters and toString give "" until a value is set.
     */
    private String name = "";
    private String type = "";
    private String ip = "";
    /**
     * Stays 0 until the service is resolved.
     */
    private int port;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + name + "," + type + "," + ip + ":" + port + "}";
    }
}
