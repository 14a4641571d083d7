/*
 * Playback object for the manager: an EZRemotePlayBack built with null arguments, adding one call
 * that stops both kinds of stream and a recording start that first saves a thumbnail.
 */
package com.videogo.remoteplayback;

import android.content.res.Resources;

import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;

/**
 * 回放（RemotePlayBackManager 使用）：即 EZRemotePlayBack，另有录像同时保存缩略图
 */
public class RemotePlayBack extends EZRemotePlayBack {

    public RemotePlayBack() {
        super(null, null, null);
    }

    /** 停止所有取流 */
    public void stopPlay() {
        newDeviceStopPlay();
        stopPlayByRtspClient();
    }

    /** 录像到 filePath，并以当前画面保存缩略图到 thumbnailPath */
    public void startRecord(String filePath, String thumbnailPath, Resources resources, int resId)
            throws HCNetSDKException, PlaySDKException, InnerException {
        // The thumbnail is captured first; if the capture throws, recording never starts.
        capturePictrue(thumbnailPath, null, resources, resId);
        startRecord(filePath);
    }
}
