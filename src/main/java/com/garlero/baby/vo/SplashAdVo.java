/*
 * Holds one splash-screen ad as a Serializable bean: media URLs, counts, a layout ratio, material
 * type, a local file path and a jump type. All fields except adDescription have a getter and
 * setter. adDescription has neither, so within this class only toString reads it. The String, int
 * and double fields all serialize as they are.
 */
package com.garlero.baby.vo;

import java.io.Serializable;

/**
 * 闪屏广告实体类
 *
 */
public class SplashAdVo implements Serializable {
    private String adVideoUrl;
    private String deviceType;
    /**
     * The int fields here default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int playCount;
    private String brandType;
    private int videoType;
    private int bepBannerId;
    private String imageUrl;

    private int capDayNum;
    private String adUrl;
    private int bannerIndex;
    private String adDescription;
    /**
     * Kept as a double. If it is never set it reads 0.0, and nothing here checks its range.
     */
    private double ratio;
    // 素材类型
    private String materialType;
    // 启动页的本地路径
    private String locationPath;
    // 跳转页面的类型
    private String gotoType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setBepBannerId(int bepBannerId) {
        this.bepBannerId = bepBannerId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCapDayNum(int capDayNum) {
        this.capDayNum = capDayNum;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setBannerIndex(int bannerIndex) {
        this.bannerIndex = bannerIndex;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getBrandType() {
        return brandType;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getBepBannerId() {
        return bepBannerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCapDayNum() {
        return capDayNum;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getBannerIndex() {
        return bannerIndex;
    }

    public double getRatio() {
        return ratio;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public String getGotoType() {
        return gotoType;
    }

    public void setGotoType(String gotoType) {
        this.gotoType = gotoType;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string covering all fifteen fields in a fixed order. String
        // values are wrapped in single quotes and null prints as null, for example
        // deviceType='null'. Numbers print bare, so a ratio of 1.5 gives ratio=1.5. adDescription
        // appears under the label description.
        return "{" +
                "deviceType='" + deviceType + '\'' +
                ", playCount=" + playCount +
                ", brandType='" + brandType + '\'' +
                ", videoType=" + videoType +
                ", bepBannerId=" + bepBannerId +
                ", imageUrl='" + imageUrl + '\'' +
                ", adVideoUrl='" + adVideoUrl + '\'' +
                ", capDayNum=" + capDayNum +
                ", adUrl='" + adUrl + '\'' +
                ", bannerIndex=" + bannerIndex +
                ", description='" + adDescription + '\'' +
                ", ratio=" + ratio +
                ", materialType='" + materialType + '\'' +
                ", locationPath='" + locationPath + '\'' +
                ", gotoType='" + gotoType + '\'' +
                '}';
    }
}
