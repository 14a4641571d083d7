/*
 * Thin BaseException subclass for CAS client failures; both constructors only pass the message,
 * the error code and the optional retry count on to the base class.
 */
package com.videogo.exception;

/**
 * 
 * @Description: CAS client error code (380000 + the SDK's error)
 */
public class CASClientSDKException extends BaseException
{
	private static final long serialVersionUID = 1L;

	public CASClientSDKException(String detailMessage, int errorCode)
	{
		super(detailMessage,errorCode);
	}

	public CASClientSDKException(String detailMessage, int errorCode, int retryCount)
	{
		super(detailMessage,errorCode,retryCount);
	}
}
