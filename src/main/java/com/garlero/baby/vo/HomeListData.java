/*
 * Holds the home page response: the main video list, the followed-articles list and a
 * recommended-users list. The first two share the HomeVideoList type, so one parsing and display
 * path can serve both, and the third reuses CutebabyItem.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 首页列表json
 *
 */
public class HomeListData {
    /**
     * 首页列表Item json
     */
    private HomeVideoList videoList;

    /**
     * 关注列表Item json
     */
    private HomeVideoList findFollowArticleList;

    public HomeVideoList getVideoList() {
        return videoList;
    }

    public HomeVideoList getFindFollowArticleList() {
        return findFollowArticleList;
    }

    public void setFindFollowArticleList(HomeVideoList findFollowArticleList) {
        this.findFollowArticleList = findFollowArticleList;
    }

    /**
     * 用户推荐列表 json
     */
    private List<CutebabyItem> userRecommendList;


    /**
     * The list is declared after the other accessors and is null when never set.
     */
    public List<CutebabyItem> getUserRecommendList() {
        return userRecommendList;
    }

    public void setUserRecommendList(List<CutebabyItem> userRecommendList) {
        this.userRecommendList = userRecommendList;
    }
    public void setVideoList(HomeVideoList videoList) {
        this.videoList = videoList;
    }
}
