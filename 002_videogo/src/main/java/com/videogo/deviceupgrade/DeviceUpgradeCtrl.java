/*
 * Starts a device upgrade through the CAS client and reports the outcome as an error code instead
 * of throwing. The single public method makes sure the device object carries an operation code and
 * key, fetching them from the CAS server when they are missing, and then sends the upgrade
 * request. A stale-code error (380042 or 380003) clears the cached values and retries. Each SDK
 * call is timed and reported to HikStat.onNetEvent, with event id 4818 for the code fetch and 4804
 * for the upgrade call.
 */
package com.videogo.deviceupgrade;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeCtrl {

    private static DeviceUpgradeCtrl INSTANCE = null;
    private CASClient casClient = null;
    private String mHardwareCode = null;
    private LocalInfo localInfo = null;

    private DeviceUpgradeCtrl() {
        localInfo = LocalInfo.getInstance();
    }
    public static DeviceUpgradeCtrl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DeviceUpgradeCtrl();
        }
        return INSTANCE;
    }

    /**
     * 通过cas启动设备升级
     *
     * @param mUpgradeDeviceInfoEx
     * @return 错误码，成功为0
     */
    public int startDeviceUpgrade(DeviceInfoEx mUpgradeDeviceInfoEx) {
        int errorCode = 0;
        // The SDK client and hardware code are fetched on the first call and reused afterwards,
        // not set up by the constructor.
        if (casClient == null) {
            casClient = AppManager.getInstance().getCASClientSDKInstance();
        }
        if (mHardwareCode == null) {
            mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        }
        //get cas serverip
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = mUpgradeDeviceInfoEx.getCasIp();
        stServerInfo.nServerPort = mUpgradeDeviceInfoEx.getCasPort();
        // Counts failed rounds. A failure while it is 0 to 2 resets errorCode and retries, so at
        // most four failing rounds run before the nonzero code ends the loop and is returned.
        int nTryGetOperationCodeTime = 0;

        while (errorCode == 0) {
            if (nTryGetOperationCodeTime > 3) {
                break;
            }
            if (mUpgradeDeviceInfoEx.getOperationCode() == null ||
                    mUpgradeDeviceInfoEx.getOperationCode().isEmpty()) {
                String[] szSerialArrary = new String[1];
                szSerialArrary[0] = mUpgradeDeviceInfoEx.getDeviceID();
                List<ST_DEV_INFO> lstStDevInfo = new ArrayList<ST_DEV_INFO>();

                long nStart = System.currentTimeMillis();
                if (casClient.getDevOperationCodeEx(stServerInfo, localInfo.getAccessToken(), mHardwareCode,
                        szSerialArrary, 1, lstStDevInfo) == false) {
                    errorCode = 380000 + casClient.getLastError();
                }
                long nStop = System.currentTimeMillis();
                // The fetch is reported with the error from the boolean result only, so an empty
                // list after a true return is logged as 0 but still fails below.
                HikStat.onNetEvent(4818, errorCode, nStart, nStop);

                if (lstStDevInfo.size() == 0) {
                    errorCode = 380000 + casClient.getLastError();
                }
                if (errorCode == 0) {
                    mUpgradeDeviceInfoEx.setOperationCode(lstStDevInfo.get(0).szOperationCode);
                    mUpgradeDeviceInfoEx.setEncryptKey(lstStDevInfo.get(0).szKey);
                    mUpgradeDeviceInfoEx.setEncryptType(lstStDevInfo.get(0).enEncryptType);
                }
            }
            // At count 3 the counter is raised without resetting errorCode, so continue re-tests
            // the while condition and the loop exits.
            if (errorCode != 0) {
                if (nTryGetOperationCodeTime < 3) {
                    nTryGetOperationCodeTime++;
                    errorCode = 0;
                    continue;
                }
                nTryGetOperationCodeTime++;
                continue;
            }
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = mUpgradeDeviceInfoEx.getDeviceID();
            stDevInfo.szOperationCode = mUpgradeDeviceInfoEx.getOperationCode();
            stDevInfo.szKey = mUpgradeDeviceInfoEx.getEncryptKey();
            stDevInfo.enEncryptType = mUpgradeDeviceInfoEx.getEncryptType();

            // Holds the code to report in finally: 0 on success, and the mapped SDK error
            // otherwise, even when errorCode is reset for a retry.
            int errorCodeTmp = errorCode;
            long nStart = System.currentTimeMillis();
            try {
                // On success errorCode is still 0 and is returned; finally still records the
                // timing.
                if (casClient.devUpgrade(localInfo.getAccessToken(), stServerInfo, stDevInfo, true)) {
                    return errorCode;
                }
                errorCode = 380000 + casClient.getLastError();
                errorCodeTmp = errorCode;
                // 操作码失效时清除后重新获取
                if (errorCode == 380042 || errorCode == 380003) {
                    mUpgradeDeviceInfoEx.setOperationCode(null);
                    mUpgradeDeviceInfoEx.setEncryptKey(null);
                    // On the fourth stale-code failure the code stays nonzero, so the loop ends
                    // and that code, e.g. 380003, is returned.
                    if (nTryGetOperationCodeTime < 3) {
                        errorCode = 0;
                        nTryGetOperationCodeTime++;
                    }
                } else {
                    // Any other error is returned at once, without a retry.
                    return errorCode;
                }
            } finally {
                long nStop = System.currentTimeMillis();
                HikStat.onNetEvent(4804, errorCodeTmp, nStart, nStop);
            }
        }
        return errorCode;
    }

}
