/*
 * Builds the form for a cloud file list query from a GetCloudFileList: the public params, then
 * camera ID, time range and paging, seven pairs in all.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * 获取云存储文件列表（/api/cloud/files/get）的请求
 */
public class GetCloudFileExListReq extends BaseRequest {

    public static final String CAMERAID = "cameraId";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String PAGESIZE = "pageSize";
    public static final String PAGESTART = "pageStart";

    @Override
    public List<NameValuePair> buidParams(final BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type makes this cast throw ClassCastException.
        GetCloudFileList req = (GetCloudFileList) info;
        nvps.add(new BasicNameValuePair(CAMERAID, req.getCameraId()));
        nvps.add(new BasicNameValuePair(STARTTIME, req.getStartTime()));
        nvps.add(new BasicNameValuePair(ENDTIME, req.getEndTime()));
        // The paging ints become decimal strings. For example, pageSize 20 and pageStart 0 give
        // pageSize=20&pageStart=0 in the posted body.
        nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(req.getPageSize())));
        nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(req.getPageStart())));
        return nvps;
    }
}
