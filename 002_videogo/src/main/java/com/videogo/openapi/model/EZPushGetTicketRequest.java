/*
 * Plain parameter bean for a push ticket request, holding six string fields that are each set and
 * read through a matching accessor pair. Nothing here validates, trims or defaults a value, so any
 * field left unset stays null and the setters simply overwrite earlier values.
 */
package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

public class EZPushGetTicketRequest extends BaseInfo {
	
	// 客户端类型
	private String clientType;
	// 客户端ID
	private String clientId;
	private String sessionId;
	// 鉴权token，应用注册接口获得
	private String token;
	private String username;
	// 应用注册appKey(应用页面显示值)
	private String appKey;
	
	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientType() {
		return clientType;
	}
	
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public String getAppKey() {
		return appKey;
	}
}
