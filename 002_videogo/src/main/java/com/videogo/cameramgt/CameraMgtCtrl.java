/*
 * Fetches camera and cloud-recording data from the server with blocking POST calls.
 * getCameraDetail lets the response object fill three empty holders, then registers the camera
 * with CameraManager and the device, plus any parent device, with DeviceManager. The two cloud
 * methods just return the list that was parsed.
 */
package com.videogo.cameramgt;

import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.req.GetCloudFileDetailListReq;
import com.videogo.openapi.model.req.GetCloudFileExListReq;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.openapi.model.resp.GetCloudFileDetailListResp;
import com.videogo.openapi.model.resp.GetCloudFileExListResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.util.DevPwdUtil;

import java.util.List;

/**
 *	摄像机管理Ctrl  
 * */
public class CameraMgtCtrl {
    private static final String TAG = "CameraMgtCtrl";

    /**
     * 获取摄像机详细信息 <p>
     * 该函数属于阻塞函数
     */
    public static void  getCameraDetail(String cameraId) throws BaseException {
        BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
        baseCameraInfo.setCameraId(cameraId);

        // These empty holders are filled by the response parser passed to postData, and every
        // later step reads them, so those steps must come after the request.
        DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
        CameraInfoEx cameraInfoEx = new CameraInfoEx();
        DeviceInfoEx belongDeviceInfoEx = new DeviceInfoEx();

        // Blocks until the reply is parsed; a BaseException thrown here ends the method before
        // anything is registered.
        RestfulUtils.getInstance().postData(new GetCameraDetailReq().buidParams(baseCameraInfo),
                "/api/device/detail",
                new GetCameraDetailResp(deviceInfoEx, cameraInfoEx,belongDeviceInfoEx));
        //1. 处理 cameraInfoEx
        CameraManager.getInstance().addAddedCamera(cameraInfoEx,true);

        //2. 处理 deviceInfoEx
        deviceInfoEx.setUserName("admin");
        // The password is derived from the device fields that the response filled in, after the
        // user name has been set to admin.
        String devicePwd = DevPwdUtil.getPwd(deviceInfoEx);
        deviceInfoEx.setPassword(devicePwd);

        DeviceManager.getInstance().addDevice(deviceInfoEx);
        
        //3. 处理 belongDeviceInfoEx
        belongDeviceInfoEx.setDeviceID(deviceInfoEx.getBelongSerial());
        // A second device is added only for a non-empty parent serial; TextUtils.isEmpty treats
        // null and "" the same.
        if(!TextUtils.isEmpty(belongDeviceInfoEx.getDeviceID())) {
            DeviceManager.getInstance().addDevice(belongDeviceInfoEx);
        }
    }
    
    /**
     * 获取云服务文件详细信息  <p>
     * 该函数属于阻塞函数
     */
    public static List<CloudFileEx> getCloudFileDetailList(GetCloudFileList req) throws BaseException{
    	// Blocks; the list is whatever postData returns for this response parser, given an
    	// unchecked cast to CloudFileEx.
    	return (List<CloudFileEx>) RestfulUtils.getInstance().postData(new GetCloudFileDetailListReq().buidParams(req),
                "/api/cloud/detail",
                new GetCloudFileDetailListResp());
    	
    }
    
    /**
     * 获取云服务文件列表  <p>
     * 该函数属于阻塞函数
     */
    public static List<CloudFileEx> getCloudFileExList(GetCloudFileList req) throws BaseException{
        return (List<CloudFileEx>) RestfulUtils.getInstance().postData(new GetCloudFileExListReq().buidParams(req),
                "/api/cloud/files/get",
                new GetCloudFileExListResp());
    }

}
