/*
 * Holds the fields sent when a baby is created: an optional first-login token and mobile number,
 * the parent's own profile and reminder switches, and the baby's ID, parent ID, name, sex and
 * birthday. Every field is a String with a plain getter and setter, so the 1/0 switches travel as
 * the text "1" or "0", and nothing checks them. Unset fields stay null.
 */
package com.garlero.baby.vo;

/**
 * 创建宝贝信息bean
 */
public class CreateChild {

    /**
     * checkUserToken (可选,首次登录/注册时使用)
     */
    private String checkUserToken;
    /**
     * loginMobile (可选,首次登录/注册时使用):
     */
    private String loginMobile;
    /**
     * 用户头像 iconUrl
     */
    private String iconUrl;
    /**
     * 用户性别
     */
    private String userSex;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 个性签名
     */
    private String userSign;
    /**
     * 是否评论提醒 1接受 0否
     */
    private String isComment;
    /**
     * 是否被赞提醒 1接受 0否
     */
    private String isThumb;
    /**
     * 是否设置私信提醒 1接受 0否
     */
    private String isPrivateMessage;
    /**
     * 是否设置公告提醒 1接受 0否
     */
    private String isNotice;
    /**
     * 是否设置添加家人 1接受 0否
     */
    private String isChild;
    /**
     * 是否设置展示ID 1展示 0不展示
     */
    private String showUserId;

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

    public String getCheckUserToken() {
        return checkUserToken;
    }

    public void setCheckUserToken(String checkUserToken) {
        this.checkUserToken = checkUserToken;
    }

    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * No encoding is documented for the parent's sex, unlike childSex, so the value is returned
     * exactly as stored.
     */
    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    /**
     * All five reminder switches and showUserId share the "1"/"0" text encoding. Any other value
     * passes through unchanged.
     */
    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public String getIsPrivateMessage() {
        return isPrivateMessage;
    }

    public void setIsPrivateMessage(String isPrivateMessage) {
        this.isPrivateMessage = isPrivateMessage;
    }

    public String getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(String isNotice) {
        this.isNotice = isNotice;
    }

    public String getIsChild() {
        return isChild;
    }

    public void setIsChild(String isChild) {
        this.isChild = isChild;
    }

    public String getShowUserId() {
        return showUserId;
    }

    public void setShowUserId(String showUserId) {
        this.showUserId = showUserId;
    }

    /**
     * The baby fields use the same names and String types as BabyCenterData, so values can be
     * copied across field by field.
     */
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
     * Uses the same "1"/"0" text encoding as childSex in BabyCenterData.
     */
    public String getChildSex() {
        return childSex;
    }

    public void setChildSex(String childSex) {
        this.childSex = childSex;
    }

    /**
     * The birthday is free text, and no date format is parsed or checked here.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
