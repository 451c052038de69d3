/*
 * Gives PullToRefreshBase a ListView whose setOnScrollListener is overridden. Only the base
 * class's listScrollListener is installed on the list itself; any other listener set on the list
 * goes to this container's setOnScrollListener.
 */
package com.hl.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新、滚动加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context) {
            @Override
            public void setOnScrollListener(OnScrollListener listener) {
                // 列表的滚动监听留给容器，调用者设的监听由容器转交
                if (listener == listScrollListener) {
                    super.setOnScrollListener(listener);
                } else {
                    // Forwarding here keeps the list's own listener slot for listScrollListener,
                    // whoever calls setOnScrollListener on the list.
                    PullToRefreshListView.this.setOnScrollListener(listener);
                }
            }
        };
    }
}
