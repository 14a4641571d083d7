/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient): which device's
 * channel to stream, with the device's operation code.
 */
package com.dalsabex.CASClient;

public class ST_STREAM_INFO {
    public String szDevSerial = "";
    public String szOperationCode = "";
    public String szKey = "";
    public int enEncryptType;
    public int iChannel;
    /** 1 main stream, 2 sub stream */
    public int iStreamType;
    /** connect to the device directly */
    public boolean bDirect;
}
