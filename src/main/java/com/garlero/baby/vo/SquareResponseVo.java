/*
 * Groups the three lists shown at the top of the square screen (banners, hot users and hot topics)
 * into one response object.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 广场顶部数据
 */
public class SquareResponseVo {

    private List<BannerItem> hotBannerList;//焦点图
    private List<HotUserItem> hotUserList;//热门用户
    private List<HotTopicItem> hotTopicList;//热门话题

    /**
     * Getters return the stored list reference itself, and each list is null until its setter
     * runs, so callers must handle a missing list.
     */
    public List<BannerItem> getHotBannerList() {
        return hotBannerList;
    }

    public void setHotBannerList(List<BannerItem> hotBannerList) {
        this.hotBannerList = hotBannerList;
    }

    public List<HotUserItem> getHotUserList() {
        return hotUserList;
    }

    public void setHotUserList(List<HotUserItem> hotUserList) {
        this.hotUserList = hotUserList;
    }

    public List<HotTopicItem> getHotTopicList() {
        return hotTopicList;
    }

    public void setHotTopicList(List<HotTopicItem> hotTopicList) {
        this.hotTopicList = hotTopicList;
    }

}
