/*
 * Checked exception base that carries an integer error code, a retry count and an optional
 * attached object beside the message; the package's exception types extend it and add their own
 * code tables.
 */
package com.videogo.exception;

/**
 * 所有异常类的基类
 * 
 * @ClassName: BaseException
 */
public class BaseException extends Exception
{

    private int errorCode;

    /**
     * Only the code-only constructor keeps this default of 1; the message-and-code constructor
     * passes 0 instead.
     */
    private int mRetryCount = 1;

    /**
     * Free-form payload, null unless a caller supplies one; it can be replaced later through
     * setObject.
     */
    private Object object;

    public BaseException(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public BaseException(String detailMessage, int errorCode)
    {
        this(detailMessage, errorCode, 0, null);
    }

    public BaseException(String detailMessage, int errorCode, int retryCount)
    {
        this(detailMessage, errorCode, retryCount, null);
    }

    public BaseException(String detailMessage, int errorCode, int retryCount, Object object)
    {
        super(detailMessage);
        this.errorCode = errorCode;
        this.mRetryCount = retryCount;
        this.object = object;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * 重试次数
     */
    public int getRetryCount()
    {
        return mRetryCount;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return object;
    }

}
