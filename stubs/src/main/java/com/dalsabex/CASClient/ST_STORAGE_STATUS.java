/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_STORAGE_STATUS {
    /** "0" normal, "1" error, "2" unformatted, "3" formatting */
    public String szStatus = "";
    public String szStorageIndex = "";
    public int nFormatingRate;
    public int nCapacity;
    public String szStorageType = "";
}
