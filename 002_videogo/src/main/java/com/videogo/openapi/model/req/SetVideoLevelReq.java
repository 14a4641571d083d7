/*
 * Builds the video level form: the public params plus deviceSerial, channelNo and videoLevel taken
 * from a SetVideoLevelInfo.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.SetVideoLevelInfo;
import com.videogo.openapi.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * 设置监控点清晰度的请求
 */
public class SetVideoLevelReq extends BaseRequest {

    /**
     * A relative path that RestfulUtils.postData appends to the server URL.
     */
    public static final String URL = "/api/device/videoLevel/set";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CHANNELNO = "channelNo";
    public static final String VIDEOLEVEL = "videoLevel";

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        SetVideoLevelInfo req = (SetVideoLevelInfo) info;
        nvps.add(new BasicNameValuePair(DEVICESERIAL, req.getDeviceSerial()));
        // For example, channel 1 at level 2 gives channelNo=1 and videoLevel=2. The cast above
        // throws if info is another type.
        nvps.add(new BasicNameValuePair(CHANNELNO, String.valueOf(req.getChannelNo())));
        nvps.add(new BasicNameValuePair(VIDEOLEVEL, String.valueOf(req.getVideoLevel())));
        return nvps;
    }
}
