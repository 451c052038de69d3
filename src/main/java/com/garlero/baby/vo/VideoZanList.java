/*
 * One page of ZanListItem likers for a video, with a flag marking the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 视频点赞用户列表(分页)
 */
public class VideoZanList {

    private List<ZanListItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<ZanListItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
