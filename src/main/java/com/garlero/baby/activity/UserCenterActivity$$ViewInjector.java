/*
 * Binds and clears the single view field UserCenterActivity takes from its layout: inject looks up
 * R.id.lv_baby_Video as a required view, casts it and stores it, and reset sets it back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshVideoListView;

public class UserCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserCenterActivity target, Object source) {
    target.babyVideoListView = (PullToRefreshVideoListView) finder.findRequiredView(source, R.id.lv_baby_Video, "field 'babyVideoListView'");
  }

  public static void reset(UserCenterActivity target) {
    target.babyVideoListView = null;
  }
}
