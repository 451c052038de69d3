/*
 * One page of notice messages, with a flag marking that no further page follows.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 通知消息列表(分页)
 */
public class MsgNewsListResponseData {

    private List<MsgNewsItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MsgNewsItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
