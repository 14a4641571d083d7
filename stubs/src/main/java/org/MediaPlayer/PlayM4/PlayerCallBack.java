/*
 * Stand-in for the callbacks of the vendor's native decoder and renderer (see Player).
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int len, int width, int height, int stamp, int frameType, int frameNum);
    }
}
