package com.videogo.openapi;

/**
 * Plain holder for a shared square video's fields, with no validation. Unset counts read 0, unset
 * coordinates 0.0 and unset strings null.
 */
public class EZSquareVideo {
    /**
     * 广场分享对象ID
     */
    private String squareId;

    /**
     * 视频标题
     */
    private String squareTitle;

    /**
     * 播放地址
     */
    private String squarePlayUrl;

    /**
     * 视频封面
     */
    private String squareCoverUrl;

    /**
     * 视频录制地址
     */
    private String squareAddress;

    /**
     * 视频录制位置纬度
     */
    private double squareLatitude;

    /**
     * 视频录制位置经度
     */
    private double squareLongitude;

    /**
     * 视频点赞数
     */
    private int squareLikeCount;

    /**
     * 视频收藏数
     */
    private int squareFavoriteCount;

    /**
     * 视频评论数
     */
    private int squareCommentCount;

    /**
     * 视频查看数
     */
    private int squareViewedCount;

    /**
     * 获取广场分享对象ID
     * 
     * @return 广场分享对象ID
     */
    public String getSquareId() {
        return squareId;
    }

    /**
     * 设置广场分享对象ID
     * 
     * @param squareId
     *            广场分享对象ID
     */
    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    /**
     * 获取视频标题
     * 
     * @return 视频标题
     */
    public String getSquareTitle() {
        return squareTitle;
    }

    /**
     * 设置视频标题
     * 
     * @param squareTitle
     *            视频标题
     */
    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    /**
     * 获取播放地址
     * 
     * @return 播放地址
     */
    public String getSquarePlayUrl() {
        return squarePlayUrl;
    }

    /**
     * 设置播放地址
     * 
     * @param squarePlayUrl
     *            播放地址
     */
    public void setSquarePlayUrl(String squarePlayUrl) {
        this.squarePlayUrl = squarePlayUrl;
    }

    /**
     * 获取视频封面
     * 
     * @return 视频封面
     */
    public String getSquareCoverUrl() {
        return squareCoverUrl;
    }

    /**
     * 设置视频封面
     * 
     * @param squareCoverUrl
     *            视频封面
     */
    public void setSquareCoverUrl(String squareCoverUrl) {
        this.squareCoverUrl = squareCoverUrl;
    }

    /**
     * 获取视频录制地址
     * 
     * @return 视频录制地址
     */
    public String getSquareAddress() {
        return squareAddress;
    }

    /**
     * 设置视频录制地址
     * 
     * @param squareAddress
     *            视频录制地址
     */
    public void setSquareAddress(String squareAddress) {
        this.squareAddress = squareAddress;
    }

    /**
     * 获取视频录制位置纬度
     * 
     * @return 视频录制位置纬度
     */
    public double getSquareLatitude() {
        return squareLatitude;
    }

    /**
     * 设置视频录制位置纬度
     * 
     * @param squareLatitude
     *            视频录制位置纬度
     */
    public void setSquareLatitude(double squareLatitude) {
        this.squareLatitude = squareLatitude;
    }

    /**
     * 获取视频录制位置经度
     * 
     * @return 视频录制位置经度
     */
    public double getSquareLongitude() {
        return squareLongitude;
    }

    /**
     * 设置视频录制位置经度
     * 
     * @param squareLongitude
     *            视频录制位置经度
     */
    public void setSquareLongitude(double squareLongitude) {
        this.squareLongitude = squareLongitude;
    }

    /**
     * 获取视频点赞数
     * 
     * @return 视频点赞数
     */
    public int getSquareLikeCount() {
        return squareLikeCount;
    }

    /**
     * 设置视频点赞数
     * 
     * @param squareLikeCount
     *            视频点赞数
     */
    public void setSquareLikeCount(int squareLikeCount) {
        this.squareLikeCount = squareLikeCount;
    }

    /**
     * 获取视频收藏数
     * 
     * @return 视频收藏数
     */
    public int getSquareFavoriteCount() {
        return squareFavoriteCount;
    }

    /**
     * 设置视频收藏数
     * 
     * @param squareFavoriteCount
     *            视频收藏数
     */
    public void setSquareFavoriteCount(int squareFavoriteCount) {
        this.squareFavoriteCount = squareFavoriteCount;
    }

    /**
     * 获取评论数
     * 
     * @return 评论数
     */
    public int getSquareCommentCount() {
        return squareCommentCount;
    }

    /**
     * 设置评论数
     * 
     * @param squareCommentCount
     *            评论数
     */
    public void setSquareCommentCount(int squareCommentCount) {
        this.squareCommentCount = squareCommentCount;
    }

    /**
     * 获取视频查看数
     * 
     * @return 视频查看数
     */
    public int getSquareViewedCount() {
        return squareViewedCount;
    }

    /**
     * 设置视频查看数
     * 
     * @param squareViewedCount
     *            视频查看数
     */
    public void setSquareViewedCount(int squareViewedCount) {
        this.squareViewedCount = squareViewedCount;
    }
}
