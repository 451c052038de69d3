/*
 * Holds one activity entry with title, content, image, page address and end flag. It exposes only
 * getters, so the values come from deserialization.
 */
package com.garlero.baby.vo;

/**
 * 活动
 */
public class ActivityListVo {

    private String activityTitle;
    private String activityContent;

    /**
     * 活动图片
     */
    private String imageUrl;

    /**
     * 活动页面地址
     */
    private String activityUrl;

    /**
     * "0" 进行中，其它为已结束
     */
    private String isEnd;

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    /**
     * Returns the raw string flag; compare it with "0" to test for an ongoing activity.
     */
    public String getIsEnd() {
        return isEnd;
    }
}
