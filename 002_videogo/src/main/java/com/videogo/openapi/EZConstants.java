/*
 * Groups SDK constants; the video level enum pairs each quality with the integer code 0, 1 or 2
 * that getVideoLevel returns.
 */
package com.videogo.openapi;

/**
 * SDK 常量
 */
public class EZConstants {

    /** 视频清晰度 */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }
}
