/*
 * Sends commands to a device through the CAS client: setting the alarm warning tone, querying
 * whether a MAC is bound, binding or unbinding a MAC, and a display/PTZ flip command. Each
 * operation first makes sure the DeviceInfoEx holds an operation code, key and encryption type,
 * fetching them with getDevOperationCodeEx when absent and caching them on that object, then
 * copies them into an ST_DEV_INFO and issues the command. SDK errors are offset by 380000, and
 * 380003 or 380042 clear the cached code and key so a later attempt fetches fresh ones. Every
 * method makes up to four attempts.
 */
package com.videogo.devicemgt;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_AUTODEFENCEBIND_INTO;
import com.dalsabex.CASClient.ST_DEV_ALARM_SOUND_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_DISPLAY_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制相关操作.
 */
public class DeviceInfoCtrl {
    private final static String TAG = "DeviceInfoCtrl";

    public final static int DEVICE_OP_BEGIN = 1;
    public final static int DEVICE_OP_SUCCESS = 2;
    public final static int DEVICE_OP_FAIL = 3;

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static DeviceInfoCtrl instance = null;

    private OblatixAPI oblatixApi = null;
    private String mHardwareCode = null;
    private CASClient casClient = null;

    /**
     * Reads the access-token source, the CAS client and the hardware code once, on the first
     * getInstance call, and keeps them for all later calls.
     */
    private DeviceInfoCtrl() {
        oblatixApi = OblatixAPI.getInstance();
        casClient = AppManager.getInstance().getCASClientSDKInstance();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DeviceInfoCtrl getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCtrl();
        }
        return instance;
    }

    /**
     * Sets the alarm sound from management (sent as iEnable) and alarmSound (sent as iSoundType),
     * with no range check. A null device throws InnerException before any SDK call. The method
     * returns on the first successful setAlarmSound, and a failure that is not retried throws
     * CASClientSDKException.
     */
    public void setDefenceWarningTone(DeviceInfoEx deviceInfoEx, int management, int alarmSound)
            throws InnerException, CASClientSDKException {
        if (deviceInfoEx == null) {
            throw new InnerException("input param error", InnerException.INNER_PARAM_ERROR);
        }

        int errCode = 0;
        // The server address is built once, before the loop, and reused by every fetch and command
        // attempt.
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfoEx.getCasIp();
        stServerInfo.nServerPort = deviceInfoEx.getCasPort();

        ST_DEV_ALARM_SOUND_INFO stDevAlarmSoundInfo = new ST_DEV_ALARM_SOUND_INFO();

        stDevAlarmSoundInfo.iEnable = management;
        stDevAlarmSoundInfo.iSoundType = alarmSound;
        stDevAlarmSoundInfo.szRes = "";

        // i runs from 0 to 3, so there are four attempts, and the i >= 3 checks only fire on the
        // last. Example: setAlarmSound fails with 380042 on attempt 0, which clears the code.
        // Attempt 1 then fetches a new code, succeeds, and the loop breaks.
        for (int i = 0; i <= 3; i++) {
            // Reset on each pass, because a cached code skips the fetch and a failed fetch from
            // the previous pass would otherwise block the command.
            errCode = 0;
            // A fetch happens only when the operation code is null or empty. A cached code is
            // reused with whatever key and type are stored beside it.
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getOperationCode().isEmpty()) {
                String[] deviceSerialArray = new String[1];
                deviceSerialArray[0] = deviceInfoEx.getDeviceID();
                List<ST_DEV_INFO> pDevDefenceInfoList = new ArrayList<ST_DEV_INFO>();

                if (casClient.getDevOperationCodeEx(stServerInfo, oblatixApi.getAccessToken(),
                        mHardwareCode, deviceSerialArray, 1, pDevDefenceInfoList)) {
                    errCode = 0;
                } else {
                    errCode = 380000 + casClient.getLastError();
                }

                // An empty result list counts as a failure even if the call returned true, so
                // get(0) below only runs when there is an entry.
                if (pDevDefenceInfoList.size() == 0) {
                    errCode = 380000 + casClient.getLastError();
                }
                if (errCode == 0) {
                    deviceInfoEx.setOperationCode(pDevDefenceInfoList.get(0).szOperationCode);
                    deviceInfoEx.setEncryptKey(pDevDefenceInfoList.get(0).szKey);
                    deviceInfoEx.setEncryptType(pDevDefenceInfoList.get(0).enEncryptType);
                }
            }
            // A failed fetch skips the command and retries. On the fourth attempt it throws with
            // the fetch error code.
            if (errCode != 0) {
                if (i >= 3) {
                    throw new CASClientSDKException("getDevOperationCode null", errCode);
                }
                continue;
            }

            // Rebuilt from the cached values on every attempt, so credentials fetched on this pass
            // are the ones sent.
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            stDevInfo.szKey = deviceInfoEx.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();

            boolean Result = casClient.setAlarmSound(oblatixApi.getAccessToken(),
                    stServerInfo, stDevInfo, stDevAlarmSoundInfo, true);

            if (Result) {
                 break;
           }else {
                int nSdkError = 380000 +
                        casClient.getLastError();
                // Inside this switch, break only leaves the switch. The loop then moves on to the
                // next attempt, where the cleared operation code forces a fresh fetch.
                switch (nSdkError) {
                    case 380042:
                    case 380003:
                        deviceInfoEx.setOperationCode(null);
                        deviceInfoEx.setEncryptKey(null);
                        if (i >= 3) {
                            throw new CASClientSDKException("getDevOperationCode null", nSdkError);
                        }
                        break;
                    default:                                        //布防失败，其他错误
                        // Any other command error throws at once, with no further attempts.
                        throw new CASClientSDKException("devDefense fail", nSdkError);
                }
            }
        }
    }
    /**
     * 查询MAC绑定状态.
     * @param deviceInfo
     * @param cameraEx
     * @param mac
     */
    public boolean queryBindBossMAC(DeviceInfoEx deviceInfo, CameraInfoEx cameraEx,
                                String mac) throws CASClientSDKException {

        // Asks whether mac is bound for the device, or for the camera's channel when cameraEx is
        // given. It returns the first definite answer and throws when attempts run out or on an
        // error other than 380003/380042.
        int errCode = 0;

        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfo.getCasIp();
        stServerInfo.nServerPort = deviceInfo.getCasPort();
        ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInfo = new ST_AUTODEFENCEBIND_INTO();
        // The query sends the same struct as bindBossMAC, with the status fixed at the bind value.
        stAutoDefenceBindInfo.iStatus =  1; //0：解绑，1：绑定
        stAutoDefenceBindInfo.szMac = mac;
        // With no camera, the query targets channel "0" and uses the device's own serial as
        // sub-serial. Otherwise it uses the camera's channel, for example channel 2 becomes "2",
        // and the camera's device ID.
        if (cameraEx == null) {
            stAutoDefenceBindInfo.szChannel = "0";
            stAutoDefenceBindInfo.szSubSerial = deviceInfo.getDeviceID();

        } else {
            stAutoDefenceBindInfo.szChannel = String.valueOf(cameraEx.getChannelNo());
            stAutoDefenceBindInfo.szSubSerial = cameraEx.getDeviceID();
        }

        // Same four-attempt pattern as setDefenceWarningTone: fetch credentials if none are
        // cached, send, and on 380003/380042 clear them and retry.
        for (int i = 0; i <= 3; i++) {
            errCode = 0;
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                String[] deviceSerialArray = new String[1];
                deviceSerialArray[0] = deviceInfo.getDeviceID();
                List<ST_DEV_INFO> pDevDefenceInfoList = new ArrayList<ST_DEV_INFO>();
                if (casClient.getDevOperationCodeEx(stServerInfo, oblatixApi.getAccessToken(),
                        mHardwareCode, deviceSerialArray, 1, pDevDefenceInfoList)) {
                    errCode = 0;
                } else {
                    errCode = 380000 + casClient.getLastError();
                }
                if (pDevDefenceInfoList.size() == 0) {
                    errCode = 380000 + casClient.getLastError();
                }
                if (errCode == 0) {
                    deviceInfo.setOperationCode(pDevDefenceInfoList.get(0).szOperationCode);
                    deviceInfo.setEncryptKey(pDevDefenceInfoList.get(0).szKey);
                    deviceInfo.setEncryptType(pDevDefenceInfoList.get(0).enEncryptType);
                }
            }

            // A failed fetch retries, and throws only on the fourth attempt.
            if (errCode != 0) {
                if (i >= 3) {
                    throw new CASClientSDKException("getDevOperationCode null", errCode);
                }
                continue;
            }

            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfo.getDeviceID();
            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();

            int queryResult = casClient.queryBindBossMAC(oblatixApi.getAccessToken(),
                    stServerInfo, stDevInfo, stAutoDefenceBindInfo,true);

            // The SDK returns -1 on failure. Any other value is an answer, and the method returns
            // it right away: 1 gives true and every other value, such as 0, gives false.
            if (queryResult == -1) {    //调用失败
                int nSdkError = 380000 +
                        casClient.getLastError();
                switch (nSdkError) {
                    case 380042:
                    case 380003:
                        deviceInfo.setOperationCode(null);
                        deviceInfo.setEncryptKey(null);          //清空操作码
                        if (i >= 3) {
                            throw new CASClientSDKException("getDevOperationCode null", nSdkError);
                        }
                        // Only leaves the switch. The loop continues with cleared credentials, so
                        // the next attempt fetches them again.
                        break;
                    default:                                        //布防失败，其他错误
                        throw new CASClientSDKException("devDefense fail", nSdkError);
                }
            } else {
                if (queryResult == 1) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        return  false;
    }

    /**
     * 绑定或解绑MAC.
     * @param deviceInfo
     * @param cameraEx
     * @param mac
     * @param buse true：绑定，false：解绑
     * @throws CASClientSDKException
     */
    public void bindBossMAC(DeviceInfoEx deviceInfo, CameraInfoEx cameraEx,
                               String mac,  boolean buse) throws CASClientSDKException {

        // Binds mac when buse is true (iStatus 1) or unbinds it when buse is false (iStatus 0). It
        // returns on the first successful bindBossMAC call and throws when attempts run out or on
        // any error other than 380003/380042.
        int errCode = 0;
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfo.getCasIp();
        stServerInfo.nServerPort = deviceInfo.getCasPort();
        ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInfo = new ST_AUTODEFENCEBIND_INTO();

        stAutoDefenceBindInfo.iStatus =  buse ? 1 : 0;
        stAutoDefenceBindInfo.szMac = mac;
        // Target selection matches queryBindBossMAC: channel "0" plus the device serial without a
        // camera, or the camera's channel and device ID with one.
        if (cameraEx == null) {
            stAutoDefenceBindInfo.szChannel = "0";
            stAutoDefenceBindInfo.szSubSerial = deviceInfo.getDeviceID();

        } else {
            stAutoDefenceBindInfo.szChannel = String.valueOf(cameraEx.getChannelNo());
            stAutoDefenceBindInfo.szSubSerial = cameraEx.getDeviceID();
        }

        // Up to four attempts, each fetching credentials first when no operation code is cached.
        for (int i = 0; i <= 3; i++) {
            errCode = 0;
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                String[] deviceSerialArray = new String[1];
                deviceSerialArray[0] = deviceInfo.getDeviceID();
                List<ST_DEV_INFO> pDevDefenceInfoList = new ArrayList<ST_DEV_INFO>();
                if (casClient.getDevOperationCodeEx(stServerInfo, oblatixApi.getAccessToken(),
                        mHardwareCode, deviceSerialArray, 1, pDevDefenceInfoList)) {
                    errCode = 0;
                } else {
                    errCode = 380000 + casClient.getLastError();
                }
                if (pDevDefenceInfoList.size() == 0) {
                    errCode = 380000 + casClient.getLastError();
                }
                if (errCode == 0) {
                    deviceInfo.setOperationCode(pDevDefenceInfoList.get(0).szOperationCode);
                    deviceInfo.setEncryptKey(pDevDefenceInfoList.get(0).szKey);
                    deviceInfo.setEncryptType(pDevDefenceInfoList.get(0).enEncryptType);
                }
            }

            // A fetch failure retries, and throws on the fourth attempt with that error.
            if (errCode != 0) {
                if (i >= 3) {
                    throw new CASClientSDKException("getDevOperationCode null", errCode);
                }
                continue;
            }

            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfo.getDeviceID();
            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();

            boolean bindResult = casClient.bindBossMAC(oblatixApi.getAccessToken(),
                    stServerInfo, stDevInfo, stAutoDefenceBindInfo, true);

            // Success ends the loop. A failure goes through the switch below, where 380003/380042
            // lead to another attempt and other codes throw.
            if (bindResult) {
                break;
            } else {
                int nSdkError = 380000 +
                        casClient.getLastError();
                switch (nSdkError) {
                    case 380042:
                    case 380003:
                        deviceInfo.setOperationCode(null);
                        deviceInfo.setEncryptKey(null);          //清空操作码
                        if (i >= 3) {
                            throw new CASClientSDKException("getDevOperationCode null", nSdkError);
                        }
                        break;
                    default:                                        //布防失败，其他错误
                        throw new CASClientSDKException("devDefense fail", nSdkError);
                }
            }
        }
    }

    /**
     * 云台翻转控制(带重试机制).
     * @throws CASClientSDKException 
     */
    public void controlPtzFlip(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx,
                               String action) throws CASClientSDKException {
        // If the device, camera or CAS client is null, the method returns without sending anything
        // and without an exception.
        if (deviceInfoEx == null || cameraInfoEx == null || casClient == null) {
            return;
        }
        // The token is read once, so every fetch and command in this call uses the same session.
        String sessionId = oblatixApi.getAccessToken();

        // Four outer attempts. Unlike the other methods, errors other than 380003/380042 are also
        // retried here, with the same credentials.
        for (int i = 0; i <= 3; i++) {
            boolean bSuccess = false;
            List<ST_DEV_INFO> tmpList = new ArrayList<ST_DEV_INFO>();
            // Rebuilt on every attempt so that a LAN override from the previous pass does not send
            // the next operation-code fetch to the device's local address.
            ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
            stServerInfo.szServerIP = deviceInfoEx.getCasIp();
            stServerInfo.nServerPort = deviceInfoEx.getCasPort();
            int errCode = 0;
            // 判断操作码和随机秘钥都不为null，只要一个为null，重新解析
            if (deviceInfoEx.getOperationCode() == null
                    || deviceInfoEx.getEncryptKey() == null) {
                final int N = 3;
                // Up to three fetches in a row, stopping at the first that returns true with a
                // non-empty list. errCode holds the last attempt's error, so across the outer loop
                // there can be up to 12 fetch calls.
                for (int ii = 0; ii < N; ii++) {
                    bSuccess = casClient.getDevOperationCodeEx(stServerInfo, sessionId,
                            mHardwareCode, new String[] {deviceInfoEx.getDeviceID()},
                            1, tmpList);
                    errCode = 380000 + casClient.getLastError();
                    if (bSuccess && tmpList.size() > 0) {
                        deviceInfoEx.setOperationCode(tmpList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(tmpList.get(0).szKey);
                        deviceInfoEx.setEncryptType(tmpList.get(0).enEncryptType);
                        break;
                    }
                }
                // Fetch failure throws right away, without using the outer loop's remaining
                // attempts.
                if (deviceInfoEx.getOperationCode() == null
                        || deviceInfoEx.getEncryptKey() == null) {
                    throw new CASClientSDKException("getDevOperationCode null", errCode);
                }
            }
            // getInLan() equal to 1 marks the device as on the local network. In that case the
            // command goes to the device's local IP and command port, and displayCtrl's last flag
            // is false. Otherwise the flag is true and the command goes to the CAS address.
            boolean bLAN = deviceInfoEx.getInLan() == 1;
            ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
            mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            mDevInfo.szKey = deviceInfoEx.getEncryptKey();
            mDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
            if (bLAN) {
                stServerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                stServerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            }
            // The command string in action is passed as given, for the camera's channel number.
            ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
            mDisplayInfo.szCommand = action;
            mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
            mDisplayInfo.szRes = "";
            bSuccess = casClient.displayCtrl(sessionId, stServerInfo,
                                             mDevInfo, mDisplayInfo, bLAN == false);
            // Computed after every call, including a successful one. It is only used on failure.
            errCode = 380000 + casClient.getLastError();
            if (bSuccess) {
                break;
            } else if (errCode == 380003 || errCode == 380042) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                if (i >= 3) {
                    throw new CASClientSDKException("displayCtrl null",errCode);
                }
            } else {
                if (i >= 3) {
                    throw new CASClientSDKException("displayCtrl null",errCode);
                }
            }
        }
    }
}
