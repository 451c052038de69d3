/*
 * Gives PullToRefreshBase a VideoListView, built from the context alone, as its refreshable view;
 * both constructors pass straight to the base class, and scroll handling stays with VideoListView.
 */
package com.hl.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.hl.ui.widget.VideoListView;

/**
 * 下拉刷新、滚动加载的视频列表，滚动事件经setOnScrollListener交给VideoListView
 */
public class PullToRefreshVideoListView extends PullToRefreshBase<VideoListView> {

    public PullToRefreshVideoListView(Context context) {
        super(context);
    }

    public PullToRefreshVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected VideoListView createRefreshableView(Context context) {
        return new VideoListView(context);
    }
}
