/*
 * Builds the form for a camera detail query: the public params followed by cameraId.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * 获取监控点详细信息（/api/device/detail）的请求
 */
public class GetCameraDetailReq extends BaseRequest {

    public static final String CAMERAID = "cameraId";

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        // info must be a BaseCameraInfo, or the cast throws ClassCastException. A null camera ID
        // is posted as an empty value by RestfulUtils.
        nvps.add(new BasicNameValuePair(CAMERAID, ((BaseCameraInfo) info).getCameraId()));
        return nvps;
    }
}
