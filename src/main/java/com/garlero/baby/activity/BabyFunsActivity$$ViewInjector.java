/*
 * Binds BabyFunsActivity's pull-to-refresh list by id. inject looks up the required lv_funs view
 * in source, casts it and stores it in the target's field, and reset clears that field again.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class BabyFunsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.BabyFunsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_funs, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) view;
  }

  public static void reset(com.garlero.baby.activity.BabyFunsActivity target) {
    target.pullToRefreshListView = null;
  }
}
