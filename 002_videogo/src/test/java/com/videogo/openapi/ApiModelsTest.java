/*
 * Tests reply parsers and request builders of the open API with literal JSON strings. Replies come
 * in two envelopes: one uses a top-level resultCode, the other a result object holding code, msg
 * and data. Each test builds a reply from these prefixes, parses it, and checks either the
 * returned value or, through errorCode(), the code of the BaseException thrown. Request builders
 * are checked by turning their name/value pairs into a map and reading single keys, including the
 * accessToken and clientType added to every request.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.bean.req.push.PushRegist;
import com.videogo.openapi.bean.req.push.PushRuleConfig;
import com.videogo.openapi.bean.req.push.PushSwitch;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.DeviceInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.bean.resp.push.PushRegistInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.BooleanResponse;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsResp;
import com.videogo.openapi.model.EZDeviceAddDeviceResp;
import com.videogo.openapi.model.push.ConfigPushRuleReq;
import com.videogo.openapi.model.push.ConfigPushRuleResp;
import com.videogo.openapi.model.push.GetPushRuleReq;
import com.videogo.openapi.model.push.GetPushRuleResp;
import com.videogo.openapi.model.push.LogoutPushReq;
import com.videogo.openapi.model.push.LogoutPushResp;
import com.videogo.openapi.model.push.RegistPushReq;
import com.videogo.openapi.model.push.RegistPushResp;
import com.videogo.openapi.model.push.SetPushOnReq;
import com.videogo.openapi.model.push.SetPushOnResp;
import com.videogo.openapi.model.req.VerifySmsCodeReq;
import com.videogo.openapi.model.resp.*;
import com.videogo.util.LocalInfo;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** API replies and requests. */
@RunWith(RobolectricTestRunner.class)
public class ApiModelsTest {

    /**
     * OK and API_OK are unclosed prefixes, and each reply appends its fields and closing braces:
     * for example OK + ",accessToken:'at-1'}" gives {resultCode:200,accessToken:'at-1'}.
     */
    private static final String OK = "{resultCode:200";
    /**
     * API_OK + "null}}" gives a null data field and closes both the result object and the outer
     * object.
     */
    private static final String API_OK = "{result:{code:200,msg:'ok',data:";

    @Before
    public void setUp() {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        LocalInfo.getInstance().setAccessToken("tok");
        // The server address set here is later prefixed to relative cover URLs.
        LocalInfo.getInstance().setServAddr("https://open.example.com");
    }

    /**
     * Expects paser to throw. If it does not, fail names the response class; the return after fail
     * is only there so the method compiles, since fail throws.
     */
    private static int errorCode(BaseResponse resp, String reply) throws Exception {
        try {
            resp.paser(reply);
            fail(resp.getClass().getSimpleName());
            return 0;
        } catch (BaseException e) {
            return e.getErrorCode();
        }
    }

    /**
     * Flattens name/value pairs into a map; if a name repeats, the last value wins.
     */
    private static Map<String, String> map(List<NameValuePair> nvps) {
        Map<String, String> map = new HashMap<String, String>();
        for (NameValuePair nvp : nvps) {
            map.put(nvp.getName(), nvp.getValue());
        }
        return map;
    }

    @Test
    public void accountReplies() throws Exception {
        assertEquals("at-1", new LoginResp().paser(OK + ",accessToken:'at-1'}"));
        assertEquals("bob", new GetUserNameResp().paser(OK + ",userName:'bob'}"));
        assertEquals(true, new RegistResp().paser(OK + "}"));
        // These six responses all use the result envelope: code 200 with null data parses to true,
        // and any other code, such as 1013, is thrown as that code.
        for (BaseResponse resp : new BaseResponse[] {new LogoutResp(), new ResetPasswordResp(), new GetSmsCodeResp(),
                new GetSmsCodeResetResp(), new VerifySmsCodeResp(), new CheckFeatureCodeResp()}) {
            assertEquals(true, resp.paser(API_OK + "null}}"));
            assertEquals(1013, errorCode(resp, "{result:{code:1013,msg:'bad sms code'}}"));
        }
        // In the resultCode envelope, the server's code 10001 is passed through as the error code.
        assertEquals(10001, errorCode(new LoginResp(), "{resultCode:10001,resultDesc:'bad password'}"));
        // A result object without a code is reported as 10000.
        assertEquals(10000, errorCode(new LogoutResp(), "{result:{}}"));
    }

    @Test
    public void deviceAndCameraReplies() throws Exception {
        // The data array is reduced to its first entry, and the string status '1' is read as the
        // int 1.
        DeviceInfo device = (DeviceInfo) new GetDeviceInfoResp().paser(
                API_OK + "[{deviceSerial:'D1',deviceName:'door',status:'1',isEncrypt:1}]}}");
        assertEquals("D1", device.getDeviceSerial());
        assertEquals(1, device.getStatus());
        DeviceInfoEx deviceEx = new DeviceInfoEx();
        // GetDeviceDetailResp fills the DeviceInfoEx given to its constructor rather than
        // returning one, and the string casPort '6500' becomes the int 6500.
        new GetDeviceDetailResp(deviceEx).paser(OK + ",device:{deviceSerial:'D2',casIp:'1.2.3.4',casPort:'6500'}}");
        assertEquals("D2", deviceEx.getDeviceID());
        assertEquals(6500, deviceEx.getCasPort());
        CameraInfo camera = (CameraInfo) new GetCameraInfoResp().paser(OK + ",cameraInfo:{cameraId:'c1',channelNo:3}}");
        assertEquals(3, camera.getChannelNo());
        List<?> cameras = (List<?>) new GetCameraInfoListResp().paser(OK + ",cameraList:[{cameraId:'c1'},{cameraId:'c2'}]}");
        assertEquals("c2", ((CameraInfo) cameras.get(1)).getCameraId());
        // A reply with no cameraList parses to an empty list, not null.
        assertEquals(0, ((List<?>) new GetCameraInfoListResp().paser(OK + ",count:0}")).size());
        assertEquals(1, new GetCameraStatusResp().paser(OK + ",status:1}"));
        assertEquals("http://p/1.jpg", new GetDevicePictureResp().paser(OK + ",picUrl:'http://p/1.jpg'}"));
        VideoInfo video = (VideoInfo) new GetDeviceVideoInfoResp().paser(OK + ",videoInfo:{uuid:'u',startTime:'s',endTime:'e'}}");
        assertEquals("u", video.getUuid());
        // a searched device without the ext field supports no unbinding
        assertEquals(0, new SearchDeviceInfo().getSupportUnbind());
        // These four share the resultCode envelope: 200 parses to true, and 20002 is thrown as
        // 20002.
        for (BaseResponse resp : new BaseResponse[] {new SetVideoLevelResp(), new DeleteDeviceResp(),
                new EZDeviceAddDeviceResp(), new BooleanResponse()}) {
            assertEquals(true, resp.paser(OK + "}"));
            assertEquals(20002, errorCode(resp, "{resultCode:20002}"));
        }
    }

    @Test
    public void alarmReplies() throws Exception {
        // The second alarm carries only isChecked '0', to check the unread case.
        String alarms = OK + ",alarmList:[{alarmId:'a1',alarmName:'motion',alarmType:'10',alarmStart:'2016-12-28 10:00:00',"
                + "channelNo:'2',isEncrypt:'1',isChecked:'1',deviceSerial:'D1',preTime:5,delayTime:6},{isChecked:'0'}]}";
        List<?> alarmList = (List<?>) new GetAlarmInfoListResp().paser(alarms);
        AlarmInfo alarm = (AlarmInfo) alarmList.get(0);
        // String fields are converted: alarmType '10' becomes 10, isEncrypt '1' becomes encrypted,
        // and isChecked '1' becomes read.
        assertEquals(10, alarm.getAlarmType());
        assertTrue(alarm.getAlarmIsEncyption());
        assertTrue(alarm.isRead());
        assertFalse(((AlarmInfo) alarmList.get(1)).isRead());
        // The same reply parsed by the EZ parser yields EZAlarmInfo with the start time,
        // encryption, delay and serial.
        EZAlarmInfo ezAlarm = (EZAlarmInfo) ((List<?>) new EZGetAlarmInfoListResp().paser(alarms)).get(0);
        assertEquals("2016-12-28 10:00:00", ezAlarm.getAlarmStartTime());
        assertTrue(ezAlarm.getAlarmEncryption());
        assertEquals(6, ezAlarm.getDelayTime());
        assertEquals("D1", ezAlarm.getDeviceSerial());
        // handed to another screen in an Intent, the alarm keeps its device
        ezAlarm.setDeviceName("Door");
        Parcel parcel = Parcel.obtain();
        ezAlarm.writeToParcel(parcel, 0);
        // The write leaves the parcel's position at the end, so it is reset to 0 before CREATOR
        // reads it back.
        parcel.setDataPosition(0);
        EZAlarmInfo passed = EZAlarmInfo.CREATOR.createFromParcel(parcel);
        assertEquals("D1", passed.getDeviceSerial());
        assertEquals("Door", passed.getDeviceName());
        assertEquals("motion", passed.getAlarmName());
        assertEquals(true, new SetAlarmReadResp().paser(API_OK + "null}}"));
        assertEquals(true, new EZAlarmDeleteMultipleAlarmsResp().paser(API_OK + "null}}"));
        // The result envelope's code 2009 is thrown unchanged.
        assertEquals(2009, errorCode(new EZAlarmDeleteMultipleAlarmsResp(), "{result:{code:2009}}"));
    }

    @Test
    public void squareAndCloudReplies() throws Exception {
        List<?> columns = (List<?>) new GetSquareColumnResp().paser(
                API_OK + "[{channelCode:'1',channelName:'news',showFlag:'1'}]}}");
        assertEquals("news", ((SquareColumnInfo) columns.get(0)).getChannelName());
        String videos = API_OK + "[{squareId:'s1',title:'lake',viewedCount:'12',coverUrl:'/c.jpg'}]}}";
        SquareVideoInfo video = (SquareVideoInfo) ((List<?>) new GetSquareVideoListResp().paser(videos)).get(0);
        assertEquals(12, video.getViewedCount());
        // viewedCount '12' is read as 12, and the relative coverUrl "/c.jpg" is prefixed with the
        // server address set in setUp.
        assertEquals("https://open.example.com/c.jpg", video.getCoverUrl());
        assertEquals("s1", ((SquareVideoInfo) ((List<?>) new SearchSquareVideoListResp().paser(videos)).get(0)).getSquareId());

        // The parsed list is reversed against the reply: f2 comes first and f1, whose endTime is
        // "2", comes second.
        List<?> files = (List<?>) new GetCloudFileListResp().paser(
                OK + ",results:[{fileId:'f1',startTime:'1',endTime:'2'},{fileId:'f2'}]}");
        assertEquals("f2", ((CloudFile) files.get(0)).getFileId());
        assertEquals("2", ((CloudFile) files.get(1)).getEndTime());
    }

    @Test
    public void pushReplies() throws Exception {
        // Push replies treat resultCode 1 as success, not 200.
        PushRegistInfo info = (PushRegistInfo) new RegistPushResp().paser("{resultCode:1,token:'pt',addr:'127.0.0.1:5222'}");
        assertEquals("pt", info.getToken());
        assertEquals("127.0.0.1:5222", info.getAddr());
        assertEquals("r", new GetPushRuleResp().paser("{resultCode:1,rule:'r'}"));
        // Logout and rule configuration return null on success.
        assertNull(new LogoutPushResp().paser("{resultCode:1}"));
        assertNull(new ConfigPushRuleResp().paser("{resultCode:1}"));
        // A push resultCode of 3 is reported as error code 20003.
        assertEquals(20003, errorCode(new LogoutPushResp(), "{resultCode:3,resultDesc:'no such user'}"));
        // SetPushOnResp uses the ordinary 200 envelope, unlike the other push replies.
        assertEquals(true, new SetPushOnResp().paser(OK + "}"));
    }

    @Test
    public void requestsCarryPublicAndOwnParams() {
        VerifySmsCodeInfo sms = new VerifySmsCodeInfo();
        sms.setType(1);
        sms.setPhone("13800000000");
        sms.setSmsCode("1234");
        // Besides its own fields, the request carries accessToken from LocalInfo and clientType
        // "2"; the int type 1 is sent as "1".
        Map<String, String> params = map(new VerifySmsCodeReq().buidParams(sms));
        assertEquals("tok", params.get("accessToken"));
        assertEquals("2", params.get("clientType"));
        assertEquals("1", params.get("type"));
        assertEquals("1234", params.get("smsCode"));

        PushRegist regist = new PushRegist();
        regist.setUserName("bob");
        regist.setHardCode("hw");
        params = map(new RegistPushReq().buidParams(regist));
        assertEquals("bob", params.get("userName"));
        assertEquals("hw", params.get("hardCode"));
        assertEquals("tok", params.get("accessToken"));
        PushRuleConfig rule = new PushRuleConfig();
        rule.setSubSerial("D1");
        rule.setRule("r");
        params = map(new ConfigPushRuleReq().buidParams(rule));
        assertEquals("D1", params.get("subSerial"));
        assertEquals("r", params.get("rule"));
        assertEquals("D1", map(new GetPushRuleReq().buidParams(rule)).get("subSerial"));
        // LogoutPushReq adds deviceType "0" even though the info it is given has no such field.
        assertEquals("0", map(new LogoutPushReq().buidParams(rule)).get("deviceType"));
        PushSwitch on = new PushSwitch();
        on.setOn(1);
        assertEquals("1", map(new SetPushOnReq().buidParams(on)).get("on"));

        // Given a plain BaseInfo instead of the type each builder expects, every push request
        // builder returns null rather than a list.
        BaseInfo other = new BaseInfo();
        assertNull(new RegistPushReq().buidParams(other));
        assertNull(new LogoutPushReq().buidParams(other));
        assertNull(new GetPushRuleReq().buidParams(other));
        assertNull(new ConfigPushRuleReq().buidParams(other));
        assertNull(new SetPushOnReq().buidParams(other));
        // SetPushOnReq sends only its own "on" field and no rule.
        assertFalse(map(new SetPushOnReq().buidParams(on)).containsKey("rule"));
    }
}
