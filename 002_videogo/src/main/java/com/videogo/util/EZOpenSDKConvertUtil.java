/*
 * Copies fields from the open API's cloud and device record-file beans into the internal
 * CloudFileEx and RemoteFileInfo, doing nothing when either side is null. Cloud times become
 * 14-digit strings through format14 so that Utils.convert14Calender can read them back, while
 * device times go to the setters as they are.
 */
package com.videogo.util;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 开放接口的录像文件与内部对象之间的转换；来源为 null 时目标不变
 */
public class EZOpenSDKConvertUtil {

    /** Utils.convert14Calender 读取的格式 */
    private static String format14(Calendar calendar) {
        // Formats in the default time zone, the same one convert14Calender parses in, so a round
        // trip gives back the same local time to the second; a null Calendar gives null.
        return calendar == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }

    public static void convertEZCloudFile2CloudFileEx(CloudFileEx dst, EZCloudRecordFile src) {
        if (dst == null || src == null) {
            return;
        }
        dst.setFileId(src.getFileId());
        dst.setSerial(src.getDeviceSerial());
        dst.setChannelNo(src.getCameraNo());
        dst.setStartTime(format14(src.getStartTime()));
        dst.setStopTime(format14(src.getStopTime()));
        dst.setCloudType(src.getCloudType());
        dst.setFileIndex(src.getFileIndex());
        dst.setOwnerId(src.getOwnerId());
        dst.setKeyChecksum(src.getKeyChecksum());
        dst.setCrypt(src.getCrypt());
    }

    public static void convertEZDeviceRecordFile2RemoteFileInfo(RemoteFileInfo dst, EZDeviceRecordFile src) {
        if (dst == null || src == null) {
            return;
        }
        dst.setStartTime(src.getStartTime());
        dst.setStopTime(src.getStopTime());
        dst.setFileName(src.getFileName());
        dst.setFileType(src.getFileType());
        dst.setFileSize(src.getFileSize());
    }
}
