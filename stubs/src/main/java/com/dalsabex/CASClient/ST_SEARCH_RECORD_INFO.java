/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient): a record search,
 * times as yyyyMMddTHHmmssZ (local time).
 */
package com.dalsabex.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public int iChannelNo;
    public String szDevSerial = "";
    /** 0xff all recordings */
    public int iRecordType;
    public String szRes = "";
    public int iSearchType;
    public String szStartTime = "";
    public String szStopTime = "";
}
