/*
 * Hosts three child tabs, recommend, attention and find, inside second_container, with a bold
 * label and an indicator image marking the current one. selectTab updates the header, creates the
 * chosen child on first use and calls switchFragment, which adds or shows it and records it as
 * currentFragment. currentIndex goes into the saved state; after a restore, initViews looks the
 * children up by tag so the existing ones are reused. The attention tab needs a logged-in user,
 * otherwise the login screen opens.
 */
package com.garlero.baby.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends BaseFragment{
	
	@InjectView(R.id.tv_tab_recommend)
    TextView tv_tab_recommend;
	@InjectView(R.id.tv_tab_attention)
	TextView tv_tab_attention;
	@InjectView(R.id.tv_tab_find)
	TextView tv_tab_find;
	
	@InjectView(R.id.iv_sanjiao_1)
	ImageView iv_sanjiao_1;
	@InjectView(R.id.iv_sanjiao_2)
	ImageView iv_sanjiao_2;
	@InjectView(R.id.iv_sanjiao_3)
	ImageView iv_sanjiao_3;
	
	/**
	 * Tags under which the children are added, used to find them again after a state restore.
	 */
	private static final String TAG_RECOMMEND = "tag_recommend";
	private static final String TAG_ATTENTION = "tag_attention";
	private static final String TAG_FIND = "tag_find";
	
    private BaseFragment recommendFragment = null;
    private BaseFragment attentionFragment = null;
    private BaseFragment findFragment = null;
    private BaseFragment currentFragment = null;
    /**
     * Index of the shown tab: 0 recommend, 1 attention, 2 find; saved under "index".
     */
    private int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", currentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// After a restore the children come back by tag; without this, selectTab would create a
		// new child and add a second copy under the same tag.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("index");
			recommendFragment = findChildFragment(TAG_RECOMMEND);
			attentionFragment = findChildFragment(TAG_ATTENTION);
			findFragment = findChildFragment(TAG_FIND);
			// currentFragment is recomputed so the next switchFragment hides the restored tab.
			currentFragment = fragmentAt(currentIndex);
		}
		showCurrentTab();
		
	}
	
	private void showCurrentTab() {
		selectTab(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Hiding this fragment hides all its children too; showing it again re-selects the
    	// remembered tab.
    	if(hidden){
    		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    		hideFragments(transaction);
    	}else{
    		this.selectTab(currentIndex);
    	}
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
    
    /**
	 * 判断Fragment是否已经存在并返回实例
	 * @param TAG TAG
	 * @return Fragment
	 */
	private BaseFragment findChildFragment(String TAG) {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG);
		BaseFragment baseFragment = null;
		if (fragment != null) {
			baseFragment = (BaseFragment) fragment;
		}
		return baseFragment;
	}
	
	private BaseFragment fragmentAt(int index) {
        BaseFragment baseFragment = null;
        // Any index outside 0 to 2 gives null.
        switch (index) {
            case 0:
            	baseFragment = recommendFragment;
                break;
            case 1:
            	baseFragment = attentionFragment;
                break;
            case 2:
            	baseFragment = findFragment;
                break;
        }
        return baseFragment;
    }
    
    public void selectTab(int tab) {
        this.currentIndex = tab;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// hideFragments commits its own transaction before switchFragment opens another. A tab
		// value outside 0 to 2 only hides every child and changes nothing else.
		hideFragments(transaction);
        switch (tab) {
            case 0: {
            	iv_sanjiao_1.setVisibility(View.VISIBLE);
            	iv_sanjiao_2.setVisibility(View.GONE);
            	iv_sanjiao_3.setVisibility(View.GONE);
            	tv_tab_recommend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            	tv_tab_attention.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	tv_tab_find.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	if (recommendFragment == null) {
            		recommendFragment = new HomeRecommendFragment();
                }
            	switchFragment(currentFragment, recommendFragment, TAG_RECOMMEND);
                break;
            }
            case 1: {
            	iv_sanjiao_1.setVisibility(View.GONE);
            	iv_sanjiao_2.setVisibility(View.VISIBLE);
            	iv_sanjiao_3.setVisibility(View.GONE);
            	tv_tab_attention.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            	tv_tab_recommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	tv_tab_find.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	if (attentionFragment == null){
            		attentionFragment = new HomeAttentionFragment();
                }
            	switchFragment(currentFragment, attentionFragment, TAG_ATTENTION);
                break;
            }
            case 2: {
            	iv_sanjiao_1.setVisibility(View.GONE);
            	iv_sanjiao_2.setVisibility(View.GONE);
            	iv_sanjiao_3.setVisibility(View.VISIBLE);
            	tv_tab_attention.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	tv_tab_recommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	tv_tab_find.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            	if (findFragment == null){
            		findFragment = new HomeFindFragment();
                }
            	switchFragment(currentFragment, findFragment, TAG_FIND);
                break;
            }
        }
    }
    
    private void hideFragments(FragmentTransaction transaction){
    	if(recommendFragment != null){
    		transaction.hide(recommendFragment);
    	}
    	if(attentionFragment != null){
    		transaction.hide(attentionFragment);
    	}
    	if(findFragment != null){
    		transaction.hide(findFragment);
    	}
		// commitAllowingStateLoss lets the hide go through even after the state has been saved,
		// but then that change is not kept in the saved state.
		transaction.commitAllowingStateLoss();
    }
	
	@OnClick(R.id.tv_tab_recommend)
	void clickTabRecommend() {
		if(currentIndex != 0){
			selectTab(0);
		}
	}

	@OnClick(R.id.tv_tab_attention)
	void clickTabAttention() {
		// The tab change and the analytics event happen only for a logged-in user; the event is
		// logged even when the attention tab is already showing.
		if(prefManager.isLoggedIn()){
			if(currentIndex != 1){
				selectTab(1);
			}
			MobclickAgent.onEvent(getContext(), "home_guanzhu");
		}else{
    		startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
		}
	}
	
	@OnClick(R.id.tv_tab_find)
	void clickTabFind() {
		if(currentIndex != 2){
			selectTab(2);
		}
	}
	
	/**
    *
    * @param from
    *            当前显示的Fragment
    * @param to
    *            即将跳转的Fragment
    * @param tag
    *            即将跳转Fragment的TAG
    */
   public void switchFragment(BaseFragment from, BaseFragment to, String tag) {
       FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
       // A child not yet added goes into second_container under its tag; one already added is
       // shown while from is hidden. currentFragment is updated after the commit call.
       if (!to.isAdded()){ 
           if (from != null) {
               transaction.hide(from);
           }
           transaction.add(R.id.second_container, to, tag);
       } else {
           transaction.hide(from).show(to);
       }
       transaction.commitAllowingStateLoss();
       this.currentFragment = to;
   }

	@Override
	public boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public String getTitleText() {
		return null;
	}
}
