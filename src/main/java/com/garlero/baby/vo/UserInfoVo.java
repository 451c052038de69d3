/*
 * Basic user profile with setters and getters. Unlike the String ids elsewhere in this package,
 * bepUserId is an int here, so it reads 0 when unset.
 */
package com.garlero.baby.vo;

public class UserInfoVo {
	private int bepUserId;	
	private String nickname;
	private String userSex;
	private String iconUrl;
	public void setBepUserId(int bepUserId) {
		this.bepUserId = bepUserId;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getBepUserId() {
		return bepUserId;
	}
	public String getUserSex() {
		return userSex;
	}
	public String getNickname() {
		return nickname;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	
}
