/*
 * Result of an image upload: a user id and an image URL, with getters only.
 */
package com.garlero.baby.vo;

public class UploadImageResponseData {
	private String bepUserId;
	private String imageUrl;

	public String getBepUserId() {
		return bepUserId;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
