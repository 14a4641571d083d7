/*
 * Request parameter bean carrying a camera ID. Subclasses add their own fields, and
 * GetCameraDetailReq reads the ID to build its form.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * 按监控点请求的参数
 */
public class BaseCameraInfo extends BaseInfo {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
