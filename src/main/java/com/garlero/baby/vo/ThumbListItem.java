/*
 * One liker shown on the video detail page, with user id, nickname and avatar URL; the setters let
 * code build an entry directly instead of only receiving one.
 */
package com.garlero.baby.vo;

/**
 * 视频详情点赞用户
 */
public class ThumbListItem {

    private String bepUserId;
    private String nickname;
    private String iconUrl;

    public String getBepUserId() {
        return bepUserId;
    }

    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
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
}
