/*
 * Holds one selectable topic title, read-only after parsing.
 */
package com.garlero.baby.vo;

/**
 * 可选话题
 */
public class ChooseTopicListVo {

    /**
     * 话题 #名称#
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
