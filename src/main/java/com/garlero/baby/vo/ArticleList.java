/*
 * One page of video items plus a flag telling whether it is the last page; both are read-only.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 视频列表(分页)
 */
public class ArticleList {

    private List<ArticleListItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<ArticleListItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
