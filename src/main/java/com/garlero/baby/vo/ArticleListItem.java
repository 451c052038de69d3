/*
 * Holds one video in a list: ids, text, cover and video addresses, like and comment counts, like
 * state, timestamps and a share link. Only the like count, comment count and like state have
 * setters. Those three can be updated in place after parsing, while the rest stay as parsed.
 */
package com.garlero.baby.vo;

/**
 * 宝宝视频列表 Item
 */
public class ArticleListItem {

    /**
     * 视频ID
     */
    private String bepArticleId;

    /**
     * 发布者ID
     */
    private String bepUserId;
    private String content;

    /**
     * 封面
     */
    private String coverUrl;
    private String videoUrl;

    /**
     * 点赞数
     */
    private int thumbNum;

    /**
     * 评论数
     */
    private String commentNum;

    /**
     * "1" 已赞 "0" 未赞
     */
    private String isThumb;

    /**
     * 发布时间 yyyy-MM-dd HH:mm:ss
     */
    private String videoDay;

    /**
     * 发布日期
     */
    private String pubdate;

    /**
     * 分享链接
     */
    private String weixinUrl;

    public String getBepArticleId() {
        return bepArticleId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    /**
     * The like count is an int while commentNum is a String, so each setter takes its own type and
     * comment arithmetic needs parsing first.
     */
    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getIsThumb() {
        return isThumb;
    }

    /**
     * Keep the "1"/"0" strings described on the field, since callers read the raw value.
     */
    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    /**
     * videoDay is in the server format that DateFormat.formatReleaseTime and formatTime parse.
     */
    public String getVideoDay() {
        return videoDay;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }
}
