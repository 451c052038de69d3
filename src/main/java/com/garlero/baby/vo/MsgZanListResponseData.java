/*
 * One page of MsgZanItem like messages, with a flag marking the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 点赞消息列表(分页)
 */
public class MsgZanListResponseData {

    private List<MsgZanItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MsgZanItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
