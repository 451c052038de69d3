/*
 * Binds and unbinds the activity's pull-to-refresh list through ButterKnife. inject looks up the
 * required view by id and stores it in the field, and reset sets the field back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class BabyCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.BabyCenterActivity target, Object source) {
    target.babyVideoListView = (com.hl.ui.refresh.PullToRefreshListView) finder.findRequiredView(source, R.id.lv_baby_Video, "field 'babyVideoListView'");
  }

  public static void reset(com.garlero.baby.activity.BabyCenterActivity target) {
    target.babyVideoListView = null;
  }
}
