package com.garlero.baby.widget.wheel;

/**
 * 选择框选定后的回调
 */
public interface SelectDataListener {

    /**
     * @param data     选中的文字（日期为yyyy-MM-dd）
     * @param position 选中项的下标（日期选择为0）
     */
    void onDataSelected(String data, int position);
}
