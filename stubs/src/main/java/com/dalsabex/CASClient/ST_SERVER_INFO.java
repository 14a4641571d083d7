/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP = "";
    public int nServerPort;
}
