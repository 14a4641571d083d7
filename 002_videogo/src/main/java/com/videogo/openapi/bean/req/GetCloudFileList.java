/*
 * Parameter bean for a cloud file list query: a camera ID inherited from BaseCameraInfo, a time
 * range kept as strings, and paging values. GetCloudFileExListReq turns every field into a form
 * pair.
 */
package com.videogo.openapi.bean.req;

/**
 * 云存储文件列表请求参数，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class GetCloudFileList extends BaseCameraInfo {

    private String startTime;

    private String endTime;

    /**
     * The paging ints default to 0 when never set and are then sent as "0".
     */
    private int pageSize;

    private int pageStart;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }
}
