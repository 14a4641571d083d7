/*
 * Public fields that carry user credentials and an access server's IP and port.
 */
package com.dalsabex.ppvclient;

public class ST_ACCESS_SERVER_INFO
{
   public String szUserName;				///用户名
   public String szUserPwd;					///密码
   public String szAcessServerIP;			///接入服务器IP
   /**
    * Java's short is signed, so a port above 32767 is stored as a negative value; for example,
    * 40000 becomes -25536.
    */
   public short  nAcessServerPort;	   		///接入服务器端口号
   public short	nReserved;
}
