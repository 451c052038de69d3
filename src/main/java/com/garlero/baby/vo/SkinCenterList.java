/*
 * One page of SkinItem entries, with a flag marking that no further page follows.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 皮肤中心列表(分页)
 */
public class SkinCenterList {

    private List<SkinItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<SkinItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
