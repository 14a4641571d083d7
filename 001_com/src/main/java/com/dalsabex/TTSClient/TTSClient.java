/*
 * Wraps a native talk library as a singleton that is created on first use. Its constructor loads
 * three shared libraries in a fixed order. Any path from setLoadLibraryAbsPath must be set before
 * the first getInstance call, because loading happens only once, in that constructor. Library
 * setup and teardown are static natives. Every per-talk call takes the integer handle returned by
 * createTalk, which is also where a TTSClientCallback is handed to the native side.
 */
package com.dalsabex.TTSClient;

import android.text.TextUtils;

public class TTSClient {
  public static final int TTS_DATA_NOMAL_CMD = 16640;

  public static final int TTS_DATA_PRESS_CMD = 16896;

  public static final int TTS_DATA_UNPRESS_CMD = 16897;

  public static final int AUDIO_CODE_TYPE_G722_1 = 0;

  public static final int AUDIO_CODE_TYPE_G711_MU = 1;

  public static final int AUDIO_CODE_TYPE_G711_A = 2;

  public static final int AUDIO_CODE_TYPE_G723 = 3;

  public static final int AUDIO_CODE_TYPE_MP1L2 = 4;

  public static final int AUDIO_CODE_TYPE_MP2L2 = 5;

  public static final int AUDIO_CODE_TYPE_G726 = 6;

  public static final int AUDIO_CODE_TYPE_AAC = 7;

  public static final int AUDIO_CODE_TYPE_RAW = 99;

  public static final int TTS_START_BASE_CODE = 1000;
  
  private static TTSClient mTTSClient = null;
  private static String mLoadLibraryAbsPath = null;
  
  public static void setLoadLibraryAbsPath(String absPath){
	  mLoadLibraryAbsPath = absPath;
  }

  private TTSClient() {
	  // A null or empty path uses loadLibrary, which looks each library up by short name.
	  if(TextUtils.isEmpty(mLoadLibraryAbsPath)){
	  	try{
	  		System.loadLibrary("gnustl_shared");
	      	System.loadLibrary("hpr");
	  		System.loadLibrary("TTSClientSDK");
	  	}
		catch ( UnsatisfiedLinkError e ) {
			e.printStackTrace();
		} 
		catch ( SecurityException e ) {
			e.printStackTrace();
		}
	  }else{
	  	//需要指定完整的目录路径
	  	//例如:"/system/lib/" 
		try{
			// The path is joined straight to each file name, so it must end with a separator, as
			// "/system/lib/" becomes "/system/lib/libhpr.so".
			System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
	      	System.load(mLoadLibraryAbsPath + "libhpr.so");
	  		System.load(mLoadLibraryAbsPath + "libTTSClientSDK.so");
		}catch ( UnsatisfiedLinkError e ) {
			e.printStackTrace();
		} 
		catch ( SecurityException e ) {
			e.printStackTrace();
		}
	  
	  }
  }

  /**
   * Only the first call builds the instance and loads the libraries; every later call returns that
   * same object.
   */
  public static TTSClient getInstance() {
    if (mTTSClient == null)
    {
      mTTSClient = new TTSClient();
    }
    return mTTSClient;
  }

  public static native boolean initLib();

  public static native boolean initCrashReport();

  public static native boolean setLogPrint(boolean enable);

  public static native boolean finiLib();
  

  /**
   * The returned handle is the one that destroyTalk, startTalk, stopTalk and the input methods
   * take.
   */
  public native int createTalk(TTSClientCallback callback);

  public native boolean destroyTalk(int talkHandle);

  public native int startTalk(int talkHandle, String url);

  public native int startTalkEx(int talkHandle, String url);

  public native boolean stopTalk(int talkHandle);

  public native boolean inputAudioData(int talkHandle, byte[] data, int length);

  public native boolean inputAudioDataEx(int talkHandle, byte[] data, int length, int dataType);
}
