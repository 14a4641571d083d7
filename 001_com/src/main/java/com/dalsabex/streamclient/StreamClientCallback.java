/*
 * Callback interface for native stream events: processing results and received data buffers.
 */
package com.dalsabex.streamclient;

public interface StreamClientCallback
{
	public void onFnGetSignalProccessResult(long streamHandle,int resultType,int resultValue);
	public void onFnPopRecvData(long streamHandle,int dataType,int dataLen,byte[] pRecvData, int dwBufSize);
}
