/*
 * Declares two callbacks: one takes an integer message, the other a byte buffer with its length.
 */
package com.dalsabex.TTSClient;

public abstract interface TTSClientCallback
{
  public abstract void onMessageCallBack(int message);

  public abstract void onDataCallBack(byte[] data, int length);
}
