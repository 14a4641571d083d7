package com.videogo.exception;

/**
 * 
 * @Description: Play SDK (decoder and renderer) error code (370000 + the SDK's error)
 */
public class PlaySDKException extends BaseException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The caller adds the 370000 offset; errorCode is passed on unchanged.
	 */
	public PlaySDKException(String detailMessage, int errorCode)
	{
		super(detailMessage,errorCode);
	}

	public PlaySDKException(String detailMessage, int errorCode, int retryCount)
	{
		super(detailMessage,errorCode,retryCount);
	}
}
