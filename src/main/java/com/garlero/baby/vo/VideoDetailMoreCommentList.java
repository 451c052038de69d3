/*
 * One page of video comments, as VideoDetailCommentListItem entries, plus the flag that tells when
 * paging should stop.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 视频评论列表(分页)
 */
public class VideoDetailMoreCommentList {

    private List<VideoDetailCommentListItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<VideoDetailCommentListItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
