/*
 * Thread that is stopped by interrupting and joining it; a waiting caller that is interrupted
 * meanwhile returns early with its flag restored.
 */
package com.videogo.ad;

/**
 * 在播放窗口上绘制广告图片的线程
 */
public class AdThread extends Thread {

    /** 请求线程退出并等待其结束 */
    public void requestExitAndWait() {
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
