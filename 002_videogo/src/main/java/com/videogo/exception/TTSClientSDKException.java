/*
 * Error codes for voice-talk start failures, carried in a BaseException subtype; the no-argument
 * and message-only constructors both default the code to TTSCLIENT_NO_ERROR (360000).
 */
package com.videogo.exception;

/**
 * 
 * @Description: TTS start(VoiceTalking) error code
 */

public class TTSClientSDKException extends BaseException
{
	private static final long serialVersionUID = 1L;
	
	public TTSClientSDKException()
	{
		super(TTSCLIENT_NO_ERROR);
	}

	public TTSClientSDKException(String detailMessage)
	{
		super(detailMessage,TTSCLIENT_NO_ERROR);
	}
	
	public TTSClientSDKException(String detailMessage, int errorCode)
	{
		super(detailMessage,errorCode);
	}

	/**
	 * Only this constructor passes a caller-chosen retry count to BaseException; the others leave
	 * it at 1 or 0.
	 */
	public TTSClientSDKException(String detailMessage, int errorCode, int retryCount)
	{
		// The codes below are not one range: 361010 lies outside the 3600xx values.
		super(detailMessage,errorCode,retryCount);
	}

	/*no error*/
	public static final int TTSCLIENT_NO_ERROR =						360000;       
	/*PRIVACY_MODE_ON*/
	public static final int TTSCLIENT_MSG_DEV_PRIVACY_ON = 				360013;       
	/*VOICETALK_IS_OCCUPIED*/
	public static final int TTSCLIENT_MSG_DEVICE_TAKLING_NOW = 			361010; 	  
}
