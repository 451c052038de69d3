/*
 * Holds the profile and settings of a logged-in user as a plain bean. Every field is a String with
 * a matching getter and setter, and nothing is checked or derived. It implements Serializable, and
 * because every field is a String an instance can go through Java serialization as is. No field
 * has a default, so each getter returns null until its setter has been called.
 */
package com.garlero.baby.vo;

import java.io.Serializable;

public class LoginResponseData implements Serializable {
	private String birthday;
	/**
	 * The token string is stored exactly as given; no format, null or empty check is made here.
	 */
	private String checkUserToken;
	private String bepUserId;
	private String bepChildId;
	private String loginMobile;
	private String iconUrl;
	private String userSex;
	private String nickname;
	private String userSign;
	/**
	 * The five is-fields hold flag values as Strings, not booleans, so callers must compare text,
	 * and an unset flag reads as null rather than false.
	 */
	private String isComment;
	private String isThumb;
	private String isPrivateMessage;
	private String isNotice;
	private String isChild;
	/**
	 * Separate from bepUserId: the two are set and read independently, and nothing here keeps them
	 * in step.
	 */
	private String showUserId;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCheckUserToken() {
		return checkUserToken;
	}

	public void setCheckUserToken(String checkUserToken) {
		this.checkUserToken = checkUserToken;
	}

	public void setBepUserId(String bepUserId) {
		this.bepUserId = bepUserId;
	}

	public void setBepChildId(String bepChildId) {
		this.bepChildId = bepChildId;
	}

	public void setLoginMobile(String loginMobile) {
		this.loginMobile = loginMobile;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public void setIsThumb(String isThumb) {
		this.isThumb = isThumb;
	}

	public void setIsPrivateMessage(String isPrivateMessage) {
		this.isPrivateMessage = isPrivateMessage;
	}

	public void setIsNotice(String isNotice) {
		this.isNotice = isNotice;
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

	public String getIsChild() {
		return isChild;
	}

	public String getIsComment() {
		return isComment;
	}

	public String getIsThumb() {
		return isThumb;
	}

	public String getIsPrivateMessage() {
		return isPrivateMessage;
	}

	public String getIsNotice() {
		return isNotice;
	}

	public String getBepUserId() {
		return bepUserId;
	}

	public String getBepChildId() {
		return bepChildId;
	}

	public String getLoginMobile() {
		return loginMobile;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserSign() {
		return userSign;
	}
}
