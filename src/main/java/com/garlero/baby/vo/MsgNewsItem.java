/*
 * Holds one notice message: who sent it, their avatar, the notice text, an optional link and when
 * it was published.
 */
package com.garlero.baby.vo;

/**
 * 通知消息 Item
 */
public class MsgNewsItem {

    private String nickname;
    private String iconUrl;
    private String noticeContent;

    /**
     * 非空时点击打开网页
     */
    private String noticeUrl;
    /**
     * A plain String; no date parsing happens here.
     */
    private String pubTime;

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getPubTime() {
        return pubTime;
    }
}
