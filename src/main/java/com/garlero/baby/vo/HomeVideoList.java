/*
 * One page of home feed items plus a flag telling whether it is the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 首页视频列表(分页)
 */
public class HomeVideoList {

    private List<HomeItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<HomeItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
