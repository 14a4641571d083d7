/*
 * Two integer constants select the connection mode, with P2P as zero.
 */
package com.dalsabex.ppvclient;

/**
 *	连接扩展 
 *	CONN_MODE_P2P(缺省模式,P2P连接模式)
 *	CONN_MODE_TRANSFER(转发模式)
 *	
 */
public class EN_CONN_MODE {
	public static final int CONN_MODE_P2P      = (0x0);
	public static final int CONN_MODE_TRANSFER = (0x01);
}
