/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_AUTODEFENCEBIND_INTO {
    /** 0 unbind, 1 bind */
    public int iStatus;
    public String szMac = "";
    public String szChannel = "";
    public String szSubSerial = "";
}
