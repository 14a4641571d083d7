/*
 * Parses a camera detail reply by filling objects the caller supplies, not by returning new ones.
 * ReflectionUtils writes the device, camera and optional owning device in place.
 */
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控点详细信息：填入设备、监控点及其所属设备（有 belongDevice 时）
 */
public class GetCameraDetailResp extends BaseResponse {

    public static final String DEVICE = "device";
    public static final String CAMERAINFO = "cameraInfo";
    public static final String BELONGDEVICE = "belongDevice";

    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;
    private DeviceInfoEx belongDeviceInfo;

    /**
     * The caller must create all three targets and read them back after paser returns.
     */
    public GetCameraDetailResp(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, DeviceInfoEx belongDeviceInfo) {
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
        this.belongDeviceInfo = belongDeviceInfo;
    }

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if (paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            // The device and cameraInfo objects are required: a missing key throws JSONException,
            // which RestfulUtils turns into InnerException.
            ReflectionUtils.convJSONToObject(obj.getJSONObject(DEVICE), deviceInfo);
            ReflectionUtils.convJSONToObject(obj.getJSONObject(CAMERAINFO), cameraInfo);
            // belongDevice is optional; when it is absent, belongDeviceInfo is left untouched and
            // may be null.
            JSONObject belong = obj.optJSONObject(BELONGDEVICE);
            if (belong != null) {
                ReflectionUtils.convJSONToObject(belong, belongDeviceInfo);
            }
        }
        // Always returns null, because the results live in the passed objects.
        return null;
    }
}
