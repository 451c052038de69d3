/*
 * A plain ScrollView with the code and XML constructors; it adds no behavior of its own.
 */
package com.hl.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshScrollView里可刷新的ScrollView
 */
public class BorderScrollView extends ScrollView {

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
