/*
 * Shows four guide pages in a ViewPager with a row of indicator dots beneath them. initGuidePages
 * inflates the pages and registers this activity as the page listener. initDots must run after it,
 * because it sizes the dot array from the page list. The dot for the current page is disabled and
 * every other dot enabled; selectIndicator swaps the two states when the pager reports a new page.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlero.baby.R;
import com.garlero.baby.adapter.WelcomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    //底部小点图片
    private ImageView[] dots;
    //记录当前选中位置
    private int currentIndex;
    private WelcomeViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGuidePages();

        initDots();

    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    /**
     * 适配布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * 初始化引导页
     */
    private void initGuidePages() {

        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();

        pageViews.add(inflater.inflate(R.layout.welcome_one, null));
        pageViews.add(inflater.inflate(R.layout.welcome_two, null));
        pageViews.add(inflater.inflate(R.layout.welcome_three, null));
        pageViews.add(inflater.inflate(R.layout.welcome_four, null));


        //绑定适配器
        pagerAdapter = new WelcomeViewPagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);


    }


    /**
     * 初始化底部指示点
     */
    private void initDots() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        // Takes the first pageViews.size() children of the ll container as dots, so that layout
        // needs at least four ImageView children.
        dots = new ImageView[pageViews.size()];

        // 循环取得小点图片

        for (int i = 0; i < pageViews.size(); i++) {
            dots[i] = (ImageView) linearLayout.getChildAt(i);
            dots[i].setEnabled(true);// 都设为灰色
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态

    }

    private void selectIndicator(int position) {
        // Out-of-range positions and reselecting the current page are ignored. Example: moving
        // from page 0 to 2 disables dot 2, re-enables dot 0 and records 2 as current.
        if (position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
