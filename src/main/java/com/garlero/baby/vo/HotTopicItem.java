/*
 * Holds one topic-list post: the post, author and baby IDs, nickname, icon, content, video and
 * cover addresses, counts, like and fan flags, shooting date, and the topic's ID and title. Every
 * field is a String, counts and videoType included. bepTopicId and title have getters only, so
 * code using the class cannot change them; the other fields have getters and setters.
 */
package com.garlero.baby.vo;

/**
 * 话题列表Item
 *
 */
public class HotTopicItem {
    /**
     * 更新返回的ID String
     */
    private String bepArticleId;
    /**
     * 发帖人ID String
     */
    private String bepUserId;
    /**
     * 宝贝id String
     */
    private String bepChildId;
    /**
     * 帖子类型 1 正常帖子 2 话题
     */
    private String videoType;
    /**
     * 发帖人昵称
     */
    private String nickname;
    /**
     * 头象图片地址
     */
    private String iconUrl;
    /**
     * 帖子内容
     */
    private String content;

    /**
     * 视频URL 地址
     */
    private String videoUrl;

    /**
     * 帖子封面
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
     * 是否用户点赞true是，false否
     */
    private String isThumb;

    /**
     * The only field without a doc comment, kept as text like the other flags.
     */
    private String isFans;

    /**
     * 视频拍摄日期
     */
    private String videoDay;

    /**
     * 话题ID String
     */
    private String bepTopicId;
    /**
     * 话题标题
     */
    private String title;

    public String getBepTopicId() {
        return bepTopicId;
    }

    public String getTitle() {
        return title;
    }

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
     * A text code, "1" for a normal post and "2" for a topic. The class itself never branches on
     * it.
     */
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
     * The count is text, so a parse such as Integer.parseInt("8") is needed for arithmetic, and it
     * throws on null.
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
     * Documented as "true"/"false" text rather than Y/N, so Boolean.parseBoolean fits it and gives
     * false for null.
     */
    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public String getVideoDay() {
        return videoDay;
    }

    public void setVideoDay(String videoDay) {
        this.videoDay = videoDay;
    }
}
