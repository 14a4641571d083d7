/*
 * Draws a watermark bitmap over the bottom-right corner of a copy of a source bitmap. One shared
 * instance, created on first request, does this and keeps no state between calls.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 加水印工具类。
 * 
 * 
 */
public class WaterMarkUtil {
    private static WaterMarkUtil instance = null;

    private WaterMarkUtil() {

    }

    /**
     * 获取加水印工具类实例。
     * 
     * @return WaterMarkUtil
     */
    public static WaterMarkUtil getInstance() {
        if (instance == null) {
            instance = new WaterMarkUtil();
        }
        return instance;
    }

    /**
     * 创建源图片的副本，并在其右下角画入水印图片。
     * 
     * @param src
     *            源图片
     * @param watermark
     *            水印图片，为空时返回null
     * @return 新的bitmap，任一参数为空时返回null
     */
    public Bitmap createBitmap(Bitmap src, Bitmap watermark) {
        if (src == null || watermark == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // The copy is always ARGB_8888, whatever configuration the source uses.
        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        // A 1920x1080 source with a 200x50 mark puts the mark at (1720, 1030). A mark larger than
        // the source gets negative offsets, so its top-left part is cut off.
        cv.drawBitmap(watermark, w - watermark.getWidth(), h - watermark.getHeight(), null);// 在右下角画入水印
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复
        return newBmp;
    }
}
