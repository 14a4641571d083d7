/*
 * Describes one square video: ids, title, shooting location, view, like and comment counters,
 * cover and playback addresses, plus favorite data. Fields tagged @Serializable carry their key
 * names; m3u8Url and collected have no tag, and within this class only their setters assign them.
 * Nearly every accessor reads or writes its field directly; getCoverUrl instead may build a full
 * address from the server address held by OblatixAPI.
 */
package com.videogo.openapi.bean.resp;

import android.text.TextUtils;

import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.annotation.Serializable;

public class SquareVideoInfo {

	/**
	 * Sqaure video Id
	 */
	@Serializable(name = "squareId")
	private String squareId;
	
	/**
	 * video title
	 */
	@Serializable(name = "title")
	private String title;

	/**
	 * video shooting location
	 */
	@Serializable(name = "address")
	private String address;
	
	/**
	 * video viewed count
	 */
	@Serializable(name = "viewedCount")
	private int viewedCount;

	/**
	 * like count 
	 */
	@Serializable(name = "likeCount")
	private int likeCount;

	/**
	 * comment count
	 */
	@Serializable(name = "commentCount")
	private int commentCount;

	/**
	 * video cover
	 */
	@Serializable(name = "coverUrl")
	private String coverUrl;

	/**
	 * video playback address 
	 */
	@Serializable(name = "playUrl")
	private String playUrl;
	
	/**
	 * longitude
	 */
	@Serializable(name = "longitude")
	private String longitude;
	
	/**
	 * latitude
	 */
	@Serializable(name = "latitude")
	private String latitude;
	
	/**
	 * collection Id
	 */
	@Serializable(name = "favoriteId")
	private String favoriteId;
	
	/**
	 * collection count
	 */
	@Serializable(name = "favoriteCount")
	private String favoriteCount;
	
	/**
	 * collection time
	 */
	@Serializable(name = "favoriteTime")
	private String favoriteTime;
	
	/**
	 * m3u8 address
	 */
	private String m3u8Url;
	
	/**
	 * collected or not
	 */
	private boolean collected;
	
	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public SquareVideoInfo() {}
	
	/**
	 * Fills the listing fields only; favorite fields and m3u8Url stay null and collected stays
	 * false until their setters run. The tenth argument is stored in latitude.
	 */
	public SquareVideoInfo(String squareId, String title, String address, int viewedCount, int likeCount, int commentCount,
			String coverUrl, String playUrl, String longitude, String latittude) {
		this.squareId = squareId;
		this.title = title;
		this.address = address;
		this.viewedCount = viewedCount;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.coverUrl = coverUrl;
		this.playUrl = playUrl;
		this.longitude = longitude;
		this.latitude = latittude;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getViewedCount() {
		return viewedCount;
	}

	public void setViewedCount(int viewedCount) {
		this.viewedCount = viewedCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Null or empty cover paths come back unchanged. Otherwise a cover that already begins with
	 * the server address's scheme is returned as is, and any other value, such as a relative path,
	 * is appended to the full server address.
	 */
	public String getCoverUrl() {
		if (!TextUtils.isEmpty(coverUrl)) {
			String url = OblatixAPI.getInstance().getServerUrl();
			// The scheme is the text before the first colon, so a server address beginning
			// "https:" yields "https", and a cover "img/1.jpg" becomes the server address followed
			// by "img/1.jpg".
			String https = url.substring(0, url.indexOf(":"));
			if (!coverUrl.startsWith(https)) {
				return url + coverUrl;
			}
		}
		// Reached for null or empty covers and for covers already starting with the scheme.
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	/**
	 * The collected flag is independent of favoriteId; nothing in this class derives one from the
	 * other.
	 */
	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}
	
	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	
	public String getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}
}
