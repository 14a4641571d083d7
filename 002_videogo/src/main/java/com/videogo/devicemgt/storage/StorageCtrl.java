/*
 * Runs disk operations on a device through the CAS client: formatting one disk and reading the
 * status of every disk on it. Both public methods follow the same pattern. They look up the
 * device's DeviceInfoEx by serial and build the CAS server address from it. They make sure an
 * operation code, key and encryption type are cached on that object, fetching them when absent,
 * and then call the SDK operation. When the SDK reports 380042 or 380003 the cached code and key
 * are cleared and fetched again, for up to four failing rounds. The DeviceInfoEx is shared state,
 * so values fetched here stay on it for later calls.
 */
package com.videogo.devicemgt.storage;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STORAGE_STATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance; the SDK client and hardware code are read once when it is built, while
 * the access token is read again on every SDK call.
 */
public class StorageCtrl{
    private OblatixAPI oblatixApi = null;
    private static StorageCtrl INSTANCE = null;
    private CASClient casClient = null;
    private String mHardwareCode = null;

    private StorageCtrl(){
        oblatixApi = OblatixAPI.getInstance();
        casClient = AppManager.getInstance().getCASClientSDKInstance();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StorageCtrl getInstance(){
        if (INSTANCE == null){
            INSTANCE = new StorageCtrl();
        }
        return INSTANCE;
    }

    /**
     * 格式化存储设备-cas
     *
     * @throws CASClientSDKException
     * @throws InnerException
     */
    public void formatDiskByCAS(String deviceSerial, int mDiskNO) throws CASClientSDKException, InnerException{
        // A null serial is rejected before any lookup, and a serial unknown to DeviceManager is
        // rejected as a parameter error.
        if (deviceSerial == null){
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        DeviceInfoEx infoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if (infoEx == null){
            throw new InnerException("input param error", InnerException.INNER_PARAM_ERROR);
        }
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = infoEx.getCasIp();
        stServerInfo.nServerPort = infoEx.getCasPort();
        // errorCode 0 means keep looping, and tryTimes counts failed rounds. A failure at tryTimes
        // 0, 1 or 2 resets errorCode to 0 for another round. A failure at tryTimes 3 leaves it
        // set, so the while condition ends the loop after the fourth failure.
        int errorCode = 0;
        int tryTimes = 0;
        while (errorCode == 0){
            if (tryTimes > 3){
                break;
            }
            // 设备操作码
            if (infoEx.getOperationCode() == null || infoEx.getOperationCode().isEmpty()){
                // Runs only when no operation code is cached, asking the CAS server for the code,
                // key and encryption type of this one serial; a false return or an empty result
                // list both count as a failure.
                String[] szSerialArrary = new String[1];
                szSerialArrary[0] = deviceSerial;
                List<ST_DEV_INFO> lstStDevInfo = new ArrayList<ST_DEV_INFO>();
                // 获取设备操作码
                if (!casClient.getDevOperationCodeEx(stServerInfo, oblatixApi.getAccessToken(),
                        mHardwareCode, szSerialArrary, 1, lstStDevInfo)){
                    // SDK errors are moved into this method's range by adding 380000, e.g. SDK
                    // error 42 becomes 380042.
                    errorCode = 380000 + casClient.getLastError();
                }
                if (lstStDevInfo.size() == 0){
                    errorCode = 380000 + casClient.getLastError();
                }
                if (errorCode == 0){
                    // The first result entry is cached on the shared DeviceInfoEx, so later rounds
                    // and later calls skip the fetch.
                    infoEx.setOperationCode(lstStDevInfo.get(0).szOperationCode);
                    infoEx.setEncryptKey(lstStDevInfo.get(0).szKey);
                    infoEx.setEncryptType(lstStDevInfo.get(0).enEncryptType);
                }
            }
            // A failed fetch counts as a round and skips the format call; continue re-tests the
            // while condition, so at tryTimes 3 the still-nonzero code ends the loop.
            if (errorCode != 0){
                if (tryTimes < 3){
                    errorCode = 0;
                }
                tryTimes++;
                continue;
            }
            // The request carries the cached code, key and encryption type, whether fetched in
            // this round or left from an earlier call.
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceSerial;
            stDevInfo.szOperationCode = infoEx.getOperationCode();
            stDevInfo.szKey = infoEx.getEncryptKey();
            stDevInfo.enEncryptType = infoEx.getEncryptType();
            // Success returns at once; this is the only normal exit from the method.
            if (casClient.formatDisk(stServerInfo, oblatixApi.getAccessToken(), stDevInfo, mDiskNO, true)){
                return;
            }
            errorCode = 380000 + casClient.getLastError();
            // 操作码失效时清除后重新获取
            if (errorCode == 380042
                    || errorCode == 380003){
                // Clearing the code makes the next round fetch a new one; the encryption type is
                // left as it is until that fetch overwrites it.
                infoEx.setOperationCode(null);
                infoEx.setEncryptKey(null);
                if (tryTimes < 3){
                    errorCode = 0;
                }
                tryTimes++;
            } else{
                // Any other SDK error fails immediately, without a retry.
                throw new CASClientSDKException("formatDisk fail", errorCode);
            }
        }
        // Reached only after the retries are spent, and the exception carries the last code. For
        // example, if the format call in round four still reports 380042, that code is thrown with
        // tryTimes at 4.
        if (errorCode == 0 || tryTimes > 3){
            throw new CASClientSDKException("getDevOperationCode null", errorCode);
        }
    }

    /**
     * 获取存储设备信息-cas
     *
     * @throws CASClientSDKException
     * @throws InnerException
     */
    public List<Storage> getStoragesStatusByCAS(String deviceSerial, String storageName) throws InnerException, CASClientSDKException{
        if (deviceSerial == null){
            throw new InnerException("input param null", InnerException.INNER_PARAM_NULL);
        }
        DeviceInfoEx infoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if (infoEx == null){
            throw new InnerException("input param error", InnerException.INNER_PARAM_ERROR);
        }
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = infoEx.getCasIp();
        stServerInfo.nServerPort = infoEx.getCasPort();
        int errorCode = 0;
        int tryTimes = 0;
        // Stays null until a status call is attempted; a new list is made before each attempt, so
        // entries from a failed attempt are dropped.
        List<ST_STORAGE_STATUS> lstDiskInfo = null;
        while (errorCode == 0){
            if (tryTimes > 3){
                break;
            }
            // 设备操作码
            if (infoEx.getOperationCode() == null || infoEx.getOperationCode().isEmpty()){
                String[] szSerialArrary = new String[1];
                szSerialArrary[0] = deviceSerial;
                List<ST_DEV_INFO> lstStDevInfo = new ArrayList<ST_DEV_INFO>();
                // 获取设备操作码
                casClient.getDevOperationCodeEx(stServerInfo, oblatixApi.getAccessToken(),
                        mHardwareCode, szSerialArrary, 1, lstStDevInfo);
                // The boolean result of the fetch is not checked here; failure is detected only
                // through an empty result list.
                if (lstStDevInfo.size() == 0){
                    errorCode = 380000 + casClient.getLastError();
                }
                if (errorCode == 0){
                    infoEx.setOperationCode(lstStDevInfo.get(0).szOperationCode);
                    infoEx.setEncryptKey(lstStDevInfo.get(0).szKey);
                    infoEx.setEncryptType(lstStDevInfo.get(0).enEncryptType);
                }
            }
            // The retry rule matches formatDiskByCAS: failures at tryTimes 0 to 2 reset errorCode,
            // and a fourth failure ends the loop with the code still set.
            if (errorCode != 0){
                if (tryTimes < 3){
                    errorCode = 0;
                }
                tryTimes++;
                continue;
            }
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceSerial;
            stDevInfo.szOperationCode = infoEx.getOperationCode();
            stDevInfo.szKey = infoEx.getEncryptKey();
            stDevInfo.enEncryptType = infoEx.getEncryptType();
            lstDiskInfo = new ArrayList<>();
            if (casClient.getDevStorageStatus(oblatixApi.getAccessToken(), stServerInfo, stDevInfo, lstDiskInfo, true)){
                // A successful status call leaves the loop with errorCode 0 and the list filled.
                break;
            }
            errorCode = 380000 + casClient.getLastError();
            // 操作码失效时清除后重新获取
            if (errorCode == 380042
                    || errorCode == 380003){
                infoEx.setOperationCode(null);
                infoEx.setEncryptKey(null);
                if (tryTimes < 3){
                    errorCode = 0;
                }
                tryTimes++;
            } else{
                throw new CASClientSDKException("getDevStorageStatus fail", errorCode);
            }
        }
        // 重试次数用尽
        if (errorCode != 0){
            throw new CASClientSDKException("getDevOperationCode null", errorCode);
        }
        // A status call that succeeds but returns no disks is also treated as a failure, using the
        // SDK's last error.
        int count = lstDiskInfo != null ? lstDiskInfo.size() : 0;
        if (count == 0){
            throw new CASClientSDKException("getDevStorageStatus null", 380000 + casClient.getLastError());
        } else{
            List<Storage> lstStorage = new ArrayList<Storage>();
            StringBuffer diskStatus = new StringBuffer();
            ST_STORAGE_STATUS stStorageStatus = null;
            String status = null;
            // Entries whose status string is empty are skipped.
            for (int i = 0; i < count; i++){
                stStorageStatus = lstDiskInfo.get(i);
                status = stStorageStatus.szStatus;
                if (status.length() > 0){
                    Storage storage = new Storage();
                    // Only the first character of the status is kept as the disk state; '3' is the
                    // only state for which the formatting progress is copied.
                    storage.setStatus(status.charAt(0));
                    // The display name is the caller's prefix plus the disk index, e.g. prefix
                    // "Disk" and index "1" give "Disk1".
                    storage.setName(storageName + (stStorageStatus.szStorageIndex));
                    if (storage.getStatus() == '3'){
                        storage.setFormatRate(stStorageStatus.nFormatingRate);
                    }
                    storage.setCapacity(stStorageStatus.nCapacity);
                    storage.setIndex(stStorageStatus.szStorageIndex);
                    storage.setType(stStorageStatus.szStorageType);
                    // Inserting at the front reverses the SDK order: entries A, B, C come back as
                    // C, B, A.
                    lstStorage.add(0, storage);
                    // The whole status string is appended, not only its first character. The
                    // joined string is stored on the device only when at least one disk had a
                    // status.
                    diskStatus.append(status);
                }
            }
            if (diskStatus.length() > 0){
                infoEx.setDiskStatus(diskStatus.toString());
            }
            return lstStorage;
        }
    }
}
