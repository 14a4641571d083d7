/*
 * Singleton front for a native stream format converter. getInstance builds one instance, and its
 * constructor loads two native libraries, either by name or from a directory set earlier with
 * setLoadLibraryAbsPath. Create returns an int handle that the other native methods take. Data
 * goes in through InputData, and converted data comes back through the callback registered with
 * RegisterOutputDataCB.
 */
package com.dalsabex.streamconvert;

import android.text.TextUtils;

/**
 * @ClassName: StreamConvert
 * @Description: StreamConvert SDK 给应用层提供的接口
 */
public class StreamConvert
{
	////////////////////////////// 宏定义 //////////////////////////
	public static final int  TRANS_SYSTEM_NULL 	= 0;
	/**
	 * Container type codes; TRANS_SYSTEM_RAW is 0x0010, i.e. 16, set apart from the run 0 to 7.
	 */
	public static final int  TRANS_SYSTEM_HIK 	= 1;
	public static final int  TRANS_SYSTEM_MPEG2_PS = 2;
	public static final int  TRANS_SYSTEM_MPEG2_TS = 3;
	public static final int  TRANS_SYSTEM_RTP = 4;
	public static final int  TRANS_SYSTEM_MPEG4 = 5;
	public static final int  TRANS_SYSTEM_ASF = 6;
	public static final int  TRANS_SYSTEM_AVI = 7;
	public static final int  TRANS_SYSTEM_RAW = 0x0010;
	
	//This info is specially for InputData
	public static final int  MULTI_DATA			= 0;/** 音视频数据 */
	public static final int  AUDIO_DATA 			= 1;/** 音频数据 */
	
	public static final int  SECRET_NONE     = 0; /*不转码*/
	public static final int  SECRET_AES      = 1; /*AES加密*/
	
	////////////////////////////// 公共接口定义 //////////////////////////
    public static synchronized StreamConvert getInstance()
    {
        // The method is synchronized, so two threads calling at once still get one instance and
        // one library load.
        if (null == mInstance)
        {
            mInstance = new StreamConvert();
        }
        return mInstance;
    }
	
	////////////////////////////// Native函数 //////////////////////////
	public native int Create(byte[] destStreamType,
			                  int sourceSubType,
			                  int recTransformHead);
	public native boolean Start(int pHandle,
			                  String hikheader,
			                  String transformHead);
	public native boolean InputData(int pHandle,
			                        int frameType,
							        byte[] pInData,
							        int lInSize);
	public native boolean Stop(int pHandle);
	public native boolean Release(int pHandle);
	public native boolean SetEncryptKey(int pHandle, int secretMode, byte[] key, int keyLength);
	public native boolean ManualSwitch(int pHandle, String hikheader);
	public native int getLastError();
	/**
	 * pUserData has the same type as the last argument of
	 * StreamConvertCB.OutputDataCB.onOutputData.
	 */
	public native int RegisterOutputDataCB(int pHandle, StreamConvertCB.OutputDataCB cb, byte[] pUserData);
	
	public boolean SetAudioDecParam(int pHandle,HK_TRACK_AUDIO trackAudio)
	{
		return true;
	}
	
	private StreamConvert()
	{	
		// A null or empty path loads by name, and any other path loads by absolute file path.
		// Errors are printed without rethrowing, so a failed load surfaces only when a native
		// method is called.
		if (TextUtils.isEmpty(mLoadLibraryAbsPath))
		{
			try
			{
				System.loadLibrary("SystemTransform");
				System.loadLibrary("streamconvert");
			}
			catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				System.load(mLoadLibraryAbsPath+"libSystemTransform.so");
				System.load(mLoadLibraryAbsPath+"libstreamconvert.so");
			}
			catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static initializers run before any constructor, so declaring this below the constructor
	 * changes nothing; it must still be set before the first getInstance.
	 */
	private static String mLoadLibraryAbsPath = null;
	
	/**
	 * @param absPath 必须以/结束
	 *        如：/data/data/包名/libs/mips 或 /storage/sdcard/libs/
	 */
	public static void setLoadLibraryAbsPath(String absPath)
	{
		mLoadLibraryAbsPath = absPath;
	}
	
	private static StreamConvert mInstance = null;
}
