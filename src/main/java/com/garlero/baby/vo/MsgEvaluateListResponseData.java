/*
 * Holds one page of comment messages, as MsgCommentItem entries, plus a flag that is set when this
 * page is the last.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 评论消息列表(分页)
 */
public class MsgEvaluateListResponseData {

    private List<MsgCommentItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MsgCommentItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
