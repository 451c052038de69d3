/*
 * Holds one like notification as eight String fields with getters only. Values can therefore be
 * set only from inside the class or by reflection, and each reads null until then.
 */
package com.garlero.baby.vo;

/**
 * 点赞消息 实体类
 * 
 * 
 */
public class MsgZanItem {
	private String iconUrl;

	private String isRead;

	private String bepArticleId;

	private String coverUrl;

	private String content;

	private String nickname;

	private String thumbTime;

	private String bepUserId;

	public String getContent() {
		return content;
	}

	public String getBepUserId() {
		return bepUserId;
	}

	public String getBepArticleId() {
		return bepArticleId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getThumbTime() {
		return thumbTime;
	}
}
