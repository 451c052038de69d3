/*
 * One page of fan or follow list items plus a flag telling whether it is the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 粉丝/关注列表(分页)
 */
public class BabyFunsList {

    private List<BabyFunsListItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<BabyFunsListItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
