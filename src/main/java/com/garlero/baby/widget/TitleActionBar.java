/*
 * Builds a title bar entirely in code: a back label on the left, a title that takes the remaining
 * width and a row of action buttons on the right. All three kinds of text view come from one
 * factory that applies shared gravity, color, size and padding. Actions are added one at a time
 * with addAction and appear in call order, and none can be removed.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回，中间标题，右边按钮（文字或图标）
 */
public class TitleActionBar extends LinearLayout {

    /**
     * 标题栏按钮的点击
     */
    public interface Action {
        void action(View view);
    }

    /**
     * 标题栏按钮：文字或图标，加一个点击
     */
    public static class ActionItem {
        /**
         * Text takes priority: an item built with text shows text, while one built with an icon
         * has null text and shows the icon.
         */
        private String text;
        private int iconResId;
        private Action action;

        public ActionItem(String text, Action action) {
            this.text = text;
            this.action = action;
        }

        public ActionItem(int iconResId, Action action) {
            this.iconResId = iconResId;
            this.action = action;
        }
    }

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout actionLayout;
    /**
     * 12dp in pixels, assigned before any TextView is created because createTextView reads it;
     * assigning it later would leave the padding at 0.
     */
    private final int padding;

    public TitleActionBar(Context context) {
        this(context, null);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = (int) (12 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density turns dp into pixels: 48dp at density 2 is 96 px.
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(Color.WHITE);

        backView = createTextView(context);
        backView.setText("返回");
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = createTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        // Zero width with weight 1 lets the title fill the space between the back label and the
        // actions, keeping the actions at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        actionLayout = new LinearLayout(context);
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null action is not checked here and would fail only when the back label is clicked.
     */
    public void setBackAction(final Action action) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.action(v);
            }
        });
    }

    public void setBackViewShow(boolean show) {
        // INVISIBLE keeps the back label's space, so the title does not shift when it is hidden.
        backView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * 在右边加一个按钮
     *
     * @return 按钮的TextView，可再改文字
     */
    public TextView addAction(final ActionItem item) {
        TextView actionView = createTextView(getContext());
        if (item.text != null) {
            actionView.setText(item.text);
        } else {
            // The icon sits on the left as a compound drawable; an icon id of 0 shows nothing.
            actionView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        }
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.action.action(v);
            }
        });
        // Each call appends a button to the right of the earlier ones.
        actionLayout.addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return actionView;
    }
}
