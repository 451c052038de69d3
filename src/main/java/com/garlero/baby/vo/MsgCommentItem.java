/*
 * Holds one comment notification as mostly read-only data. Most fields have only getters, so they
 * can be filled only from inside the class or by reflection. Only the two voice fields also have
 * setters.
 */
package com.garlero.baby.vo;

/**
 * 评论消息 实体类
 * 
 * 
 */
public class MsgCommentItem {
	private String coverUrl;
	private String userIconUrl;
	private String userNickname;
	private String isRead;
	private String content;

	private String voiceUrl;
	/**
	 * Starts at "0", so getVoiceTime returns "0" rather than null for a comment with no voice
	 * part, until setVoiceTime replaces it.
	 */
	private String voiceTime = "0";

	private String bepArticleId;
	private String bepArticleCommentId;
	private String commentTime;

	private String bepUserId;

	/**
	 * Like the reply fields below, videoDescribe has a getter but no setter.
	 */
	private String videoDescribe;

	private String replyUserId;
	private String replyUserNickname;

	public String getVideoDescribe() {
		return videoDescribe;
	}

	public String getBepArticleCommentId() {
		return bepArticleCommentId;
	}

	public String getBepUserId() {
		return bepUserId;
	}

	public String getBepArticleId() {
		return bepArticleId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getContent() {
		return content;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserNickname() {
		return replyUserNickname;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

}
