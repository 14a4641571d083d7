/*
 * Stand-in for a structure of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public class ST_DEV_ALARM_SOUND_INFO {
    public int iEnable;
    public int iSoundType;
    public String szRes = "";
}
