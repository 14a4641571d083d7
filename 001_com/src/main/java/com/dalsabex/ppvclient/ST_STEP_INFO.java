/*
 * Public fields holding an id, an integer and a double, all zero by default.
 */
package com.dalsabex.ppvclient;

public class ST_STEP_INFO {
	public int id;  //le,ri,rn,rm = 0,1,2,3
	public int res;
	public double ms;
}
