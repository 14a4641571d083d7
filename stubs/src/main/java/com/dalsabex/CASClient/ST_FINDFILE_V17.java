/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient): a recording found on
 * a device, times as yyyyMMddTHHmmssZ (local time).
 */
package com.dalsabex.CASClient;

public class ST_FINDFILE_V17 {
    public String szFileName = "";
    public String szStartTime = "";
    public String szStopTime = "";
    public int iFileSize;
    public int iFileType;
}
