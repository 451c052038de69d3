/*
 * Holds the profile page data: user identity and sex, follow state, counters, the current baby's
 * details, and the user's videos as a paged ArticleList. The editable profile fields and the
 * follow state have setters, so the object can be updated after an edit without reparsing. Ids and
 * counters stay as parsed.
 */
package com.garlero.baby.vo;

/**
 * 个人中心
 */
public class MineData {

    private String bepUserId;
    private String nickname;
    private String iconUrl;

    /**
     * "1" 男 "0" 女
     */
    private String userSex;

    /**
     * "1" 已关注 "0" 未关注
     */
    private String isFans;

    /**
     * 粉丝数
     */
    private String myFansNum;

    /**
     * 关注数
     */
    private String myFollowNum;

    /**
     * 钻石数
     */
    private String integralNum;

    /**
     * 收到的礼物数
     */
    private String giftNum;

    /**
     * 当前宝宝
     */
    private String bepChildId;
    private String childName;
    private String childSex;

    /**
     * 宝宝生日 yyyy-MM-dd
     */
    private String birthday;

    /**
     * 与宝宝的关系
     */
    private String relationshipName;

    /**
     * 视频列表
     */
    private ArticleList articleList;

    public String getBepUserId() {
        return bepUserId;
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

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getIsFans() {
        return isFans;
    }

    /**
     * isFans uses the strings "1" and "0", so toggling means setting the other string.
     */
    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    /**
     * Counts arrive as strings and must be parsed before any arithmetic.
     */
    public String getMyFansNum() {
        return myFansNum;
    }

    public String getMyFollowNum() {
        return myFollowNum;
    }

    public String getIntegralNum() {
        return integralNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getBepChildId() {
        return bepChildId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildSex() {
        return childSex;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * birthday should stay in yyyy-MM-dd so DateFormat.parseDate, getDay and toMillis can read it;
     * other text makes them return null, -1 or 0.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    /**
     * The nested list carries its own isEnd flag for loading further pages of videos.
     */
    public ArticleList getArticleList() {
        return articleList;
    }
}
