/*
 * Wraps a list of ActivityListVo items, held under objList, for one response.
 */
package com.garlero.baby.vo;

import java.util.List;

public class ActivityListResponse {
    private List<ActivityListVo> objList;

    public List<ActivityListVo> getObjList() {
        return objList;
    }

    public void setObjList(List<ActivityListVo> objList) {
        this.objList = objList;
    }
}
