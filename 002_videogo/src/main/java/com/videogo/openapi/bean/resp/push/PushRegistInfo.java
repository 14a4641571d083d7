/*
 * Holds the token and addr values of a push registration reply; RegistPushResp creates one and
 * fills it from the reply JSON via ReflectionUtils.convJSONToObject.
 */
package com.videogo.openapi.bean.resp.push;

import com.videogo.openapi.annotation.Serializable;

/**
 * @Description:第三方推送-应用注册返回信息
 */
public class PushRegistInfo {
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * 秘钥
	 */
	@Serializable(name="token")
	private String token;
	/**
	 * 长连接地址
	 */
	@Serializable(name="addr")
	private String addr;
	
	
}
