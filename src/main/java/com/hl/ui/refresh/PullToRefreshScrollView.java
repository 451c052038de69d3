/*
 * Gives PullToRefreshBase a BorderScrollView, built from the context alone, as its refreshable
 * view; both constructors pass straight to the base class and add nothing more.
 */
package com.hl.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<BorderScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BorderScrollView createRefreshableView(Context context) {
        return new BorderScrollView(context);
    }
}
