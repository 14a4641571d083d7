/*
 * Holds one favorited square video: its title, play and cover addresses, place and coordinates,
 * four counters, and the id and time of the favorite. No field has a @Serializable annotation, so
 * values arrive only through the setters. Nothing is checked. Strings and favoriteTime stay null,
 * and the numbers stay zero, until assigned.
 */
package com.videogo.openapi;

import java.util.Date;

public class EZFavoriteSquareVideo {
    private String squareId;
    private String squareTitle;
    private String squarePlayUrl;
    private String squareCoverUrl;
    private String squareAddress;
    /**
     * Latitude and longitude default to 0.0, so an unset position looks the same as the point at
     * 0,0.
     */
    private double squareLatitude;
    private double squareLongitude;
    /**
     * The like, favorite, comment and viewed counters are ints starting at 0. They are stored as
     * given, with no lower bound or overflow check.
     */
    private int squareLikeCount;
    private int squareFavoriteCount;
    private int squareCommentCount;
    private int squareViewedCount;
    private String favoriteId;
    /**
     * A java.util.Date is mutable, and the setter stores the caller's object itself.
     */
    private Date favoriteTime;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getSquareTitle() {
        return squareTitle;
    }

    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    public String getSquarePlayUrl() {
        return squarePlayUrl;
    }

    public void setSquarePlayUrl(String squarePlayUrl) {
        this.squarePlayUrl = squarePlayUrl;
    }

    public String getSquareCoverUrl() {
        return squareCoverUrl;
    }

    public void setSquareCoverUrl(String squareCoverUrl) {
        this.squareCoverUrl = squareCoverUrl;
    }

    public String getSquareAddress() {
        return squareAddress;
    }

    public void setSquareAddress(String squareAddress) {
        this.squareAddress = squareAddress;
    }

    public double getSquareLatitude() {
        return squareLatitude;
    }

    public void setSquareLatitude(double squareLatitude) {
        this.squareLatitude = squareLatitude;
    }

    public double getSquareLongitude() {
        return squareLongitude;
    }

    public void setSquareLongitude(double squareLongitude) {
        this.squareLongitude = squareLongitude;
    }

    public int getSquareLikeCount() {
        return squareLikeCount;
    }

    public void setSquareLikeCount(int squareLikeCount) {
        this.squareLikeCount = squareLikeCount;
    }

    public int getSquareFavoriteCount() {
        return squareFavoriteCount;
    }

    public void setSquareFavoriteCount(int squareFavoriteCount) {
        this.squareFavoriteCount = squareFavoriteCount;
    }

    public int getSquareCommentCount() {
        return squareCommentCount;
    }

    public void setSquareCommentCount(int squareCommentCount) {
        this.squareCommentCount = squareCommentCount;
    }

    public int getSquareViewedCount() {
        return squareViewedCount;
    }

    public void setSquareViewedCount(int squareViewedCount) {
        this.squareViewedCount = squareViewedCount;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Date getFavoriteTime() {
        // Returns that same stored Date. A caller that changes it also changes the time held here.
        return favoriteTime;
    }

    public void setFavoriteTime(Date favoriteTime) {
        this.favoriteTime = favoriteTime;
    }
}
