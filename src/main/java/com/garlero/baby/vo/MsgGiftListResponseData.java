/*
 * One page of gift messages, with a flag marking that no further page follows.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 礼物消息列表(分页)
 */
public class MsgGiftListResponseData {

    private List<MsgGiftItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MsgGiftItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
