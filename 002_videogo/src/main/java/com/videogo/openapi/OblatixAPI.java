package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.SetVideoLevelInfo;
import com.videogo.openapi.model.req.GetVtduTokenReq;
import com.videogo.openapi.model.req.SetVideoLevelReq;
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
            vtduTokens.addAll((List<String>) RestfulUtils.getInstance().postData(
                    new GetVtduTokenReq().buidParams(new BaseInfo()), GetVtduTokenReq.URL, new GetVtduTokenResp()));
        }
        if (vtduTokens.isEmpty()) {
            throw new BaseException("no vtdu token", 10000);
        }
        return vtduTokens.removeFirst();
    }

    /** 清除缓存的取流令牌（令牌失效时） */
    public synchronized void clearVtduTokens() {
        vtduTokens.clear();
    }

    /** 设置监控点清晰度：0 流畅，1 均衡，2 高清 */
    public boolean setVideoLevel(String deviceSerial, int channelNo, int videoLevel) throws BaseException {
        SetVideoLevelInfo info = new SetVideoLevelInfo();
        info.setDeviceSerial(deviceSerial);
        info.setChannelNo(channelNo);
        info.setVideoLevel(videoLevel);
        return (Boolean) RestfulUtils.getInstance().postData(new SetVideoLevelReq().buidParams(info),
                SetVideoLevelReq.URL, new SetVideoLevelResp());
    }
}
