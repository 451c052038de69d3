/*
 * Describes one locally built gift with id, name and drawable resource, plus a mutable selected
 * flag for marking the current choice.
 */
package com.garlero.baby.vo;

/**
 * 礼物(本地)
 */
public class GiftItemVo {

    private String giftId;
    private String giftName;

    /**
     * 礼物图标
     */
    private int drawableId;
    private boolean isSelected;

    public GiftItemVo(String giftId, String giftName, int drawableId) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.drawableId = drawableId;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the selection state can change after construction, and clearing other items' flags is
     * up to the caller.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
