/*
 * One page of InviteListItem invitations, together with a flag marking the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 亲友团邀请列表(分页)
 */
public class MsgInviteList {

    private List<InviteListItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<InviteListItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
