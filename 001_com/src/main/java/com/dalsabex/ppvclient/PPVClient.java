package com.dalsabex.ppvclient;

import android.text.TextUtils;

import java.util.List;

/**
 * Native bindings loaded through a single lazily built instance; device, play and file calls take
 * int handles returned by the native side.
 */
public class PPVClient {
	
	/**
	 * Progress codes count up from 256: setup 256, setup fail 257, play 258, play fail 259,
	 * complete 260.
	 */
	public static final int PPVCLIENT_PROGRESS_SETUP		= (256);  	   //信令发送成功
	public static final int PPVCLIENT_PROGRESS_SETUP_FAIL	= (PPVCLIENT_PROGRESS_SETUP + 1);//信令发送失败
	public static final int PPVCLIENT_PROGRESS_PLAY			= (PPVCLIENT_PROGRESS_SETUP + 2);//开始接收数据
	public static final int PPVCLIENT_PROGRESS_PLAY_FAIL	= (PPVCLIENT_PROGRESS_SETUP + 3);//接收数据失败
	public static final int PPVCLIENT_PROGRESS_COMPELETE	= (PPVCLIENT_PROGRESS_SETUP + 4);//完成（不用处理）
	
	/**
	 * Stays null until getInstance first builds the object.
	 */
	private static PPVClient mPPVClient = null;
	private static String mLoadLibraryAbsPath = null;
	  
	/**
	 * Only read by the constructor, so it must be set before the first getInstance call.
	 */
	public static void setLoadLibraryAbsPath(String absPath){
		  mLoadLibraryAbsPath = absPath;
	}

	private PPVClient() {
		// A null or empty path falls back to loading by library name.
		if(TextUtils.isEmpty(mLoadLibraryAbsPath)){
		  	try{
		  		// A failure skips the rest of the block and is only printed, so construction still
		  		// completes and a later native call throws UnsatisfiedLinkError.
		  		System.loadLibrary("gnustl_shared");
		      	System.loadLibrary("hpr");
		  		System.loadLibrary("PPVClientSDK");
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
				// The path is prefixed unchanged and must end with a separator: "/system/lib/"
				// gives "/system/lib/libhpr.so".
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
		      	System.load(mLoadLibraryAbsPath + "libhpr.so");
		  		System.load(mLoadLibraryAbsPath + "libPPVClientSDK.so");
			}catch ( UnsatisfiedLinkError e ) {
				e.printStackTrace();
			} 
			catch ( SecurityException e ) {
				e.printStackTrace();
			}
		  
		  }
	}
	/**
	 * Built on the first call only; later calls return the same object and load nothing, so static
	 * natives need this call first.
	 */
	public static PPVClient getInstance() {
	    if (mPPVClient == null)
	    {
	      mPPVClient = new PPVClient();
	    }
	    return mPPVClient;
	}
	/**
  	*	@fn PPVInitLib
  	*	@brief  客户端通用库初始化
  	*	@param NA
  	*	@return 成功，返回PPVCLIENT_SUCCESS，失败返回PPVCLIENT_FAIL,错误信息请查看PPVClientError
	*/
	public static native int PPVInitLib();
	
	/**
  	*	@fn PPVInitLibEx
  	*	@brief  客户端通用库初始化
  	*	@return 成功，返回PPVCLIENT_SUCCESS，失败返回PPVCLIENT_FAIL,错误信息请查看PPVClientError
	*/
	public static native int PPVInitLibEx(short nSTUNPort1, short nSTUNPort2, short nTURNPort1, short nTURNPort2);
	
	/**
  	*	@fn PPVFiniLib
  	*	@brief  客户端通用库反初始化
  	*	@param NA
  	*	@return 成功，返回PPVCLIENT_SUCCESS，失败返回PPVCLIENT_FAIL,错误信息请查看PPVClientError
	*/
	public static native int PPVFiniLib();
	
	/**
  	*	@fn PPVConnectDeviceByACS
  	*	@brief  通过反馈服务器建立设备连接
  	*	@param sDevID			[in]:设备ID
  	*	@param StAcessServer	[in]:接入服务器信息
  	*	@param CallBack			[in]:连接进度回调, 不需要回调可以传NULL
  	*	@param iConnMode		[in]:连接模式,CONN_MODE_P2P(缺省模式,P2P连接模式)
  	*								 CONN_MODE_TRANSFER(转发模式)
  	*	@param iTimeOut			[in]:设备的超时时间
  	*	@return 
  	*		成功，返回设备句柄
  	*      	失败返回PPVCLIENT_FAIL,错误信息请查看PPVClientError
	*/
	public native int PPVConnectDeviceByACS(String sDevID, 
									ST_ACCESS_SERVER_INFO StAcessServer,
									ProgressNotifyCallBack CallBack,
									int iConnMode, int iTimeOut);
	/**
  	*	@fn PPVDisConnectDevice
  	*	@brief  断开设备连接
  	*	@param iHandle [in]:设备连接句柄
  	*   @return NA
	*/
	 public  native void PPVDisConnectDevice(int iHandle);
	 
	 /**
  	*	@fn PPVRealPlayStart
  	*	@brief  设备监视
  	*	@param iHandle 			[in]:设备连接句柄
  	*	@param iChannel 		[in]:通道号，网络设备从1开始,码流接收通道号，一个监视通道一个码流接收通道
  	*	@param iStreamType 		[in]:码流类型，0：主码流 1：子码流
  	*	@param pAVDataCallBack 	[in]:回调函数，接收音视频流函数
  	*	@param iLinkMode 		[in]:网络模式	USE_TCP_MODE		(TCP主动模式)
  										 	USE_UDP_MODE		(UDP模式)
  										 	USE_MULTICAST_MODE	(多播模式)
  										 	USE_RTP_MODE     	(RTP模式)
	*	@param pPlayCallBack 	[in]:成功失败回调
	*	@param iRes              [in]:预留，可填0
  	* 	@return	成功，返回实时监视的监视接收通道号或句柄
  				失败	返回PPVCLIENT_FAIL,错误信息请查看PPVClientError
	*/
	public  native int PPVRealPlayStart(int iHandle, 
										int iChannel,
										int iStreamType,
										AVDataCallBack pAVDataCallBack,
										int iLinkMode,
										ProgressNotifyCallBack pPlayCallBack,
										int iRes);
	/**
  	*	@fn PPVRealPlayStop
  	*	@brief  设备监视视频停止
  	*	@param iPlayId [in]:开始监视返回的句柄
  	*   @return NA
	*/
	public  native void PPVRealPlayStop(int iPlayId);
	
	/**
  	*	@fn PPVFindFile
  	*	@brief  录像文件查询
  	*	@param iChannel 	[in]:通道号，网络设备从1开始
  	*	@param iFileType 	[in]:文件类型(-1 全部,0 普通录像，1 报警录像。2 动测录像，3 视频丢失录像,4 遮挡录像,5 设备定时录像)
	*	@param struStartTime[in]:开始时间
	*	@param struStopTime [in]:结束时间
	*	@param lstFiles	    [in]:查找到的文件列表
	*   @return 成功，返回1
	  		 失败，返回0，错误信息请参考PPVClientError
	*/
	public native boolean PPVFindFile(int iHandle,
									   			int iChannel,
									  		    int iFileType,
									  		    ABS_TIME struStartTime,
									  		    ABS_TIME struStopTime,
									  		    List<ST_FINDFILE> lstFiles);
	
	/**
  	*	@fn 	PPVGetDiskStatus
  	*	@brief  查询磁盘状态
  	*	@param iHandle		[in]:开始监视返回的句柄
  	*	@param StrtDiskInfo	[out]:磁盘信息
  	*   @return 
  	*	成功，返回1
  		 失败，返回0，错误信息请参考PPVClientError
	*/
	public native boolean PPVGetDiskStatus(int iHandle, ST_DISKSTATUS StrtDiskInfo);

	/**
  	*	@fn 	PPVValidatePwd
  	*	@brief  设备密码验证，验证通过后才可以进行其操作
  	*	@param iHandle			[in]:开始监视返回的句柄
	*	@param localPwd			[in]:设备本地密码
	*   @return 
	*	成功，返回1
		失败，返回0，错误信息请参考PPVClientError
	*/
	public native boolean PPVValidatePwd(int iHandle, String cpDevPwd, String localPwd);
	
	/**
  	*	@fn 	PPVGetStepInfo
  	*	@brief  显示绘图信息
  	*	@param lstStepInfo 	[in]:需要显示的绘图信息
	*   @return 
	*	成功，返回1
		失败，返回0，错误信息请参考PPVClientError
	*/
	public native boolean PPVGetStepInfo(List<ST_STEP_INFO> lstStepInfo);
}
