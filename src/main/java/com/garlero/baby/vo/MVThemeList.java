/*
 * One page of MV theme items plus a flag telling whether it is the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * MV 主题列表(分页)
 */
public class MVThemeList {

    private List<MVThemeItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MVThemeItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
