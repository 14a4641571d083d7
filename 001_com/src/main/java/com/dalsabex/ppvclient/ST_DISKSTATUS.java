/*
 * Holds the disk status text, the disk count and the format rate, which start as empty text and
 * zeros.
 */
package com.dalsabex.ppvclient;

public class ST_DISKSTATUS
{
	  public String 	sDiskStatus; 	//磁盘状态
	  public int      iDiskNum;		//磁盘个数
	  public int 	    iFormatRate;	//格式化率

	  public ST_DISKSTATUS()
	  { 
		  sDiskStatus = "";
		  iDiskNum = 0;
		  iFormatRate = 0;
	  }
}
