/*
 * Binds HomeFragment's three tab labels and three indicator images from the given source by id. It
 * hooks each label's click to the matching method, so tapping recommend, attention or find calls
 * clickTabRecommend, clickTabAttention or clickTabFind. Each id is looked up with
 * findRequiredView, so a layout missing any of them fails during injection. reset sets all six
 * fields to null and leaves the click listeners on the views.
 */
package com.garlero.baby.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tab_recommend, "field 'tv_tab_recommend' and method 'clickTabRecommend'");
    target.tv_tab_recommend = (TextView) view;
    // The listener calls back into target when clicked, which is why target is declared final.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.clickTabRecommend();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_attention, "field 'tv_tab_attention' and method 'clickTabAttention'");
    target.tv_tab_attention = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.clickTabAttention();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_find, "field 'tv_tab_find' and method 'clickTabFind'");
    target.tv_tab_find = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.clickTabFind();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sanjiao_1, "field 'iv_sanjiao_1'");
    target.iv_sanjiao_1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sanjiao_2, "field 'iv_sanjiao_2'");
    target.iv_sanjiao_2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sanjiao_3, "field 'iv_sanjiao_3'");
    target.iv_sanjiao_3 = (ImageView) view;
  }

  public static void reset(HomeFragment target) {
    target.tv_tab_recommend = null;
    target.tv_tab_attention = null;
    target.tv_tab_find = null;
    target.iv_sanjiao_1 = null;
    target.iv_sanjiao_2 = null;
    target.iv_sanjiao_3 = null;
  }
}
