/*
 * Places every adapter item once, side by side, in one LinearLayout inside a HorizontalScrollView,
 * without recycling views that are off screen. Setting an adapter registers an observer, so any
 * change or invalidation of its data rebuilds the row through fillItems; changing the divider
 * width rebuilds it too. Each item gets a click handler that reports its position to the item
 * listener, or clicks the whole view when no listener is set.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按adapter一行排开，可横向滚动。没有设置item点击时，点item算点整个列表。
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout itemLayout;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int dividerWidth;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        // WRAP_CONTENT width lets the inner row grow wider than this view, which is what makes it
        // scroll; the scroll view holds only this one child.
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later data changes from rebuilding this
        // view after it has been replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        fillItems();
    }

    /**
     * item之间的间距（像素）
     */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 按adapter重建item，原有的item作为convertView复用
     */
    private void fillItems() {
        // A null adapter gives a count of 0, so the loop is skipped and the final step removes
        // every existing item.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The existing child at the same index is offered as convertView; with 3 children and
            // 5 items, positions 3 and 4 get null and need new views.
            View oldView = i < itemLayout.getChildCount() ? itemLayout.getChildAt(i) : null;
            View itemView = adapter.getView(i, oldView, itemLayout);
            // When the adapter returns a different view, the old one at index i is swapped out so
            // child indices keep matching adapter positions.
            if (itemView != oldView) {
                if (oldView != null) {
                    itemLayout.removeViewAt(i);
                }
                itemLayout.addView(itemView, i);
            }
            // Children added with addView get LinearLayout params, as ViewGroup converts any other
            // kind, so the cast holds for every item in the row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // The first item gets no left margin and the rest get dividerWidth: with 3 items and 8
            // px the margins are 0, 8, 8, so space appears only between items.
            params.leftMargin = i == 0 ? 0 : dividerWidth;
            itemView.setLayoutParams(params);
            // A fresh handler is set on every rebuild, so the captured position always matches the
            // item's current index.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The parent argument is null because this view is not an AdapterView;
                        // listeners must not rely on it.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    } else {
                        // Runs this view's own OnClickListener, so tapping an item counts as
                        // tapping the whole list.
                        performClick();
                    }
                }
            });
        }
        // Drops leftover views when the data shrank: 5 children and 3 items remove the 2 starting
        // at index 3.
        if (itemLayout.getChildCount() > count) {
            itemLayout.removeViews(count, itemLayout.getChildCount() - count);
        }
    }
}
