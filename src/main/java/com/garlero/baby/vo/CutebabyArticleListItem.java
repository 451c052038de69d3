/*
 * Holds one item listed under a featured baby: either a short video or a family article, told
 * apart by videoType. Both kinds share the fields for content, media and cover addresses, counts
 * and a like flag. videoUrl and coverUrl change meaning with videoType: for "1" they describe a
 * video, and for "2" an article picture. Every field is a String, the counts included.
 */
package com.garlero.baby.vo;

/**
 * 萌娃文章列表item
 *
 */
public class CutebabyArticleListItem {

    /**
     * 亲情文章ID
     */
    private String bepArticleId;
    /**
     * 发帖人ID
     */
    private String bepUserId;
    /**
     * 宝贝ID
     */
    private String bepChildId;
    /**
     * 视频类型 1小视频 2亲情文章
     */
    private String videoType;
    /**
     * 文章内容
     */
    private String content;
    /**
     * 视频地址/文章图片显示URL地址
     */
    private String videoUrl;
    /**
     * 视频封面/文章显示图片 URL地址
     */
    private String coverUrl;
    /**
     * 点赞数量
     */
    private String thumbNum;
    /**
     * 评论数量
     */
    private String commentNum;
    /**
     * 是否点赞 Y 是 N 否
     */
    private String isThumb;
    /**
     * 视频拍摄日期
     */
    private String videoDay;

    public String getBepArticleId() {
        return bepArticleId;
    }

    public void setBepArticleId(String bepArticleId) {
        this.bepArticleId = bepArticleId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
    }

    public String getBepChildId() {
        return bepChildId;
    }

    public void setBepChildId(String bepChildId) {
        this.bepChildId = bepChildId;
    }

    /**
     * Read this first, because it decides whether videoUrl and coverUrl describe a video or an
     * article picture.
     */
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Counts are text here, while HomeItem keeps them as int. Moving a value across needs a parse,
     * for example "12" to 12, which throws on null or non-numeric text.
     */
    public String getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(String thumbNum) {
        this.thumbNum = thumbNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * The like flag is "Y"/"N" text. HotTopicItem documents its own like flag as true/false, so
     * the two cannot be swapped.
     */
    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public String getVideoDay() {
        return videoDay;
    }

    public void setVideoDay(String videoDay) {
        this.videoDay = videoDay;
    }
}
