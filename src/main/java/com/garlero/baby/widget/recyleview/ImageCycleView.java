/*
 * Shows a list of ADInfo entries as swipeable pages, with a row of dots at the bottom that follows
 * the selected page. setImageResources supplies the data and a listener and must run before any
 * page can show; startImageCycle posts a repeating task that moves forward one page every 3
 * seconds and wraps back to the first, and stopImageCycle cancels it. Loading images and handling
 * taps are left to the listener, which each page calls when it is created and when it is tapped.
 */
package com.garlero.baby.widget.recyleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一张图，下方圆点指示，startImageCycle后每隔几秒翻到下一张
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;
    private static final int DOT_SELECTED = 0xffffffff;
    private static final int DOT_NORMAL = 0x80ffffff;

    /**
     * 图片由调用者加载；点击回调
     */
    public interface ImageCycleViewListener {

        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * Starts empty so the cycle task and the adapter can read its size before any data is set.
     */
    private List<ADInfo> infoList = new ArrayList<>();
    private ImageCycleViewListener listener;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items there is nothing to advance, but the task still reposts itself and
            // keeps running until stopped.
            if (infoList.size() > 1) {
                // Wraps around: with 4 items, page 3 goes to (3 + 1) % 4 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % infoList.size());
            }
            // Reposting from inside run is what makes the task repeat.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        dotLayout.setPadding(padding, padding, padding, padding);
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and automatic changes, so the dots always follow the
                // current page.
                updateDots(position);
            }
        });
    }

    public void setImageResources(List<ADInfo> infoList, ImageCycleViewListener listener) {
        // The caller's list is kept by reference, not copied.
        this.infoList = infoList;
        this.listener = listener;
        dotLayout.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infoList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side: 6dp dots with 3dp margins leave 6dp between
            // neighbours.
            params.leftMargin = params.rightMargin = size / 2;
            dotLayout.addView(dot, params);
        }
        // A new adapter rebuilds all pages and puts the pager back on the first page, which
        // updateDots(0) matches.
        viewPager.setAdapter(new CyclePagerAdapter());
        updateDots(0);
    }

    public void startImageCycle() {
        // Removing first keeps a second call from starting another chain of the task alongside the
        // first.
        removeCallbacks(cycleTask);
        postDelayed(cycleTask, CYCLE_DELAY);
    }

    public void stopImageCycle() {
        removeCallbacks(cycleTask);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Each dot gets a new oval background so only the one at selected is highlighted; an
            // index outside the range leaves every dot normal.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
            dotLayout.getChildAt(i).setBackground(dot);
        }
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so comparing identity matches a page to its
            // view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the listener passed to setImageResources, read at click time.
                    listener.onImageClick(infoList.get(position), position, v);
                }
            });
            container.addView(imageView);
            // The view is added to the container before displayImage is called, then handed to the
            // listener to load.
            listener.displayImage(infoList.get(position).getImageUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Nothing is cached, so going back to a removed page creates a new ImageView and loads
            // its image again.
            container.removeView((View) object);
        }
    }
}
