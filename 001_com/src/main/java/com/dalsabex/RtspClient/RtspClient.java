/*
 * Loads the RTSP client's native libraries once, on the first getInstance call, and exposes the
 * native engine calls through that one shared instance; the engine index from
 * createRtspClientEngine is what the other native calls take.
 */
package com.dalsabex.RtspClient;

import android.text.TextUtils;

/**
 * @ClassName: RtspClient
 * @Description: RTSP 取流客户端库，回调见 RtspClientCallback，错误码见 RtspClientError
 */
public class RtspClient
{
	////////////////////////////// JNI 接口定义 //////////////////////////
	/**
	 * @return 引擎索引，失败 -1
	 */
	public native int createRtspClientEngine(RtspClientCallback callback, int type);

	public native boolean releaseRtspClientEngineer(int engineIndex);

	public native boolean startRtspProc(int engineIndex, String url);

	public native boolean stopRtspProc(int engineIndex);

	public native int getLastError();

	public native String getRedirectUrl(int engineIndex);

	/**
	 * @param times 各阶段信令耗时（毫秒），长度 10
	 */
	public native boolean getTimes(int engineIndex, long[] times);

	private static RtspClient mRtspClient = null;
	/**
	 * Directory prefix for System.load; the file names are appended straight onto it, so it must
	 * end with a path separator, and it only counts if set before the first getInstance.
	 */
	private static String mLoadLibraryAbsPath = null;

	public static void setLoadLibraryAbsPath(String absPath)
	{
		mLoadLibraryAbsPath = absPath;
	}

	private RtspClient()
	{
		// An empty or unset path loads by library name from the app's native library path; load
		// errors in either branch are printed and swallowed, so the instance is still created.
		if (TextUtils.isEmpty(mLoadLibraryAbsPath))
		{
			try
			{
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("rtspclient");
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
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath + "libhpr.so");
				System.load(mLoadLibraryAbsPath + "librtspclient.so");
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

	public static synchronized RtspClient getInstance()
	{
		if (mRtspClient == null)
		{
			mRtspClient = new RtspClient();
		}
		return mRtspClient;
	}
}
