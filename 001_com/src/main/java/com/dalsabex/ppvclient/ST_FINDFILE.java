package com.dalsabex.ppvclient;

public class ST_FINDFILE
{
  public String   sFileName; 		//文件名
  public ABS_TIME  struStartTime;	
  public ABS_TIME  struStopTime;
  public int 	   iFileSize;		//文件大小
  public int	   iFileType;		//文件类型	0	PPC_RECORD_GENERAL    普通录像. 
								//1	PPC_RECORD_ALARM	   报警录像. 
								//2																		PPC_RECORD_SENSOR,	动测录像.
								//3																		PPC_RECORD_BLACK,	视频丢失录像.
								//4																		PPC_RECORD_COVERED,	遮挡录像.
								//5																		PPC_RECORD_TIMING,	设备定时录像.

  public  ST_FINDFILE(){
	  	// Both times start null and must be checked before use; PPVFindFile also accepts -1 as its
	  	// type filter.
	  	sFileName = "";
	  	struStartTime = null;
	  	struStopTime = null;
	  	iFileSize = 0;
	  	iFileType = 0;
  }
}
