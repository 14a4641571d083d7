/*
 * Process-wide table of cameras keyed by camera ID, with every access synchronized on the one
 * instance.
 */
package com.videogo.camera;

import java.util.HashMap;
import java.util.Map;

/**
 * 已添加监控点的内存表，以监控点 ID 为键
 */
public class CameraManager {

    private static CameraManager instance = null;

    private final Map<String, CameraInfoEx> cameras = new HashMap<String, CameraInfoEx>();

    /**
     * Created lazily on the first call.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * @param replace 已有同一 ID 的监控点时是否替换
     */
    public synchronized void addAddedCamera(CameraInfoEx cameraInfoEx, boolean replace) {
        // With replace false an existing ID keeps its first object: adding A and then A2 with the
        // same ID leaves A, while replace true leaves A2.
        if (replace || !cameras.containsKey(cameraInfoEx.getCameraID())) {
            cameras.put(cameraInfoEx.getCameraID(), cameraInfoEx);
        }
    }

    /** 没有该监控点时返回 null */
    public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
        return cameras.get(cameraId);
    }
}
