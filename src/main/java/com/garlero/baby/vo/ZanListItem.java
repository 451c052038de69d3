/*
 * One user in a video's liker list, with id, nickname, avatar and follow flag; only the follow
 * flag has a setter, so it alone can change on an existing instance.
 */
package com.garlero.baby.vo;

/**
 * 视频点赞用户
 */
public class ZanListItem {

    private String bepUserId;
    private String nickname;
    private String iconUrl;

    /**
     * "1" 已关注
     */
    private String isFans;

    public String getBepUserId() {
        return bepUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }
}
