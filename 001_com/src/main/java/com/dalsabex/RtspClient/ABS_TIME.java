/*
 * Holds a date and time as six private integers, each with a getter and setter. The setters store
 * any value given, with no range check, and a new instance starts with every field at zero.
 */
package com.dalsabex.RtspClient;

public class ABS_TIME {
	private int dwYear;
	private int dwMonth;
	private int dwDay;
	private int dwHour;
	private int dwMinute;
	private int dwSecond;

	/**
	 * Month and day also start at zero, not one, so they read as zero until set.
	 */
	public ABS_TIME() {

		dwYear = 0;
		dwMonth = 0;
		dwDay = 0;
		dwHour = 0;
		dwMinute = 0;
		dwSecond = 0;
	}
	
	public int getYear() {
		return dwYear;
	}

	public void setYear(int year) {
		this.dwYear = year;
	}
	
	public int getMonth() {
		return dwMonth;
	}

	public void setMonth(int month) {
		this.dwMonth = month;
	}

	public int getDay() {
		return dwDay;
	}

	public void setDay(int day) {
		this.dwDay = day;
	}

	public int getHour() {
		return dwHour;
	}

	public void setHour(int hour) {
		this.dwHour = hour;
	}

	public int getMinute() {
		return dwMinute;
	}

	public void setMinute(int minute) {
		this.dwMinute = minute;
	}

	public int getSecond() {
		return dwSecond;
	}

	public void setSecond(int second) {
		this.dwSecond = second;
	}
}
