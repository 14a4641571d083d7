package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 刷新媒体库工具类。
 * 
 */
public class MediaScanner {

    private MediaScannerConnection scannerConnection = null;
    private MusicSannerClient scannerClient = null;
    private String filePath = null;
    private String fileType = null;
    private String[] filePaths = null;
    private final AtomicInteger pending = new AtomicInteger();

    /**
     * 构造函数。
     * 
     * @param context
     *            用于创建媒体扫描连接
     */
    public MediaScanner(Context context) {
        scannerClient = new MusicSannerClient();
        // The client reads this object's fields once the connection comes up, so the path and type
        // must be set before connect().
        scannerConnection = new MediaScannerConnection(context, scannerClient);
    }

    /**
     * 刷新媒体库的扫描客户端。
     * 
     */
    class MusicSannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            // Runs only after connect() succeeds. A single path and an array may both be pending;
            // each is scanned with the same fileType. They are counted before any scan can complete.
            pending.addAndGet((null != filePath ? 1 : 0) + (null != filePaths ? filePaths.length : 0));
            if (null != filePath) {
                scannerConnection.scanFile(filePath, fileType);
            }
            if (null != filePaths) {
                for (String file : filePaths) {
                    scannerConnection.scanFile(file, fileType);
                }
            }
            //清空，下次扫描不需要重复做。
            filePath = null;
            // Cleared once the requests are issued, not when the scans finish.
            fileType = null;
            filePaths = null;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The last pending scan to complete disconnects.
            synchronized (MediaScanner.this) {
                if (pending.decrementAndGet() == 0) {
                    scannerConnection.disconnect();
                }
            }
        }
    }

    /**
     * 扫描指定文件。
     * 
     * @param filepath
     *            文件全路径
     * @param fileType
     *            MIME类型，比如：video/mp4或"*​/​*"(扫描所有类型的文件)
     */
    public synchronized void scanFile(String filepath, String fileType) {
        // Only the single path is replaced; an array stored by an earlier call that has not yet
        // connected is scanned as well.
        this.filePath = filepath;
        this.fileType = fileType;
        // Returns before any file is scanned; scanning starts in onMediaScannerConnected.
        connect();
    }

    /**
     * 扫描一组文件。
     * 
     * @param filePaths
     *            一组文件全路径
     * @param fileType
     *            MIME类型，比如：video/mp4或"*​/​*"(扫描所有类型的文件)
     */
    public synchronized void scanFile(String[] filePaths, String fileType) {
        this.filePaths = filePaths;
        this.fileType = fileType;
        connect();
    }

    /** While earlier scans are pending the connection stays up, and the new request is issued on it. */
    private void connect() {
        if (scannerConnection.isConnected()) {
            scannerClient.onMediaScannerConnected();
        } else {
            scannerConnection.connect();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
