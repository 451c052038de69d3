/*
 * Holds one carousel banner: its image, a target value in adUrl, and the bannerType and gotoType
 * codes that decide how adUrl is read. All six fields are Strings with plain accessors, so the
 * numeric codes arrive as text, for example "2" rather than 2.
 */
package com.garlero.baby.vo;

/**
 * type:1 = 问题视频详情  
 *		2 = 专题列表 adUrl = 专题ID
 *		3 = 大家的样子 URL
 *		4 = 兑换中心详情
 *		5 = 对应活动URL
 *		6 = 话题列表
 *		7 = 对应t视频URL
 *		8 = 对应品牌秀tab 的URL
 *      9 = 跳转到详情或者网页 （详情gotoType =1 、 网页 gotoType =2）
 * gotoType == 1就表示用bannerType的属性，
 * gotoType == 2就表示先根据bannerType的属性对adUrl解码，解码的结果就是要跳转的link
 */
public class BannerItem {
	private String adUrl;
	private String adType;
	private String imageUrl;
	private String bannerType;
	private String gotoType;
	private String adDescription;//参加活动详情页面所需使用的详情字段
	public String getAdUrl() {
		return adUrl;
	}
	public String getAdType() {
		return adType;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getBannerType() {
		return bannerType;
	}
	
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}
	/**
	 * Returned as text, so a check for gotoType 1 compares against "1". This class does no
	 * decoding of adUrl itself.
	 */
	public String getGotoType() {
		return gotoType;
	}
	public void setGotoType(String gotoType) {
		this.gotoType = gotoType;
	}
	public String getAdDescription() {
		return adDescription;
	}
	public void setAdDescription(String adDescription) {
		this.adDescription = adDescription;
	}
}
