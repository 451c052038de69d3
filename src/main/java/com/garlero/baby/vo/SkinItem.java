/*
 * Describes a downloadable skin package. The constructor sets seven fields, while defaultSkin and
 * needDelete are not parameters and start at 1 and false. Every field has a getter and setter, so
 * status, path and delete flag can be updated after construction. It implements Serializable, and
 * its String, int and boolean fields all serialize as they are.
 */
package com.garlero.baby.vo;

import java.io.Serializable;

/**
 * 皮肤实体
 * 
 * 
 */
public class SkinItem implements Serializable{
	public SkinItem(String bepSkinbagId, String skinName, String skinBagUrl,
			String skinImgUrl, String version, String downloadStatus,
			String locationPath) {
		// Calls Object's constructor. The field initializers for defaultSkin and needDelete run
		// after this call and before the assignments below.
		super();
		this.bepSkinbagId = bepSkinbagId;
		this.skinName = skinName;
		this.skinBagUrl = skinBagUrl;
		this.skinImgUrl = skinImgUrl;
		this.version = version;
		this.downloadStatus = downloadStatus;
		this.locationPath = locationPath;
	}

	private String bepSkinbagId; // 皮肤包 服务器存的编号

	private String skinName; // 皮肤包 名称

	/**
	 * Stored as an int, not a boolean, so setDefaultSkin accepts any integer value.
	 */
	private int defaultSkin = 1; // 皮肤是否为默认

	private String skinBagUrl; // 皮肤包 绝对路径网址

	private String skinImgUrl; // 皮肤包 预览的图的 绝对路径网址

	private String version;
	
	/**
	 * The status is a free-form String; no allowed values are defined or checked here.
	 */
	private String downloadStatus; // 下载状态
	
	private String locationPath; //本地路径
	
	private boolean needDelete = false; // 删除状态

	public String getBepSkinbagId() {
		return bepSkinbagId;
	}

	public void setBepSkinbagId(String bepSkinbagId) {
		this.bepSkinbagId = bepSkinbagId;
	}

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public String getSkinBagUrl() {
		return skinBagUrl;
	}

	public void setSkinBagUrl(String skinBagUrl) {
		this.skinBagUrl = skinBagUrl;
	}

	public String getSkinImgUrl() {
		return skinImgUrl;
	}

	public void setSkinImgUrl(String skinImgUrl) {
		this.skinImgUrl = skinImgUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getDefaultSkin() {
		return defaultSkin;
	}

	public void setDefaultSkin(int defaultSkin) {
		this.defaultSkin = defaultSkin;
	}


	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getLocationPath() {
		return locationPath;
	}

	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	public boolean isNeedDelete() {
		return needDelete;
	}

	public void setNeedDelete(boolean needDelete) {
		this.needDelete = needDelete;
	}
	
}
