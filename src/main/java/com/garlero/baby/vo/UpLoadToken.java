/*
 * Groups three upload token strings, one each for images, videos and voice, plus the qiniuTime
 * string. Each has a getter and setter and reads null until set, and no expiry logic exists here.
 */
package com.garlero.baby.vo;

public class UpLoadToken {
	private String imageToken;
	private String videoToken;
	private String voiceToken;
	private String qiniuTime;

	public String getVoiceToken() {
		return voiceToken;
	}

	public void setVoiceToken(String voiceToken) {
		this.voiceToken = voiceToken;
	}

	public String getVideoToken() {
		return videoToken;
	}

	public void setVideoToken(String videoToken) {
		this.videoToken = videoToken;
	}

	public String getImageToken() {
		return imageToken;
	}

	public void setImageToken(String imageToken) {
		this.imageToken = imageToken;
	}

	public String getQiniuTime() {
		return qiniuTime;
	}

	public void setQiniuTime(String qiniuTime) {
		this.qiniuTime = qiniuTime;
	}
}
