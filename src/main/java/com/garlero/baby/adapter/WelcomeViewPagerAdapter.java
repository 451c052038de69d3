/*
 * Supplies a fixed list of pre-built views to a ViewPager as walkthrough pages, with each view
 * serving as its own page key. The pager adds and removes those same view objects. Only the final
 * page gets a click handler; it saves the version name through PrefManager and moves the hosting
 * activity on to HomeActivity. That handler casts the activity to BaseActivity, so the host must
 * be one.
 */
package com.garlero.baby.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.HomeActivity;
import com.garlero.baby.utils.Utils;

import java.util.List;

/**
 * PagerAdapter for the welcome walkthrough; the start button on the last page opens the home screen.
 */
public class WelcomeViewPagerAdapter extends PagerAdapter {


    // List of views to display as walkthrough
    private List<View> views;

    private Activity activity;

    /**
     * The list is kept as given, so the page count and positions follow it; the activity is cast
     * to BaseActivity only when the last page's button is clicked.
     */
    public WelcomeViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks for an item.
        if (views != null) {
            return views.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return (view == obj);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position), 0);
        // Only the last page wires the start button, which records the app version through
        // saveVersion and then leaves for the home screen.
        if (position == views.size() - 1) {
            // The lookup searches the whole pager, which at this point already holds the last
            // page, so the button inside that page's view is found.
            TextView iv_start_weibo = (TextView) container.findViewById(R.id.iv_start_weibo);
            iv_start_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefManager.getInstance().saveVersion(
                            Utils.getVersionName(activity));
                    ((BaseActivity)activity).goToWithNoData(HomeActivity.class);
                    ((BaseActivity)activity).finish(false);
                }
            });
        }
        return views.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across recreation, and restoreState ignores
        // whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
