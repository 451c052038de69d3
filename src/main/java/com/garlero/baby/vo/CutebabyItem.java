/*
 * Groups one featured baby's parent details with the short videos and articles shown under them.
 * Each list element is a CutebabyArticleListItem.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 *
 * 萌娃列表Item
 */
public class CutebabyItem {

    /**
     * 宝贝父母ID
     */
    private String bepUserId;
    /**
     * 宝贝父母头像URL
     */
    private String iconUrl;
    /**
     * 宝贝父母昵称
     */
    private String nickname;

    /**
     * 萌娃类型 0兴趣萌娃 1红人萌娃
     */
    private String isFans;
    /**
     * 萌娃下面的小视频和亲情文章列表
     */
    private List<CutebabyArticleListItem> cutebabyVideoList;

    public String getBepUserId() {
        return bepUserId;
    }

    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Shares its name with isFans in BabyCenterData, but here it is documented as a 0/1 type code,
     * not a family status.
     */
    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    /**
     * Returns the held list itself, which is null when never set, so check it before iterating.
     */
    public List<CutebabyArticleListItem> getCutebabyVideoList() {
        return cutebabyVideoList;
    }

    public void setCutebabyVideoList(List<CutebabyArticleListItem> cutebabyVideoList) {
        this.cutebabyVideoList = cutebabyVideoList;
    }
}
