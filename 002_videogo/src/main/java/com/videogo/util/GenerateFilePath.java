/*
 * Derives a thumbnail path beside a given file, creating the thumbnails directory when it is
 * missing.
 */
package com.videogo.util;

import java.io.File;

/**
 * 抓图/录像文件路径
 */
public class GenerateFilePath {

    /**
     * 缩略图路径：与文件同目录下 thumbnails 子目录中的同名文件（不带扩展名，由调用者添加），失败返回 null
     */
    public static String generateThumbnailPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // For rec/clip this is rec/thumbnails and the result rec/thumbnails/clip; a path with no
        // parent puts the directory under the working directory.
        File dir = new File(file.getParentFile(), "thumbnails");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.errorLog("GenerateFilePath", "mkdirs failed: " + dir);
            return null;
        }
        return new File(dir, file.getName()).getPath();
    }
}
