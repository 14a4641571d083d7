/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_DISPLAY_INFO {
    public String szCommand = "";
    public int iChannel;
    public String szRes = "";
}
