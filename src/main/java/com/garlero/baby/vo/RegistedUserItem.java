/*
 * Read-only view of a user: five String fields exposed only through getters, with no setters or
 * constructor, so they stay null unless filled by reflection.
 */
package com.garlero.baby.vo;

/**
 * 用户的信息 实体对象
 * 
 * 
 */
public class RegistedUserItem {
	private String bepUserId;
	private String loginMobile;
	private String iconUrl;
	private String nickname;
	private String userSign;

	public String getBepUserId() {
		return bepUserId;
	}

	public String getLoginMobile() {
		return loginMobile;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserSign() {
		return userSign;
	}
}
