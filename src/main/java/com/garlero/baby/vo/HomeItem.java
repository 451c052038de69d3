/*
 * Holds one home-feed row and combines fields for a post, for a nested group of videos and for an
 * advertisement. Post fields cover the article and author IDs, nickname, images, counts, flags,
 * content and video. The ad fields add URLs, device and brand codes, name, play count, ratio and
 * description. Nothing in the class records which kind a row is; fields are simply filled or left
 * null. Counts and videoType are int, so missing values read as 0.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 首页列表Item
 *
 */
public class HomeItem {
    private String bepArticleId;
    private String bepUserId;
    private String nickname;
    private String iconUrl;
    private String coverUrl;
    /**
     * Kept as an int, unlike the String counts in CutebabyArticleListItem and HotTopicItem, so an
     * absent count reads as 0.
     */
    private int thumbNum;
    private int commentNum;

    private String isFans;
    /**
     * An int here but a String in CutebabyArticleListItem and HotTopicItem, so compare it with 1,
     * not "1".
     */
    private int videoType;
    /**
     * The like flag stays a String, and this class documents no encoding for it.
     */
    private String isThumb;

    private String content;
    private String videoDay;
    private String videoUrl;


    /**
     * Reuses CutebabyArticleListItem, the same element type that CutebabyItem holds.
     */
    private List<CutebabyArticleListItem> cutebabyVideoList;

    /** 话题列表和视频列表广告添加url 和判断类型字段 **/
    private String weixinUrl;
    private String adUrl;

	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	public String getWeixinUrl() {
		return weixinUrl;
	}
	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}
	public int getVideoType() {
        return videoType;
    }
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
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
    public String getVideoUrl() {
        return videoUrl;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getBepArticleId() {
        return bepArticleId;
    }
    public void setBepArticleId(String bepArticleId) {
        this.bepArticleId = bepArticleId;
    }
    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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
    public String getCoverUrl() {
        return coverUrl;
    }
    public int getThumbNum() {
        return thumbNum;
    }
    public int getCommentNum() {
        return commentNum;
    }

    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public List<CutebabyArticleListItem> getCutebabyVideoList() {
        return cutebabyVideoList;
    }

    public void setCutebabyVideoList(List<CutebabyArticleListItem> cutebabyVideoList) {
        this.cutebabyVideoList = cutebabyVideoList;
    }

    /**
     * An ordinary field declared among the accessors, with no link to the code around it.
     */
    private String adVideoUrl;

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    /**
     * 广告banner内容字段
     * deviceType
     * 1 = android
     * 2 = ios
     *
     * brandType
     * 1=微商城
     * 2=一点资讯
     * 3=微信推广
     * 4=App推广
     * 5=apk下载
     */
    private String deviceType;
    private String adName;
    /**
     * A String, unlike thumbNum and commentNum, so an absent play count reads as null rather than
     * 0.
     */
    private String playCount;
    /**
     * Kept as text, and nothing here parses it into a number.
     */
    private String ratio;
    /**
     * A text code from the list above, for example "5", so compare it as a string.
     */
    private String brandType;
    private String adDescription;

    /**
     * Returns the stored code without checking it against the running platform.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }
}
