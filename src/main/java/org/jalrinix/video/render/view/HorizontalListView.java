/*
 * Lays out one child view per adapter item side by side from x = 0, each as tall as the list, and
 * scrolls by shifting every child by the change in scrollOffset. onLayout rebuilds all the
 * children from the adapter, reusing the old child at the same index as the convert view. It then
 * reapplies the saved offset, or a position asked for before any child existed. The gesture
 * detector turns drags into scrollTo calls and taps into performItemClick, and adapter data
 * changes trigger a fresh layout.
 */
package org.jalrinix.video.render.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, scrolled by dragging; a tap reports the item under it to the
 * OnItemClickListener. Meant for short lists: every item has a view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * How far the content is scrolled left, in pixels, kept between 0 and contentWidth minus the
     * view width.
     */
    private int scrollOffset;
    /**
     * Sum of the children's measured widths, set by onLayout.
     */
    private int contentWidth;
    /**
     * Position asked for while there were no children; -1 means none.
     */
    private int pendingPosition = -1;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture so the detector receives the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and scrolls toward later items.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child i is adapter position i because onLayout adds one child per item in order.
                // Child bounds already include the scroll shift, as the touch x does.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Resets the offset before the new children are built, so the new list starts at its first
        // item.
        scrollTo(0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToPosition(position);
    }

    /**
     * Scrolls the item at position to the left edge, as far as the list allows; positions out of
     * range are taken as the first or last item.
     */
    public void scrollToPosition(int position) {
        // Before the first layout there are no children to measure, so the position waits for
        // onLayout.
        if (getChildCount() == 0) {
            pendingPosition = position;
            return;
        }
        position = Math.max(0, Math.min(position, getChildCount() - 1));
        // A child's left is its content x minus scrollOffset, so adding scrollOffset back gives
        // the offset that puts it at the left edge.
        scrollTo(getChildAt(position).getLeft() + scrollOffset);
    }

    private void scrollTo(int offset) {
        // When the content is narrower than the view, the upper bound is negative and the offset
        // becomes 0. For example, with contentWidth 500 and width 300, an offset of 250 clamps to
        // 200.
        offset = Math.max(0, Math.min(offset, contentWidth - getWidth()));
        // Moving from 0 to 200 gives dx = -200, which shifts every child 200 px left.
        int dx = scrollOffset - offset;
        scrollOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept so each item can get its old view back as convertView after the children are
        // removed.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A positive params width is used exactly; WRAP_CONTENT or MATCH_PARENT lets the child
            // take its own width. Every child is forced to the list's height.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // New children sit at unscrolled positions, so the old offset is zeroed and applied again
        // through scrollTo, which also clamps it to the new content width.
        int offset = scrollOffset;
        scrollOffset = 0;
        // A pending position takes precedence over the saved offset.
        if (pendingPosition != -1 && getChildCount() > 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            scrollToPosition(position);
        } else {
            scrollTo(offset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
