/*
 * Stand-in for the vendor's one-step Wi-Fi configuration sender; the real encoding can't be had
 * here. It sends the SSID, key and settings it is given as UDP packets to the address and port it
 * is given, on the schedule the settings describe, until the schedule ends or stop() is called.
 * Each packet is the text "SSID=<ssid>;KEY=<key>;SEP=<separator>;PHASE=<phase>;SEQ=<n>" (UTF-8).
 */
package com.hikvision.wifi.UdpClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class UdpClient {

    private static UdpClient instance;

    private volatile boolean stopped;

    public static synchronized UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    /**
     * Sends `frequency` rounds; in each round, phase i (1 to 4) sends time_i packets, packInterval
     * ms apart, then waits waitTime_i ms. Returns 0 when done or stopped, -1 when it could not send.
     */
    public int config(String ip, int port, String ssid, String key, int separator, int frequency, int packInterval,
            int time1, int time2, int time3, int time4, int waitTime1, int waitTime2, int waitTime3, int waitTime4) {
        stopped = false;
        int[] times = {time1, time2, time3, time4};
        int[] waits = {waitTime1, waitTime2, waitTime3, waitTime4};
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            InetAddress address = InetAddress.getByName(ip);
            int seq = 0;
            for (int round = 0; round < frequency && !stopped; round++) {
                for (int phase = 0; phase < 4 && !stopped; phase++) {
                    for (int n = 0; n < times[phase] && !stopped; n++) {
                        byte[] data = ("SSID=" + ssid + ";KEY=" + key + ";SEP=" + separator + ";PHASE=" + (phase + 1)
                                + ";SEQ=" + (seq++)).getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(data, data.length, address, port));
                        pause(packInterval);
                    }
                    pause(waits[phase]);
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    private void pause(int ms) {
        for (int waited = 0; waited < ms && !stopped; waited += 10) {
            try {
                Thread.sleep(Math.min(10, ms - waited));
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }
}
