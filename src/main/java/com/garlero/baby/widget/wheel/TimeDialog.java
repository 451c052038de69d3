/*
 * Shows three NumberPickers for year, month and day in the shared dialog layout from
 * SingleLineWheelDialog.createContent. The initial values come from the constructor. Changing the
 * year or month recomputes the day range, and OK stores the values and reports them as yyyy-MM-dd
 * with position 0.
 */
package com.garlero.baby.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期滚轮选择框：年、月、日三列，确定后把yyyy-MM-dd交给SelectDataListener
 */
public class TimeDialog extends Dialog {

    private static final int MIN_YEAR = 1900;

    private int year;
    private int month;
    private int day;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private SelectDataListener selectDataListener;

    /**
     * @param month 1-12
     */
    public TimeDialog(Context context, int year, int month, int day) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setSelectDataListener(SelectDataListener listener) {
        this.selectDataListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Years run from 1900 to the later of the given year and the current year, so a future
        // start year stays selectable.
        int maxYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
        yearPicker = createPicker(MIN_YEAR, maxYear, year);
        monthPicker = createPicker(1, 12, month);
        // Starts at 31 days; updateDayRange narrows the range before the dialog is shown.
        dayPicker = createPicker(1, 31, day);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        updateDayRange();

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        wheels.addView(dayPicker);
        setContentView(SingleLineWheelDialog.createContent(this, "选择日期", wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = yearPicker.getValue();
                month = monthPicker.getValue();
                day = dayPicker.getValue();
                if (selectDataListener != null) {
                    selectDataListener.onDataSelected(
                            String.format(Locale.US, "%d-%02d-%02d", year, month, day), 0);
                }
            }
        }));
    }

    private NumberPicker createPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /**
     * 日的最大值随年、月变
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus one; the day is set to 1 so the date cannot
        // roll over into the next month.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // For 2024 and month 2 this gives 29, and the picker pulls a current value of 31 down to
        // the new maximum.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
