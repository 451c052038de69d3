/*
 * Pages a fixed list of welcome views in a ViewPager. instantiateItem adds the page view to the
 * pager and returns that same view as the page key, isViewFromObject compares by identity, and
 * destroyItem removes the view again. On the last page, a view with id iv_start_weibo saves the
 * app version name, then calls goToWithNoData with HomeActivity and finish(false) on the activity.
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

public class WecomeViewPagerAdapter extends PagerAdapter {
	// 界面列表
	private List<View> pages;
	Activity activity;
	public WecomeViewPagerAdapter(List<View> pages,Activity activity){
		this.pages = pages;
		this.activity = activity;
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		// A null page list counts as zero pages.
		return pages!=null ? pages.size():0;
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(pages.get(arg1), 0);
		
		// Only the last page wires the button. findViewById runs on the pager, so it searches
		// every page currently attached, not just the new one.
		if(arg1 == pages.size()-1){
			TextView mStartWeiboImgeView = (TextView) arg0.findViewById(R.id.iv_start_weibo);
			// The activity must be a BaseActivity, or the casts in this listener throw
			// ClassCastException. The version is saved before navigation.
			mStartWeiboImgeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 存入版本号
					PrefManager.getInstance().saveVersion(Utils.getVersionName(activity));
					
					((BaseActivity)activity).goToWithNoData(HomeActivity.class);
					((BaseActivity)activity).finish(false);
				}
			});
		}
		return pages.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state, which matches the empty
		// restoreState.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
	
	/**
	 * Removes the view by position from the same list, so the list must not change while its pages
	 * are attached.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(pages.get(arg1));
	}

}
