/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial = "";
    public String szOperationCode = "";
    public String szKey = "";
    public int enEncryptType;
}
