package com.videogo.exception;

/**
 * 
 * @ClassName: RtspClientException
 * @Description: RTSP client error code
 */
public class RtspClientException extends BaseException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Without arguments the code is RTSPCLIENT_NO_ERROR and the retry count is 1. The message
	 * constructors give 0 unless retryCount is passed.
	 */
	public RtspClientException()
	{
		super(RTSPCLIENT_NO_ERROR);
	}

	public RtspClientException(String detailMessage)
	{
		super(detailMessage,RTSPCLIENT_NO_ERROR);
	}
	
	public RtspClientException(String detailMessage, int errorCode)
	{
		super(detailMessage,errorCode);
	}

	/**
	 * The only way to report a retry count other than 0 with a message; getRetryCount returns it
	 * unchanged.
	 */
	public RtspClientException(String detailMessage, int errorCode, int retryCount)
	{
		super(detailMessage,errorCode,retryCount);
	}

	/*no error*/
	public static final int RTSPCLIENT_NO_ERROR =			340000;       
	/*input param error*/
	public static final int RTSPCLIENT_INPUTPARAM_ERROR =	340006;       
	/*sdk no init*/
	public static final int RTSPCLIENT_NOINIT_ERROR =		340002; 	  
	/*Sever internal exception*/
	public static final int RTSPCLIENT_SERVER_EXCEPTION =	340401;	  
	/*Sever in privacy status, cannot playback video*/
	public static final int RTSPCLIENT_PRIVACY_STATUS =		340409;	 
	/*no recording file*/
	public static final int RTSPCLIENT_NO_RECORD =			340402;
	/*code error*/
	public static final int RTSPCLIENT_CODE =				340403;
	/*connection limited*/
	public static final int RTSPCLIENT_DEVICE_CONNECTION_LIMIT = 340410;
	/*over max link client connecting device*/
	public static final int RTSPCLIENT_OVER_MAXLINK =		340005;
	
}
