/*
 * Hands out the native clients for CAS, streaming, RTSP, talk and playback through one lazily
 * created manager. Most getters return the library's own instance on each call. The talk client is
 * cached here instead, and its library is set up once. The server info is fetched from the cloud
 * API on every request.
 */
package com.videogo.main;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.streamclient.StreamClient;
import com.dalsabex.stunclient.StunClient;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;

import org.MediaPlayer.PlayM4.Player;

/**
 * 持有各原生客户端（CAS、取流、RTSP、播放）的单例，以及客户端的网络信息
 */
public class AppManager {

    /** 运营商：0 中心，1 电信，2 联通，3 移动，4 其它 */
    public static final int ISP_TYPE_DIANXIN = 1;

    private static AppManager instance = null;

    /** 客户端 NAT 类型（StunClient 的类型），未探测时为未知 */
    private int netType = StunClient.UNKNOWN_NAT;

    private TTSClient ttsClient;


    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public CASClient getCASClientSDKInstance() {
        return CASClient.getInstance();
    }

    public StreamClient getStreamClientSDKInstance() {
        return StreamClient.getInstance();
    }

    public RtspClient getRtspClientSDKInstance() {
        return RtspClient.getInstance();
    }

    /** 对讲客户端，第一次取时初始化其库 */
    public synchronized TTSClient getTTSClientSDKInstance() {
        // The null check and initLib both run under the manager's lock, so several callers
        // arriving at the same moment set up the library only once.
        if (ttsClient == null) {
            ttsClient = TTSClient.getInstance();
            TTSClient.initLib();
        }
        return ttsClient;
    }

    public Player getPlaySDKInstance() {
        return Player.getInstance();
    }

    public int getNetType() {
        return netType;
    }

    /** 取流使用的运营商，未知时为 defaultIspType */
    public int getPlayISPType(int defaultIspType) {
        return defaultIspType;
    }

    /** 服务器地址，向云端获取 */
    public ServerInfo getServerInfo() throws BaseException {
        // Each call sends a new cloud request; nothing is cached, and request failures reach the
        // caller as BaseException.
        return OblatixAPI.getInstance().getServerInfo();
    }
}
