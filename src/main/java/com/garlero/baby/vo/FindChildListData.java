/*
 * Wraps the discovered babies as ChildListItem objects under objList, the same key
 * ActivityListResponse uses.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 发现宝贝详情
 */
public class FindChildListData {

    /**
     * 发现宝贝详情列表
     */
    private List<ChildListItem> objList;

    public List<ChildListItem> getObjList() {
        return objList;
    }

    public void setObjList(List<ChildListItem> objList) {
        this.objList = objList;
    }
}
