/*
 * Searches one camera's recordings on the device through the CAS client and in the cloud through
 * CameraMgtCtrl, keeps the results in two lists, and answers playback-position queries against
 * them. searchFileNew requests the device records page by page, moving each request's start to the
 * last stop time found, and then rebuilds mFileList from the collected entries. searchCloudFiles
 * appends to mCloudFileList. The lookup methods read both lists along with mStartTime and
 * mStopTime, which only searchFileNew sets, so a search has to run before any lookup. The volatile
 * abort flag lets another thread end either search loop.
 */
package com.videogo.remoteplayback;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_SEARCH_RECORD_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class RemoteFileSearch {
    private static final String TAG = "RemoteFileSearch";
    /**
     * Device records trimmed by buildRemoteFileList. The lookups treat element 0 as the earliest
     * entry and the last element as the latest one.
     */
    private List<RemoteFileInfo> mFileList = new LinkedList<>();
    /**
     * searchCloudFiles appends to this list instead of replacing it, so repeated searches add up
     * unless setCloudFiles swaps the list.
     */
    private List<CloudFileEx> mCloudFileList = new ArrayList<>();
    /**
     * mStartTime and mStopTime are written only by searchFileNew. While they are still null, the
     * lookups skip clamping to them.
     */
    private Calendar mStartTime = null;
    private Calendar mStopTime = null;
    /**
     * Day boundaries start out as today and are moved by setCurrentDate. No search here reads
     * them.
     */
    private Calendar mCurrentDayStart = null;
    private Calendar mCurrentDayEnd = null;
    private volatile boolean mAbort = false; //设为true立即退出 不再继续执行
    /**
     * Changed only through setSearchDone. No method here sets it on its own.
     */
    private boolean mSearchDone = false;

    public String getCameraID() {
        return mCameraID;
    }

    public void setCameraID(String cameraID) {
        mCameraID = cameraID;
    }

    /**
     * searchCloudFiles takes its camera id as a parameter and does not read this field.
     */
    private String mCameraID = null;

    public RemoteFileSearch() {
        // setCurrentDate changes these calendars in place, so they must already exist.
        initCurrentDayRange();
    }

    public Calendar getStartCalendar() {
        return mStartTime;
    }

    public List<CloudFileEx> getCloudFileList() {
        return mCloudFileList;
    }

    public void setCloudFiles(List<CloudFileEx> cloudFileList) {
        // A null argument is ignored, so the list stays non-null for the has* checks and the
        // lookups.
        if (null == cloudFileList) {
            return;
        }
        mCloudFileList = cloudFileList;
    }


    public Calendar getStopCalendar() {
        return mStopTime;
    }

    /**
     * The flag is never reset. After this call, searchFileNew returns at once and searchCloudFiles
     * makes no request.
     */
    public void setAbort() {
        mAbort = true;
    }

    public void setSearchDone(boolean searchDone) {
        mSearchDone = searchDone;
    }

    public boolean getSearchDone() {
        return mSearchDone;
    }

    public void setCurrentDate(Calendar currentDate) {
        // A null date leaves the range unchanged. Only year, month and day are copied, and the
        // times are fixed at 00:00:00 and 23:59:59.
        if (null != currentDate) {
            mCurrentDayStart.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate
                    .get(Calendar.DATE), 0, 0, 0);
            mCurrentDayEnd.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate
                    .get(Calendar.DATE), 23, 59, 59);
        }
    }

    /**
     * Loops until the SDK reports the final page. Before each request it makes sure the operation
     * code and key are present, fetching them if needed. It retries when the failure code is
     * 380042 or 380003 and throws on any other failure. The search info carries mDeviceID, while
     * stDevInfo carries deviceInfoEx.getDeviceID().
     */
    public void searchFileNew(DeviceInfoEx deviceInfoEx, int ch, Calendar startTime, Calendar stopTime, String mDeviceID)
            throws InnerException, HCNetSDKException, CASClientSDKException {
        LogUtil.debugLog(TAG, "searchFileNew ");
        mStartTime = startTime;
        mStopTime = stopTime;
        String startTimeNew = converTime(startTime);
        String stopTimeNew = converTime(stopTime);
        LogUtil.debugLog(TAG, "startTimeNew->" + startTimeNew);
        LogUtil.debugLog(TAG, "stopTimeNew->" + stopTimeNew);
        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        String sessionID = LocalInfo.getInstance().getAccessToken();
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        // When getInLan() is 1, the query goes to the device's local IP and command port, and the
        // last argument to serchRecordFileEx is false. Otherwise it goes to the CAS server with
        // true.
        boolean isLan = deviceInfoEx.getInLan() == 1;
        if (isLan) {
            stServerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
            stServerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
        } else {
            stServerInfo.szServerIP = deviceInfoEx.getCasIp();
            stServerInfo.nServerPort = deviceInfoEx.getCasPort();
        }
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
        ST_SEARCH_RECORD_INFO stSearchInfo = new ST_SEARCH_RECORD_INFO();
        stSearchInfo.iChannelNo = ch;
        stSearchInfo.szDevSerial = mDeviceID;
        stSearchInfo.iRecordType = 0xff; // 所有录像
        stSearchInfo.szRes = "";
        stSearchInfo.iSearchType = 1;

        // Collects entries across pages. The SDK returns -1 on failure and 1 for the final page.
        // Any other value means another request is needed.
        List<ST_FINDFILE_V17> mNewFiles = new LinkedList<>();
        int isFinished = -1;
        // operationCode或密钥为空时，搜索前先重新获取

        int retryCount = 0;
        // The loop is left only by returning on abort, by breaking after the final page, or by an
        // exception.
        while (true) {
            if (mAbort) {
                return;
            }
            // Makes up to three fetch attempts and stops at the first one that returns at least
            // one entry. The values are written back into deviceInfoEx, so later searches reuse
            // them. If either value is still null afterwards, it throws with 380000 plus the SDK's
            // last error.
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                boolean result = false;
                List<ST_DEV_INFO> devInfoList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    if (mAbort) {
                        return;
                    }
                    result = mCASClient.getDevOperationCodeEx(stServerInfo, sessionID, LocalInfo.getInstance()
                    .getHardwareCode(), new String[]{deviceInfoEx.getDeviceID()}, 1, devInfoList);
                    if (result && devInfoList.size() > 0) {
                        //设置operationCode
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                if (null == deviceInfoEx.getOperationCode() || deviceInfoEx.getEncryptKey() == null) {
                    throw new CASClientSDKException("devInfoList size " + "0", (380000 + mCASClient.getLastError()));
                }
            }
            // These are copied on every pass because the retry branch clears them in deviceInfoEx.
            stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            stDevInfo.szKey = deviceInfoEx.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();

            List<ST_FINDFILE_V17> findFiles = new ArrayList<>();
            // The last stop-time string received is passed unchanged as the next start. For
            // example, if a page ends with a file stopping at 10:40:00, the next request starts at
            // 10:40:00.
            if (mNewFiles.size() != 0) {
                //已找到的尾时间 作为下次搜索的起始时间
                startTimeNew = mNewFiles.get(mNewFiles.size() - 1).szStopTime;
            }
            stSearchInfo.szStartTime = startTimeNew;
            stSearchInfo.szStopTime = stopTimeNew;

            int errorCode = 0;
            isFinished = mCASClient.serchRecordFileEx(stServerInfo, sessionID, stDevInfo, stSearchInfo, 100, findFiles,
                    (!isLan));
            // retryCount counts consecutive failures and is reset after any success. With code
            // 380042 each time, failures 1 and 2 clear the credentials so they are fetched again,
            // and failure 3 throws. Any other code throws on the first failure.
            if (isFinished == -1) {
                retryCount++;
                errorCode = 380000 + mCASClient.getLastError();
                LogUtil.debugLog(TAG,"retryCount:" + retryCount + "  errorCode: " + errorCode);
                if (retryCount < 3) {
                    //重新获取operationCode
                    if (errorCode == 380042 || errorCode == 380003) {
                        deviceInfoEx.setOperationCode(null);
                        deviceInfoEx.setEncryptKey(null);
                    } else {
                        throw new CASClientSDKException("serchRecordFileEx fail:", errorCode);
                    }

                } else {
                    throw new CASClientSDKException("second serchRecordFileEx fail:", errorCode);
                }

            } else {
                retryCount = 0;
                // Once more than 2000 entries are held, this page is taken as the last one.
                if (mNewFiles.size() > 2000) isFinished = 1;
                if (isFinished != 1) {
                    mNewFiles.addAll(findFiles);
                } else {
                    mNewFiles.addAll(findFiles);
                    // An empty result skips the rebuild, leaving the previous search's mFileList
                    // in place.
                    if (mNewFiles.size() != 0) {
                        buildRemoteFileList(mNewFiles);
                    }
                    LogUtil.debugLog(TAG, "mNewFiles size-> " + mNewFiles.size());
                    break;
                }
            }
        }

    }

    /**
     * Clears mFileList and drops entries that end before mStartTime. An entry that straddles
     * mStartTime has its start moved to mStartTime plus 3000 ms. With mStartTime at 10:00:00, an
     * entry from 09:59 to 10:05 starts at 10:00:03, and one from 09:59:00 to 10:00:02 is dropped
     * because its new start is not before its stop.
     */
    private void buildRemoteFileList(List<ST_FINDFILE_V17> mNewFiles) {
        mFileList.clear();
        RemoteFileInfo info;
        for (int i = 0; i < mNewFiles.size(); i++) {
            ST_FINDFILE_V17 temp = mNewFiles.get(i);
            Calendar start = Utils.convert16Calender(temp.szStartTime);
            Calendar stop = Utils.convert16Calender(temp.szStopTime);
            if (stop.getTimeInMillis() >= mStartTime.getTimeInMillis()) {
                if (start.getTimeInMillis() < mStartTime.getTimeInMillis() && stop.getTimeInMillis() > mStartTime
                        .getTimeInMillis()) {
                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.setTimeInMillis(mStartTime.getTimeInMillis() + 3000);
                    start = tempCalendar;
                    if (start.getTimeInMillis() >= stop.getTimeInMillis()) {
                        continue;
                    }
                }
                info = new RemoteFileInfo();
                info.setFileSize(temp.iFileSize);
                info.setFileType(temp.iFileType);
                info.setFileName(temp.szFileName);
                info.setStartTime(start);
                info.setStopTime(stop);
                mFileList.add(info);
            }
        }
    }

    /**
     * calendar转字符串
     *
     */
    public String converTime(Calendar calenderTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String now = sdf.format(calenderTime.getTime());
        return now.replace(',', 'T').replace('.', 'Z');
    }

    public List<RemoteFileInfo> getFileList() {
        return mFileList;
    }


    public void setFileList(List<RemoteFileInfo> fileList) {
        if (null == fileList) {
            return;
        }
        mFileList = fileList;
    }

    /**
     * Sends a single request for up to 10000 files starting at offset 0. It makes at most three
     * attempts, checks the abort flag before each one, and prints and retries on BaseException.
     * After three failures it returns with the list unchanged.
     */
    public void searchCloudFiles(Calendar mStartTime, Calendar mEndTime, String cameraID) {
        GetCloudFileList getCloudFiles = new GetCloudFileList();
        getCloudFiles.setStartTime(calendar2String(mStartTime));
        getCloudFiles.setEndTime(calendar2String(mEndTime));
        getCloudFiles.setPageSize(10000);
        getCloudFiles.setPageStart(0);
        getCloudFiles.setCameraId(cameraID);

        int retryCount = 0;
        while (retryCount < 3 && !mAbort) {
            try {
                List<CloudFileEx> cloudFileList = CameraMgtCtrl.getCloudFileExList(getCloudFiles);
                mCloudFileList.addAll(cloudFileList);
                LogUtil.debugLog(TAG, "mCloudFiles size-> " + mCloudFileList.size());
                break;
            } catch (BaseException e) {
                e.printStackTrace();
            }
            retryCount++;
        }
    }

    private String calendar2String(Calendar calendar) {
        // This format differs from converTime's because it is sent in the cloud request.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(calendar.getTime());
        return dateStr;
    }

    public boolean hasRecordFile() {
        // True when either list holds at least one file.
        if (hasCloudFile() || hasRemoteFile()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasCloudFile() {
        if (mCloudFileList.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasRemoteFile() {
        if (mFileList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Return first RemotePlayBackFile
     */
    protected RemotePlayBackFile getFirstRemotePlaybackFile() {
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo remoteFileInfo = null;
        Calendar cloudStartTime = null;
        Calendar cloudStopTime = null;
        Calendar remoteStopTime = null;
        Calendar stopTime = null;
        if (hasCloudFile()) {
            cloudFile = mCloudFileList.get(0);
            cloudStartTime = Utils.convert14Calender(cloudFile.getStartTime());
            cloudStopTime = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
        }
        if (hasRemoteFile()) {
            remoteFileInfo = mFileList.get(0);
            remoteStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
        }

        if (null != cloudStopTime && null != remoteStopTime) {
            stopTime = cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis() ? cloudStopTime
                    : remoteStopTime;
        } else if (null != cloudStopTime) {
            stopTime = cloudStopTime;
        } else if (null != remoteStopTime) {
            stopTime = remoteStopTime;
        }

        if (null == cloudFile) {
            remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
            remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
            remotePlayBackFile.setStopTime(stopTime);

        } else if (null == remoteFileInfo) {
            remotePlayBackFile.setStartTime(cloudStartTime);
            remotePlayBackFile.setCloudFile(cloudFile);
            remotePlayBackFile.setStopTime(stopTime);
        } else if (remoteFileInfo.getStartTime().getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
            remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
            remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
            remotePlayBackFile.setStopTime(stopTime);
        } else {
            remotePlayBackFile.setStartTime(cloudStartTime);
            remotePlayBackFile.setCloudFile(cloudFile);
            remotePlayBackFile.setStopTime(stopTime);
        }

        //取最大的计时起点
        if (null != mStartTime && remotePlayBackFile.getStartTime().getTimeInMillis() <= mStartTime.getTimeInMillis()) {
            remotePlayBackFile.setStartTime(mStartTime);
        }

        //取最小的计时点
        if (null != mStopTime && remotePlayBackFile.getStopTime().getTimeInMillis() >= mStopTime.getTimeInMillis()) {
            remotePlayBackFile.setStopTime(mStopTime);
        }

        return remotePlayBackFile;
    }

    /**
     * Gives today from 00:00:00 to 23:59:59 in the default time zone. Milliseconds keep the value
     * from the moment of creation.
     */
    private void initCurrentDayRange() {
        mCurrentDayStart = Calendar.getInstance();
        mCurrentDayStart.set(Calendar.AM_PM, Calendar.AM);
        mCurrentDayStart.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentDayStart.set(Calendar.MINUTE, 0);
        mCurrentDayStart.set(Calendar.SECOND, 0);

        mCurrentDayEnd = Calendar.getInstance();
        mCurrentDayEnd.set(Calendar.AM_PM, Calendar.AM);
        mCurrentDayEnd.set(Calendar.HOUR_OF_DAY, 23);
        mCurrentDayEnd.set(Calendar.MINUTE, 59);
        mCurrentDayEnd.set(Calendar.SECOND, 59);
    }

    /**
     * The stop is each list's last stop time capped at mStopTime, and then the later of the two.
     * The start comes from the first match in this order: a cloud file containing startTime, a
     * device file containing it, the next file in whichever list's overall span contains startTime
     * (cloud first), and finally the first file. The index is the position within the list the
     * file came from.
     */
    public RemotePlayBackFile getRemotePlayBackFile(Calendar startTime) {
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo fileInfo = null;
        Calendar cloudStopTime = null;
        Calendar remoteStopTime = null;
        Calendar stopTime = null;
        if (hasCloudFile()) {
            cloudStopTime = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
            if (null != mStopTime && cloudStopTime.getTimeInMillis() >= mStopTime.getTimeInMillis()) {
                cloudStopTime = mStopTime;
            }
        }
        if (hasRemoteFile()) {
            remoteStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
            if (null != mStopTime && remoteStopTime.getTimeInMillis() >= mStopTime.getTimeInMillis()) {
                remoteStopTime = mStopTime;
            }
        }

        if (null != cloudStopTime && null != remoteStopTime) {
            stopTime = cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis() ? cloudStopTime
                    : remoteStopTime;
        } else if (null != cloudStopTime) {
            stopTime = cloudStopTime;
        } else if (null != remoteStopTime) {
            stopTime = remoteStopTime;
        }

        //搜索calendar 在不在列表中
        if (hasCloudFile()) {
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                if (Utils.convert14Calender(cloudFile.getStartTime()).getTimeInMillis() <= startTime
                        .getTimeInMillis() && startTime.getTimeInMillis() <= Utils.convert14Calender(cloudFile
                        .getStopTime()).getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        if (hasRemoteFile()) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileInfo = mFileList.get(i);
                if (fileInfo.getStartTime().getTimeInMillis() <= startTime.getTimeInMillis() && startTime
                        .getTimeInMillis() <= fileInfo.getStopTime().getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    remotePlayBackFile.setRemoteFileInfo(fileInfo);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        //搜索时间不在任何文件内时，定位到其后最近的文件开头
        Calendar cloudFirstStart = null;
        Calendar remoteFirstStart = null;
        Calendar cloudLastStart = null;
        Calendar remoteLastStart = null;
        boolean seekInCloud = false;
        boolean seekInRemote = false;
        // Despite its name, cloudLastStart holds the last cloud file's stop time. It marks the end
        // of the cloud span.
        if (hasCloudFile()) {
            cloudFirstStart = Utils.convert14Calender(mCloudFileList.get(0).getStartTime());
            cloudLastStart = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1)
                    .getStopTime());
            //看搜索时间是否在 列表之内
            if (cloudFirstStart.getTimeInMillis() <= startTime.getTimeInMillis() && cloudLastStart
                    .getTimeInMillis() >= startTime.getTimeInMillis()) {
                seekInCloud = true;
            }
        }
        if (hasRemoteFile()) {
            remoteFirstStart = mFileList.get(0).getStartTime();
            remoteLastStart = mFileList.get(mFileList.size() - 1).getStopTime();
            if (remoteFirstStart.getTimeInMillis() <= startTime.getTimeInMillis() && remoteLastStart
                    .getTimeInMillis() >= startTime.getTimeInMillis()) {
                seekInRemote = true;
            }
        }
        // With cloud files 10:00–10:10 and 10:20–10:30 and startTime 10:15, the span check passes
        // and index 1 is chosen, starting at 10:20. The cloud list is used even if a device file
        // starts sooner.
        if (seekInCloud) {
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                Calendar cloudStartTime = Utils.convert14Calender(cloudFile.getStartTime());
                if (startTime.getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(cloudStartTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }

        } else if (seekInRemote) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileInfo = mFileList.get(i);
                if (startTime.getTimeInMillis() <= fileInfo.getStartTime().getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(fileInfo.getStartTime());
                    remotePlayBackFile.setRemoteFileInfo(fileInfo);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        //解决最坏的情况，从头开始播
        if (hasCloudFile()) {
            remotePlayBackFile.setStartTime(Utils.convert14Calender(mCloudFileList.get(0).getStartTime()));
            remotePlayBackFile.setCloudFile(mCloudFileList.get(0));
            remotePlayBackFile.setStopTime(stopTime);
            remotePlayBackFile.setIndex(0);
            return remotePlayBackFile;
        } else {
            remotePlayBackFile.setStartTime(mFileList.get(0).getStartTime());
            remotePlayBackFile.setRemoteFileInfo(mFileList.get(0));
            remotePlayBackFile.setStopTime(stopTime);
            remotePlayBackFile.setIndex(0);
            return remotePlayBackFile;
        }
    }

    public Calendar getCurrentDayStart() {
        return mCurrentDayStart;
    }

    public Calendar getCurrentDayEnd() {
        return mCurrentDayEnd;
    }
}
