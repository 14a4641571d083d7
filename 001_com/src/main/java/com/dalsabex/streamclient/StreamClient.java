/*
 * Java face of a native stream client library. The constructor loads four native libraries, either
 * by short name or as files under a directory set beforehand, and getInstance keeps one shared
 * instance. The native methods work on a long handle of the kind creatStreamClient returns, and
 * creatStreamClient is given a StreamClientCallback. The start calls take one of the request
 * classes, and the query calls read server info and counted times. setLoadLibraryAbsPath has
 * effect only if it is called before the first getInstance.
 */
package com.dalsabex.streamclient;

import android.text.TextUtils;

/**
 * @ClassName: StreamClient
 * @Description: StreamClient SDK 提供给应用层调用的库
 */
public class StreamClient
{
	////////////////////////////// 宏定义 //////////////////////////
	public static final int  STREAM_CLN_INVALID_HANDLE	= 0;
	/**
	 * Evaluates to 127.
	 */
	public static final int  CLIENT_STREAM_SVR_ADDR_LEN	= (256 - 129);			/**< 客户端流媒体代理服务器地址长度 */
	public static final int  CLIENT_STREAM_SVR_INFO_LEN	= 36;		/**< 客户端流媒体服务器信息地址+端口的长度*/
	public static final int  STREAM_DEV_SERIAL_LEN	    = 32;                   /**< 序列号长度 */
	public static final int  STREAM_TOKEN_LEN			= (128);                /**< 取流TOKEN的长度 */
	public static final int  STREAM_IPADDR_LEN			= 16;			        /**< IP地址长度 */
	public static final int  STREAM_KEY_LEN			    = 32;      /**< KEY长度 */
	public static final int  STREAM_HEAD_LEN			    = 64;			        /**< 发送基本信息大小 */
	
	public static final int  CLN_BUSINESS_TYPE_IDLE    	= 0;                    /**< 客户端类型 类型 */
	public static final int  CLN_BUSINESS_TYPE_DIRECT       = 1;                    /**< 取流*/
	public static final int  CLN_BUSINESS_TYPE_PREVIEW      = 2;                    /**< 预览*/
	public static final int  CLN_BUSINESS_TYPE_DEMO      = 3;                    /**< 试用*/
	public static final int  CLN_BUSINESS_TYPE_COUNT     = 4;                    /**< 业务类型计数*/
	public static final int     CLN_BUSINESS_TYPE_WEIXIN    = 5;                    /**< 微信*/

	public static final int  CLN_STREAM_TYPE_IDLE			= 0;     
	public static final int  CLN_STREAM_TYPE_HEADER         = 1;    
	public static final int  CLN_STREAM_TYPE_DATA           = 2;  
	
	public static final int  CLN_TIME_VTM_HOST              = 0;    
	public static final int  CLN_TIME_VTM_PROCESS           = 1;  
	public static final int  CLN_TIME_VTDU_HOST             = 2;    
	public static final int  CLN_TIME_VTDU_PROCESS          = 3;
	/**
	 * Four, one more than the highest CLN_TIME_* value above, whose values run from 0 to 3.
	 */
	public static final int  CLN_TIME_LEN                   = 4;

	////////////////////////////// JNI 接口定义 //////////////////////////
	/**
	 * @return 成功 true; 失败 false
	 */
	public native boolean initCrashReport();
	
	/**
	 * @param enabel
	 * @return 成功 true; 失败 false
	 */
	public native boolean setLogPrint(boolean enabel);

	
    /*
     *  STREAM_CLN_INVALID_HANDLE 表示无效handle
     */
	public native long creatStreamClient(StreamClientCallback streamCallBack);
	public native void deleteStreamClient(long handle);
	public native int startRealStream(long handle,boolean isP2p, CLN_REALSTREAM_INFO_S realStreamInfo);
	public native int stopRealStream(long handle,int streamType);
	public native int startRecordStream(long handle,boolean isP2p, CLNSTARTRECORDREQ_INFO_S recordInfo);
	public native String queryRealStreamSrvInfo(long handle,int streamType);
	/**
	 * Java passes arrays by reference, so timeLen is the channel through which this call can hand
	 * back long values besides its int return.
	 */
	public native int queryStreamClnCountTime(long handle,int timeType,long[] timeLen);
	
	
	/**
	 * Null until the first getInstance call creates it.
	 */
	private static StreamClient mStreamClient = null;
	/**
	 * Read only in the constructor, so a value set after the instance exists is never used.
	 */
	private static String mLoadLibraryAbsPath = null;
	
	/**
	 * @param absPath 必须以/结束
	 *        如：/data/data/包名/libs/mips 或 /storage/sdcard/libs/
	 */
	public static void setLoadLibraryAbsPath(String absPath)
	{
		// The path is joined to file names by plain concatenation: "/x/libs/" + "libhpr.so" gives
		// "/x/libs/libhpr.so", which is why it must end with /.
		mLoadLibraryAbsPath = absPath;
	}

	private StreamClient()
	{	
		// A null or empty path selects System.loadLibrary by short name; any other path loads each
		// file by its absolute path.
		if (TextUtils.isEmpty(mLoadLibraryAbsPath))
		{
			try
			{
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("protobuf-lite");
				System.loadLibrary("StreamClientSDK");
			}
			catch (UnsatisfiedLinkError e)
			{
				// Errors are printed and not rethrown, so the constructor finishes and the
				// instance is still returned. One failure also skips the libraries after it in the
				// same try block, and a native method whose library did not load throws
				// UnsatisfiedLinkError when it is called.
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
				System.load(mLoadLibraryAbsPath+"libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath+"libhpr.so");
				System.load(mLoadLibraryAbsPath+"libprotobuf-lite.so");
				System.load(mLoadLibraryAbsPath+"libStreamClientSDK.so");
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

	public static StreamClient getInstance()
	{
		if (mStreamClient == null)
		{
			// Building the instance is what loads the native libraries, so this happens on the
			// first call only.
			mStreamClient = new StreamClient();
		}

		return mStreamClient;

	}
	

}
