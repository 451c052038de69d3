/*
 * Carries one gift notification: the sender's id, name and avatar, the gift and when it was given,
 * and the video it was given on with that video's description and cover.
 */
package com.garlero.baby.vo;

/**
 * 礼物消息 Item
 */
public class MsgGiftItem {

    /**
     * 送礼人
     */
    private String bepUserId;
    private String nickname;
    private String iconUrl;
    private String giftName;
    /**
     * The time stays a String as set; this class does no parsing or formatting of it.
     */
    private String giftTime;
    private String bepArticleId;

    /**
     * 视频描述
     */
    private String content;
    private String coverUrl;

    public String getBepUserId() {
        return bepUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftTime() {
        return giftTime;
    }

    public String getBepArticleId() {
        return bepArticleId;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
