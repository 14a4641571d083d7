/*
 * Gateway to the cloud REST service. Each request builds its parameters from common fields or a
 * bean, posts them through RestfulUtils to a fixed path with a matching response object, and casts
 * the result to the expected type. Streaming tokens are cached in a list and handed out one at a
 * time under the instance lock.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.main.ServerInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.req.SetVideoLevelInfo;
import com.videogo.openapi.model.EZPushGetTicketRequest;
import com.videogo.openapi.model.req.GetPushTicketReq;
import com.videogo.openapi.model.req.PublicParamsReq;
import com.videogo.openapi.model.req.SetVideoLevelReq;
import com.videogo.openapi.model.resp.GetPushTicketResp;
import com.videogo.openapi.model.resp.GetServerInfoResp;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.openapi.model.resp.GetVtduTokenResp;
import com.videogo.openapi.model.resp.SetVideoLevelResp;
import com.videogo.util.LocalInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * SDK 访问云端的入口。访问令牌和服务器地址保存在 LocalInfo 中。
 */
public class OblatixAPI {

    private static OblatixAPI instance = null;

    public static final String URL_GET_VTDU_TOKEN = "/api/user/token/get";
    public static final String URL_GET_USER_NAME = "/api/user/name/get";
    public static final String URL_GET_SERVER_INFO = "/api/server/info/get";

    /** 云端发放的取流令牌，每次取流用掉一个 */
    private final LinkedList<String> vtduTokens = new LinkedList<String>();

    public static synchronized OblatixAPI getInstance() {
        if (instance == null) {
            instance = new OblatixAPI();
        }
        return instance;
    }

    public String getAccessToken() {
        return LocalInfo.getInstance().getAccessToken();
    }

    /** 云端服务器地址，如 https://open.example.com */
    public String getServerUrl() {
        return LocalInfo.getInstance().getServAddr();
    }

    /** 取一个取流令牌，用完时向云端获取一批 */
    @SuppressWarnings("unchecked")
    public synchronized String getVtduToken() throws BaseException {
        if (vtduTokens.isEmpty()) {
            // A batch is fetched only when the cache is empty; the unchecked cast relies on
            // GetVtduTokenResp making the post return a list of strings.
            vtduTokens.addAll((List<String>) RestfulUtils.getInstance().postData(
                    new PublicParamsReq().buidParams(new BaseInfo()), URL_GET_VTDU_TOKEN, new GetVtduTokenResp()));
        }
        // An empty batch from the cloud becomes BaseException code 10000 instead of a null token.
        if (vtduTokens.isEmpty()) {
            throw new BaseException("no vtdu token", 10000);
        }
        // Tokens are handed out oldest first, and each one is removed, so a token is given out
        // only once unless the cloud sends it again.
        return vtduTokens.removeFirst();
    }

    /** 清除缓存的取流令牌（令牌失效时） */
    public synchronized void clearVtduTokens() {
        // Uses the same lock as getVtduToken, so a clear never overlaps a refill or a removal.
        vtduTokens.clear();
    }

    /** 设置监控点清晰度：0 流畅，1 均衡，2 高清 */
    public boolean setVideoLevel(String deviceSerial, int channelNo, int videoLevel) throws BaseException {
        SetVideoLevelInfo info = new SetVideoLevelInfo();
        info.setDeviceSerial(deviceSerial);
        info.setChannelNo(channelNo);
        info.setVideoLevel(videoLevel);
        // The result is cast to Boolean and unboxed, so a null result throws instead of returning
        // false.
        return (Boolean) RestfulUtils.getInstance().postData(new SetVideoLevelReq().buidParams(info),
                SetVideoLevelReq.URL, new SetVideoLevelResp());
    }

    /** 当前登录账户的用户名 */
    public String getUserName() throws BaseException {
        return (String) RestfulUtils.getInstance().postData(new PublicParamsReq().buidParams(new BaseInfo()),
                URL_GET_USER_NAME, new GetUserNameResp());
    }

    /** 当前登录账户的信息 */
    public EZUserInfo getEZUserInfo() throws BaseException {
        EZUserInfo userInfo = new EZUserInfo();
        // Makes one request for the user name; the bean's other fields keep their defaults.
        userInfo.setUsername(getUserName());
        return userInfo;
    }

    /** 推送客户端 clientId 接收账户 userName 的消息所用的 ticket */
    public String getTicket(String clientId, String userName) throws BaseException {
        EZPushGetTicketRequest request = new EZPushGetTicketRequest();
        request.setClientId(clientId);
        request.setUsername(userName);
        // The app key is read from the push SDK's static field, so it must be set there before a
        // ticket is requested.
        request.setAppKey(OblatixPushSDK.mAppKey);
        return (String) RestfulUtils.getInstance().postData(new GetPushTicketReq().buidParams(request),
                GetPushTicketReq.URL, new GetPushTicketResp());
    }

    /** 服务器地址（推送服务器） */
    public ServerInfo getServerInfo() throws BaseException {
        // Sends a new request each time; AppManager.getServerInfo calls this without caching.
        return (ServerInfo) RestfulUtils.getInstance().postData(new PublicParamsReq().buidParams(new BaseInfo()),
                URL_GET_SERVER_INFO, new GetServerInfoResp());
    }
}
