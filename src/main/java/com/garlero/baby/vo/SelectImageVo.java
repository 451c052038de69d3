/*
 * One candidate cover image in the cover picker: an image path that is fixed at construction and a
 * checked flag that can be toggled.
 */
package com.garlero.baby.vo;

/**
 * 视频封面选择 Item
 */
public class SelectImageVo {

    private boolean isCheck;
    private String imagePath;

    public SelectImageVo(boolean isCheck, String imagePath) {
        this.isCheck = isCheck;
        this.imagePath = imagePath;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The only setter, so selection is the one thing that can change on an existing instance.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getImagePath() {
        return imagePath;
    }
}
