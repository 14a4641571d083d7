package com.dalsabex.stunclient;

import android.text.TextUtils;

/**
 * @ClassName: StunClient
 * @Description: StunClient SDK 给应用层提供的接口
 */
public class StunClient
{
	////////////////////////////// 宏定义 //////////////////////////
	public static final int GET_MAT_TYPE_FAIL = -1; /*获取类型失败*/
	/**
	 * Results of stunGetNATType, which takes the server IP before the host name and ports as
	 * short: (short) 40000 is -25536.
	 */
	public static final int FULL_CONE_NAT = 1; /*完全锥形NAT*/
	public static final int RESTRICTED_CONE_NAT = 2; /*受限锥形NAT*/
	public static final int RESTRICTED_PORT_NAT = 3; /*端口受限锥形NAT*/
	public static final int SYMMETRIC_NAT = 4;  /*对称NAT*/
	public static final int OPEN_INTERNET = 5; /*开放Internet*/
	public static final int SYMMETRIC_FIREWALL = 6; /*对称防火墙*/
	public static final int UDP_BLOCKED = 7; /*UDP被屏蔽*/
	public static final int UNKNOWN_NAT = 8; /*未知NAT*/

	////////////////////////////// 公共接口定义 //////////////////////////
    public static StunClient getInstance()
    {
        // The libraries load only in this first construction, so the static natives fail with
        // UnsatisfiedLinkError until getInstance() has been called.
        if (null == mStunClient)
        {
            mStunClient = new StunClient();
        }
        return mStunClient;
    }
	
	////////////////////////////// Native函数 //////////////////////////
	/**
	 * 初始化STUN
	 * @param void
	 * @return 成功 true; 失败 false
	 */
	public static native boolean stunInit();
	
	/**
	 * 反初始化STUN
	 * @param void
	 * @return 成功 true; 失败 false
	 */
	public static native boolean stunFinit();
	
	/**
	 * 
	 * @param  pszHostName域名服务器
	 *         pszStunSvrIP Stun服务器
	 *         sStunSvrPort Stun服务器端口
	 *         pszLocalIP本地需要绑定的IP
	 *         pszLocalPort本地需要绑定端口
	 * @return 获取结果
	 */
	public native int stunGetNATType(String pszStunSvrIP,
			                         String pszHostName,
			                         short sStunSvrPort,
			                         String pszLocalIP,
			                         short pszLocalPort);
	/**
	 * @param void
	 * @return 获取NAT IP
	 */
	public native String stunGetNATIP();
	
	
	/**
	 * @return 成功 true; 失败 false
	 */
	public static native boolean initCrashReport();
	
	/**
	 * @param enabel
	 * @return 成功 true; 失败 false
	 */
	public static native boolean setLogPrint(boolean enabel);
	
	/**
	 * gnustl_shared and hpr load before StunClientSDK; a failure is only printed.
	 */
	private StunClient()
	{	
		if (TextUtils.isEmpty(mLoadLibraryAbsPath))
		{
			try
			{
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("StunClientSDK");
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
				System.load(mLoadLibraryAbsPath+"libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath+"libhpr.so");
				System.load(mLoadLibraryAbsPath+"libStunClientSDK.so");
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
	
	private static String mLoadLibraryAbsPath = null;
	
	/**
	 * @param absPath 必须以/结束
	 *        如：/data/data/包名/libs/mips 或 /storage/sdcard/libs/
	 */
	public static void setLoadLibraryAbsPath(String absPath)
	{
		// Must end with '/' and be set before the first getInstance(), since it is read only in
		// the constructor.
		mLoadLibraryAbsPath = absPath;
	}
	
	private static StunClient mStunClient = null;
}
