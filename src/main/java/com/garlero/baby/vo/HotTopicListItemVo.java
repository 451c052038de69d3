/*
 * Holds one hot topic with its title, a video count and a list of recent video items. articleNum
 * is carried separately from the list rather than derived from its size.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 发现页热门话题
 */
public class HotTopicListItemVo {

    /**
     * 话题 #名称#
     */
    private String title;

    /**
     * 视频数
     */
    private int articleNum;

    /**
     * 最新的几个视频
     */
    private List<HotTopicItem> topicList;

    public String getTitle() {
        return title;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public List<HotTopicItem> getTopicList() {
        return topicList;
    }
}
