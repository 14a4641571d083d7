/*
 * Nests the interface through which converted output data is passed back.
 */
package com.dalsabex.streamconvert;

public class StreamConvertCB
{
	public interface OutputDataCB
	{
		public void onOutputData(byte[] pOutputData, int dwOutputDataLen, int recvDataType, byte[] pUserData);
	}
}
