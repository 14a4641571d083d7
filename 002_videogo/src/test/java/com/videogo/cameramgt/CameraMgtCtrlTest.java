/*
 * Tests CameraMgtCtrl over HTTP against a local CloudServer. setUp points LocalInfo at the
 * server's URL with a matching access token. It then seeds a device N001, a device R001 that
 * belongs to N001, one camera on channel 2 of R001, and three cloud files for that camera. The
 * first test loads the camera detail into CameraManager and DeviceManager, then checks that the
 * cloud file calls return only the requested day. The second test checks that an unknown camera, a
 * rejected token and an unreachable server each surface as a BaseException with its own error
 * code.
 */
package com.videogo.cameramgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.util.LocalInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.CloudServer;

/** Camera detail and cloud file lists over HTTP, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraMgtCtrlTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The token given to the server must match the one set on LocalInfo below, or every call
        // is rejected; the error test swaps the LocalInfo token on purpose to get that rejection.
        cloud = new CloudServer("token-15");
        // LocalInfo is initialised with the Robolectric application before its instance is
        // configured.
        LocalInfo.init(RuntimeEnvironment.getApplication());
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        LocalInfo.getInstance().setAccessToken("token-15");
        cloud.addDevice(new JSONObject("{deviceSerial:'N001',casIp:'127.0.0.1',casPort:6500}"));
        // R001 has no casPort of its own and is linked to N001 through belongSerial; the test
        // reads the CAS port 6500 from N001's entry.
        cloud.addDevice(new JSONObject("{deviceSerial:'R001',casIp:'127.0.0.1',belongSerial:'N001'}"));
        cloud.addCamera(new JSONObject("{cameraId:'cam-1',deviceSerial:'R001',channelNo:2}"));
        // Only f2 carries cameraNo, crypt and keyChecksum; f1 and f0 leave them out, and the test
        // expects f1's channel to read back as 1.
        cloud.addCloudFile("cam-1", new JSONObject(
                "{fileId:'f2',deviceSerial:'R001',cameraNo:2,startTime:'20161228110000',stopTime:'20161228113000',crypt:1,keyChecksum:'abc'}"));
        cloud.addCloudFile("cam-1", new JSONObject(
                "{fileId:'f1',deviceSerial:'R001',startTime:'20161228100000',stopTime:'20161228103000'}"));
        // f0 falls on 27 Dec, outside the day that day() asks for, so the list calls return two
        // files, not three.
        cloud.addCloudFile("cam-1", new JSONObject(
                "{fileId:'f0',deviceSerial:'R001',startTime:'20161227100000',stopTime:'20161227103000'}"));
    }

    @After
    public void tearDown() {
        // errorsComeBackAsBaseException has already stopped the server itself, so in that test
        // stop runs a second time here.
        cloud.stop();
    }

    /**
     * Builds a request for the whole of 28 Dec 2016, from 00:00:00 to 23:59:59, starting at page 0
     * with a page size of 10000, so one page holds every file of the day.
     */
    private static GetCloudFileList day(String cameraId) {
        GetCloudFileList req = new GetCloudFileList();
        req.setCameraId(cameraId);
        req.setStartTime("2016-12-28 00:00:00");
        req.setEndTime("2016-12-28 23:59:59");
        req.setPageSize(10000);
        req.setPageStart(0);
        return req;
    }

    @Test
    public void cameraDetailAndCloudFiles() throws Exception {
        CameraMgtCtrl.getCameraDetail("cam-1");
        CameraInfoEx camera = CameraManager.getInstance().getAddedCameraById("cam-1");
        assertEquals("R001", camera.getDeviceID());
        assertEquals(2, camera.getChannelNo());
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById("R001");
        assertEquals("admin", device.getUserName());
        assertEquals(6500, DeviceManager.getInstance().getDeviceInfoExById("N001").getCasPort());

        List<CloudFileEx> files = CameraMgtCtrl.getCloudFileExList(day("cam-1"));
        // Of the three seeded files, only f2 and f1 lie on the requested day, and they come back
        // as f2 and then f1.
        assertEquals(2, files.size());
        assertEquals("f2", files.get(0).getFileId());
        // f2's channel comes from its cameraNo of 2, and f1, which has no cameraNo, reads back as
        // channel 1.
        assertEquals(2, files.get(0).getChannelNo());
        assertEquals(1, files.get(0).getCrypt());
        assertEquals("abc", files.get(0).getKeyChecksum());
        assertEquals("f1", files.get(1).getFileId());
        assertEquals(1, files.get(1).getChannelNo());

        // The detail list for the same day also starts with f2 and keeps its stopTime in the
        // server's compact yyyyMMddHHmmss form.
        List<CloudFileEx> detail = CameraMgtCtrl.getCloudFileDetailList(day("cam-1"));
        assertEquals("f2", detail.get(0).getFileId());
        assertEquals("20161228113000", detail.get(0).getStopTime());
    }

    @Test
    public void errorsComeBackAsBaseException() throws Exception {
        try {
            // An unknown camera id comes back as the server's CAMERA_NOT_EXIST code.
            CameraMgtCtrl.getCameraDetail("no-such-camera");
            fail();
        } catch (BaseException e) {
            assertEquals(CloudServer.CAMERA_NOT_EXIST, e.getErrorCode());
        }
        // The server no longer accepts this token, so the next call fails with TOKEN_INVALID and
        // the server's message text.
        LocalInfo.getInstance().setAccessToken("expired");
        try {
            CameraMgtCtrl.getCloudFileExList(day("cam-1"));
            fail();
        } catch (BaseException e) {
            assertEquals(CloudServer.TOKEN_INVALID, e.getErrorCode());
            assertEquals("accessToken invalid", e.getMessage());
        }
        // With the server stopped, the request cannot connect, and the failure is reported as
        // error code 400022 instead of a server code.
        cloud.stop();
        try {
            CameraMgtCtrl.getCameraDetail("cam-1");
            fail();
        } catch (BaseException e) {
            assertEquals(400022, e.getErrorCode());
        }
    }
}
