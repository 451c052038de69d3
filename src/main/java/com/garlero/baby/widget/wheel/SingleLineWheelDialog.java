/*
 * Shows a single NumberPicker over a string-array resource inside a dialog layout built by
 * createContent, which TimeDialog reuses. setData may come before or after onCreate: it always
 * stores the title, items and index, and it also updates the picker when the picker already
 * exists. On OK the picker's index is stored, and the chosen string and its index go to the
 * SelectDataListener; cancel only closes the dialog.
 */
package com.garlero.baby.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 单列滚轮选择框：标题、一列选项、取消和确定，确定后把选中项交给SelectDataListener
 */
public class SingleLineWheelDialog extends Dialog {

    private String title;
    /**
     * Starts empty so onCreate works even when setData was never called.
     */
    private String[] items = new String[0];
    private int selectedIndex;
    private NumberPicker picker;
    private SelectDataListener selectDataListener;

    public SingleLineWheelDialog(Context context) {
        super(context);
    }

    /**
     * @param title      标题
     * @param arrayResId 选项（string-array）
     * @param selected   初始选中项，不在选项里时选第一项
     */
    public void setData(String title, int arrayResId, String selected) {
        this.title = title;
        this.items = getContext().getResources().getStringArray(arrayResId);
        // indexOf gives -1 for a missing value, which becomes 0: items {"A", "B"} with selected
        // "C" start on "A".
        this.selectedIndex = Math.max(0, Arrays.asList(items).indexOf(selected));
        if (picker != null) {
            // The old labels are cleared before the range changes, so the picker never pairs them
            // with a range they do not cover.
            picker.setDisplayedValues(null);
            picker.setMaxValue(Math.max(0, items.length - 1));
            picker.setDisplayedValues(items.length > 0 ? items : null);
            picker.setValue(selectedIndex);
        }
    }

    public void setSelectDataListener(SelectDataListener listener) {
        this.selectDataListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, as the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new NumberPicker(getContext());
        // Blocks the picker's inner text field so that values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // With no items the range collapses to 0..0 and no labels are shown.
        picker.setMaxValue(Math.max(0, items.length - 1));
        picker.setDisplayedValues(items.length > 0 ? items : null);
        // No wrapping: scrolling stops at the first and last items.
        picker.setWrapSelectorWheel(false);
        picker.setValue(selectedIndex);
        setContentView(createContent(this, title, picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = picker.getValue();
                // Nothing is reported when there are no items, since index 0 would not exist in
                // the array.
                if (selectDataListener != null && items.length > 0) {
                    selectDataListener.onDataSelected(items[selectedIndex], selectedIndex);
                }
            }
        }));
    }

    /**
     * 选择框的内容：标题、滚轮、取消和确定按钮，点按钮后关闭
     */
    static View createContent(final Dialog dialog, String title, View wheel, final View.OnClickListener okListener) {
        Context context = dialog.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        content.addView(titleView);

        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(wheel, wheelParams);

        LinearLayout buttons = new LinearLayout(context);
        content.addView(buttons);
        String[] labels = {"取消", "确定"};
        for (int i = 0; i < labels.length; i++) {
            // Index 1 is OK and is the only button that runs okListener; both buttons dismiss the
            // dialog afterwards.
            final boolean ok = i == 1;
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(16);
            button.setTextColor(ok ? 0xffff6f91 : 0xff666666);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ok) {
                        okListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            // Zero width with weight 1 gives each button half the row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return content;
    }
}
