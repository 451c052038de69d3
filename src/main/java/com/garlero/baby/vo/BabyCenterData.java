/*
 * Holds one baby's profile: identifiers, name, sex, birthday, image addresses, family and fan
 * counts, a nested article list and the viewer's family status. Each field has a plain getter and
 * setter with no checks or conversion, so whatever was set, null included, comes back unchanged.
 */
package com.garlero.baby.vo;

/**
 * 宝贝详情 json
 *
 */
public class BabyCenterData {
    /**
     * 宝贝ID
     */
    private String bepChildId;
    /**
     * 父母ID
     */
    private String bepUserId;
    /**
     * 宝贝昵称
     */
    private String childName;
    /**
     * 宝贝性别 1男, 0女
     */
    private String childSex;
    /**
     * 宝贝生日
     */
    private String birthday;
    /**
     * 宝贝头象图地址
     */
    private String iconUrl;
    /**
     * 宝贝背影图
     */
    private String backgroundImage;
    /**
     * 亲人数量
     */
    private int familyNum;
    /**
     * 宝贝粉丝数量
     */
    private int fansNum;

    /**
     * 亲情文章
     */
    private ArticleList articleList;

    /**
     * 是否是家人 DEFAULT 否  LEAVE离开家庭  JOIN加入家庭  time
     */
    private String isFans;

    /**
     * Returns the raw text. Nothing here maps it to the DEFAULT, LEAVE or JOIN states, so it must
     * be compared as a string.
     */
    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public String getBepChildId() {
        return bepChildId;
    }

    public void setBepChildId(String bepChildId) {
        this.bepChildId = bepChildId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * Sex is a String, so "1" and "0" are compared as text. Any other value, including null,
     * passes through untouched.
     */
    public String getChildSex() {
        return childSex;
    }

    public void setChildSex(String childSex) {
        this.childSex = childSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * This count is an int, so an unset value reads as 0 rather than null, unlike the String
     * fields.
     */
    public int getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(int familyNum) {
        this.familyNum = familyNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Returns the held ArticleList reference itself, so changes made through it are seen by this
     * bean too.
     */
    public ArticleList getArticleList() {
        return articleList;
    }

    public void setArticleList(ArticleList articleList) {
        this.articleList = articleList;
    }
}
