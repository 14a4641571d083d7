/*
 * Stand-in for the callback interface of the vendor's native CAS client (see CASClient).
 */
package com.dalsabex.CASClient;

public interface CASClientCallback {

    /** dataType 1 stream header, 2 stream data, 3 voice */
    void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len);

    void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3);

    void onP2PStatus(int sessionHandle, int status);
}
