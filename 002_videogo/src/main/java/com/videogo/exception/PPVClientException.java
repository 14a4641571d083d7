package com.videogo.exception;

/**
 * 
 * @ClassName: PPVClientException
 * @Description: PPV sdk error code
 */
public class PPVClientException extends BaseException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Without arguments the code is PPVCLIENT_NO_ERROR, the message is null and the retry count is
	 * 1.
	 */
	public PPVClientException()
	{
		super(PPVCLIENT_NO_ERROR);
	}

	public PPVClientException(String detailMessage)
	{
		super(detailMessage,PPVCLIENT_NO_ERROR);
	}
	
	/**
	 * The retry count is 0 here; there is no constructor that sets it for this type.
	 */
	public PPVClientException(String detailMessage, int errorCode)
	{
		super(detailMessage,errorCode);
	}
	/*no error*/
	public static final int PPVCLIENT_NO_ERROR =			350000;       
	/*init fail*/
	public static final int PPVCLIENT_INIT_FAIL =    		350001;
	/*no init*/
	public static final int PPVCLIENT_NOINIT 		=		350002;
	/*connect device through ACS fail*/
	public static final int PPVCLIENT_CONNECT_DEVICE_BYACS_FAIL   =  350003;
	/*no file*/
	public static final int PPVCLIENT_NO_FILE_ERROR = 		350004;
	/*search file fail*/
	public static final int PPVCLIENT_SEARCH_FILE_FAIL =	350005;
	/*realplay start fail*/
	public static final int PPVCLIENT_REALPLAY_START_FAIL =	350006;
	/*get disk status fail*/
	public static final int PPVCLIENT_GET_DISK_STATUS_FAIL = 350007;
	/*PPV validate password fail*/
	public static final int PPVCLIENT_PPV_VALIDATE_PWD =	350008;

}
