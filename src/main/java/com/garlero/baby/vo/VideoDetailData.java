/*
 * Gathers everything the video detail page shows: the video and its publisher, a share link,
 * follow and like flags, like, comment and gift counters, recent likers and the first page of
 * comments. The follow and like flags and the three counters are the only fields with setters, so
 * they are the only values that can change on an existing instance; everything else is read-only.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 视频详情
 */
public class VideoDetailData {

    private String bepArticleId;

    /**
     * 发布者
     */
    private String bepUserId;
    private String nickname;
    private String iconUrl;
    private String content;
    private String coverUrl;
    private String videoUrl;

    /**
     * 发布时间 yyyy-MM-dd HH:mm:ss
     */
    private String videoDay;

    /**
     * 分享链接
     */
    private String weixinUrl;

    /**
     * "0" 未关注发布者
     */
    private String isFans;

    /**
     * "1" 已赞
     */
    private String isThumb;
    /**
     * Primitive ints read 0 when never set; the setters accept any value, so keeping the counters
     * non-negative is left to callers.
     */
    private int thumbNum;
    private int commentNum;
    private int giftNum;

    /**
     * 最近点赞的用户
     */
    private List<ThumbListItem> thumbList;

    /**
     * 评论(分页)
     */
    private VideoDetailMoreCommentList commentList;

    /**
     * 评论是否最后一页
     */
    private boolean isEnd;

    public String getBepArticleId() {
        return bepArticleId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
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

    /**
     * Returned as the raw String in the format noted on the field; nothing is parsed here.
     */
    public String getVideoDay() {
        return videoDay;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    /**
     * The flags are Strings, not booleans, so a missing value reads as null rather than false.
     */
    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * May be null when no likers were set; the list is returned directly, so changes made to it
     * show up in this instance.
     */
    public List<ThumbListItem> getThumbList() {
        return thumbList;
    }

    public VideoDetailMoreCommentList getCommentList() {
        return commentList;
    }

    /**
     * A separate field from commentList's own isEnd, so the two values are not kept in step and
     * can differ.
     */
    public boolean isEnd() {
        return isEnd;
    }
}
