/*
 * Carries the three sections of the discovery page: banners, featured babies and hot topics, each
 * in its own list. A list is null when it was never set. The class neither creates empty lists nor
 * checks their contents.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 发现 品牌秀data json
 *
 */
public class HomeFindResponseVo {
    /**
     * 轮播图 json
     */
    private List<BannerItem> bannerList;

    /**
     * 萌娃列表 json
     */
    private List<CutebabyItem> cutebabyList;

    /**
     * 话题列表 json
     */
    private List<HotTopicListItemVo> hotTopicList;

    public List<BannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public List<CutebabyItem> getCutebabyList() {
        return cutebabyList;
    }

    public void setCutebabyList(List<CutebabyItem> cutebabyList) {
        this.cutebabyList = cutebabyList;
    }

    /**
     * Its elements are HotTopicListItemVo, not the HotTopicItem class.
     */
    public List<HotTopicListItemVo> getHotTopicList() {
        return hotTopicList;
    }

    public void setHotTopicList(List<HotTopicListItemVo> hotTopicList) {
        this.hotTopicList = hotTopicList;
    }
}
