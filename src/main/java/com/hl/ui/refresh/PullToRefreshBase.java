/*
 * Stacks a header label, the subclass's scrollable view inside a FrameLayout, and a footer label
 * in a vertical LinearLayout. It turns vertical drags at the content's edges into refresh and load
 * callbacks. onInterceptTouchEvent watches moves until checkPullStart sees a pull past the touch
 * slop; onTouchEvent then takes the gesture, stretches the header for a pull down and decides on
 * release. The refreshing and loading flags keep the two actions exclusive and stay set until the
 * caller calls onPullDownRefreshComplete or onPullUpRefreshComplete. List views also load on idle
 * at the bottom through listScrollListener.
 */
package com.hl.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载的容器：头部提示、可刷新的View（放在一个FrameLayout里）、底部提示。
 * 在顶部下拉并松开时回调onPullDownToRefresh；开启滚动加载后，列表停在底部且还有更多数据时回调onPullUpToRefresh。
 * 列表类的底部提示加在ListView的footer里，其他的放在容器最下面。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新监听
     */
    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    protected T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private OnRefreshListener<T> refreshListener;
    private AbsListView.OnScrollListener scrollListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * Gates both kinds of loading and picks the footer text.
     */
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private String bottomLabel = "没有更多了";
    /**
     * Stays 0 until a successful refresh; the pull hint shows the time only once it is set.
     */
    private long lastUpdateTime;

    private final int touchSlop;
    /**
     * Header height that arms a refresh: 60 dp, for example 120 px at density 2.
     */
    private final int triggerHeight;
    private float downY;
    private int pullState = PULL_NONE;

    /**
     * 列表的滚动事件：先转给调用者设的监听，列表停在底部时加载下一页
     */
    protected final AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
            // Loads only once scrolling stops with the list unable to scroll further down;
            // startLoading still checks the flags and hasMoreData.
            if (scrollState == SCROLL_STATE_IDLE && scrollLoadEnabled && isReadyForPullUp()) {
                startLoading();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        headerView = createLabel(context);
        // Starts at zero height; setHeaderHeight grows and shrinks it during pulls and refreshes.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Called from this constructor, so a subclass's override runs before that subclass's own
        // field initializers and constructor body.
        refreshableView = createRefreshableView(context);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = createLabel(context);
        // At density 2 this is 80 px.
        footerView.setMinHeight(triggerHeight * 2 / 3);
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(listScrollListener);
        }
        // A ListView gets the footer as a list footer in showFooter instead, so it scrolls with
        // the rows.
        if (!(refreshableView instanceof ListView)) {
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The footer starts hidden; setScrollLoadEnabled(true) shows it.
        showFooter(false);
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context);

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        return label;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * 列表的滚动监听（列表本身的滚动监听由本容器占用）
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        this.pullLoadEnabled = enabled;
    }

    /**
     * 滚动到底部时自动加载，并显示底部提示
     */
    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
        showFooter(enabled);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    /**
     * 没有更多数据时底部显示的文字
     */
    public void setBottomLabel(String label) {
        this.bottomLabel = label;
        updateFooter();
    }

    /**
     * 延时后开始下拉刷新，和手动下拉一样回调onPullDownToRefresh
     *
     * @param smoothScroll 头部是否以动画展开
     * @param delayMillis  延时
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ignored if a refresh or load is already running when the delay ends.
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    /**
     * 下拉刷新结束，收起头部
     *
     * @param success 成功时记下刷新时间
     */
    public void onPullDownRefreshComplete(boolean success) {
        if (success) {
            // Only successful refreshes update the time shown in the pull hint.
            lastUpdateTime = System.currentTimeMillis();
        }
        onPullDownRefreshComplete();
    }

    /**
     * 下拉刷新结束，收起头部，不改刷新时间
     */
    public void onPullDownRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0, true);
    }

    /**
     * 上拉加载结束
     */
    public void onPullUpRefreshComplete() {
        loading = false;
        updateFooter();
    }

    private void startRefreshing(boolean smoothScroll) {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        // The header opens to exactly the trigger height, the same as a pull released past it.
        setHeaderHeight(triggerHeight, smoothScroll);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (refreshing || loading || !hasMoreData) {
            return;
        }
        // loading stays true until onPullUpRefreshComplete, so repeated idle scrolls at the bottom
        // do not fire the callback again.
        loading = true;
        updateFooter();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private boolean isReadyForPullDown() {
        // -1 asks about scrolling up, so false means the content is at its top.
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    private void showFooter(boolean show) {
        if (refreshableView instanceof ListView) {
            ListView listView = (ListView) refreshableView;
            // Removed first so that enabling twice never adds the footer twice; removing an absent
            // footer has no effect.
            listView.removeFooterView(footerView);
            if (show) {
                // Passing false for isSelectable keeps the footer from being selected or clicked
                // as a list item.
                listView.addFooterView(footerView, null, false);
            }
        } else {
            footerView.setVisibility(show ? VISIBLE : GONE);
        }
        updateFooter();
    }

    private void updateFooter() {
        if (loading) {
            footerView.setText("正在加载...");
        } else if (!hasMoreData) {
            footerView.setText(bottomLabel);
        } else {
            footerView.setText("加载更多");
        }
    }

    private void setHeaderHeight(int height, boolean smooth) {
        final ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (!smooth) {
            params.height = height;
            headerView.setLayoutParams(params);
            return;
        }
        // Animates from the current height over 200 ms, writing into the same LayoutParams object
        // on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                headerView.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * 手指移动超过touchSlop时判断是否开始下拉或上拉
     */
    private boolean checkPullStart(float dy) {
        if (refreshing || loading) {
            return false;
        }
        // dy is the finger's movement since the down event, positive downward. With a slop of 16
        // px, dy 20 at the top starts a pull down, and dy -20 at the bottom starts a pull up if
        // pull loading is on and more data remain.
        if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
            pullState = PULL_DOWN;
        } else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
            pullState = PULL_UP;
        }
        // A pull that has not started leaves pullState at PULL_NONE, so the next move checks
        // again.
        return pullState != PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the start here matters because an intercepted gesture never delivers
                // its down event to onTouchEvent.
                downY = ev.getY();
                pullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the child from this move on; before that
                // the child scrolls normally.
                return pullState != PULL_NONE || checkPullStart(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullState = PULL_NONE;
                // Reached only when no child took the down event; claiming it is what makes later
                // moves arrive here.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (pullState == PULL_NONE && !checkPullStart(dy)) {
                    return true;
                }
                if (pullState == PULL_DOWN) {
                    // The header grows by half the finger distance: at density 2, dy 300 gives a
                    // 150 px header, past the 120 px trigger, so the hint says release to refresh.
                    int height = (int) Math.max(0, dy / 2);
                    String hint = height >= triggerHeight ? "松开刷新" : "下拉刷新";
                    if (lastUpdateTime > 0) {
                        hint += "\n上次更新: " + new SimpleDateFormat("HH:mm", Locale.getDefault())
                                .format(new Date(lastUpdateTime));
                    }
                    headerView.setText(hint);
                    setHeaderHeight(height, false);
                }
                // A pull up only records the distance; nothing is drawn until release.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release.
            case MotionEvent.ACTION_CANCEL:
                if (pullState == PULL_DOWN) {
                    // Past the trigger the header snaps to it and a refresh starts; shorter pulls
                    // animate back to zero.
                    if (headerView.getLayoutParams().height >= triggerHeight) {
                        startRefreshing(false);
                    } else {
                        setHeaderHeight(0, true);
                    }
                } else if (pullState == PULL_UP && -dy / 2 >= triggerHeight) {
                    startLoading();
                }
                pullState = PULL_NONE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
