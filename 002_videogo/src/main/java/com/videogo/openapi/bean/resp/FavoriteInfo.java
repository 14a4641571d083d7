/*
 * Holds one favorite entry, pairing a square video id with its favorite id; each @Serializable tag
 * gives the field's key name, which here matches the field name.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class FavoriteInfo {

	/**
	 * Square video Id
	 */
	@Serializable(name = "squareId")
	private String squareId;
	
	/**
	 * Collection Id
	 */
	@Serializable(name = "favoriteId")
	private String favoriteId;

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}
	
}
