/*
 * One page of music items plus a flag telling whether it is the last page.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 音乐列表(分页)
 */
public class MVMusicList {

    private List<MVMusicItem> list;

    /**
     * 是否最后一页
     */
    private boolean isEnd;

    public List<MVMusicItem> getList() {
        return list;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
