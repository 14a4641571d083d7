package com.dalsabex.ppvclient;

import java.util.Calendar;

/**
 * Public fields, read and written directly.
 */
public class ABS_TIME{
	 public int dwYear;//年
	 public int dwMonth;//月
	 public int dwDay;	//日
	 public int dwHour;	//时
	 public int dwMinute;//分
	 public int dwSecond;//秒

	 public ABS_TIME()
	 {
		dwYear = 0;
		dwMonth = 0;
		dwDay = 0;
		dwHour = 0;
		dwMinute = 0;
		dwSecond = 0;
	 }
	 
	 /**
	  * Values are stored as given, the month from 1 to 12.
	  */
	 public ABS_TIME(int year,int month,int day,int hour,int minute,int second)
	 {
		 this.dwYear = year;
		 this.dwMonth = month;
		 this.dwDay = day;
		 this.dwHour = hour;
		 this.dwMinute = minute;
		 this.dwSecond = second;
	 }
	 
	 public ABS_TIME(Calendar time)
	 {
		 this.dwYear = time.get(Calendar.YEAR);
		 // Calendar.MONTH is zero-based; the month is stored from 1.
		 this.dwMonth = time.get(Calendar.MONTH) + 1;
		 this.dwDay = time.get(Calendar.DATE);
		 this.dwHour = time.get(Calendar.HOUR_OF_DAY);
		 this.dwMinute = time.get(Calendar.MINUTE);
		 this.dwSecond = time.get(Calendar.SECOND);
	 }
	 
	 @Override
	 public  String toString()
	 {
		 // No zero padding: hour 9, minute 3, second 0 print as 9:3:0.
		 return dwYear + "-" 
				 	   + dwMonth + "-"
				 	   + dwDay + " "
		  			   + dwHour + ":"
		  			   + dwMinute + ":"
		  			   + dwSecond;
				 	   
	 }
}
