package com.dalsabex.ppvclient;

/**
 * iOffset is a long, so offsets beyond the int range fit.
 */
public interface FileDownloadDataCallBack {
	/**
	 * function：文件下载数据回调
	 * @param iPlayId	操作句柄
	 * @param sBuf		数据
	 * @param iOffset	流offset
	 * @param iLen		数据长度
	 */
	void onFileDownloadDataCallBack(int iPlayId, byte[] sBuf, long iOffset, int iLen);
}
