/*
 * Carries four unread-message counts as ints. Each defaults to 0 and can be set to any int,
 * including a negative one, and no total is computed here.
 */
package com.garlero.baby.vo;

/**
 * 
 * 未读消息数量 实体类
 * 
 */
public class UnreadMsgNumResponseVo {

	private int noGiftNum;
	private int noCommentNum;
	private int noThumbNum;
	private int noReplyNum;

	public int getNoGiftNum() {
		return noGiftNum;
	}

	public void setNoGiftNum(int noGiftNum) {
		this.noGiftNum = noGiftNum;
	}

	public int getNoCommentNum() {
		return noCommentNum;
	}

	public void setNoCommentNum(int noCommentNum) {
		this.noCommentNum = noCommentNum;
	}

	
	public int getNoThumbNum() {
		return noThumbNum;
	}

	public void setNoThumbNum(int noThumbNum) {
		this.noThumbNum = noThumbNum;
	}

	public int getNoReplyNum() {
		return noReplyNum;
	}

	public void setNoReplyNum(int noReplyNum) {
		this.noReplyNum = noReplyNum;
	}

}
