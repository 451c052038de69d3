/*
 * Binds the pull-to-refresh list view with id lv_funs into AttentionActivity's field; ButterKnife
 * fails if that view is missing, and reset sets the field back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class AttentionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AttentionActivity target, Object source) {
    target.pullToRefreshListView = (PullToRefreshListView) finder.findRequiredView(source, R.id.lv_funs, "field 'pullToRefreshListView'");
  }

  public static void reset(AttentionActivity target) {
    target.pullToRefreshListView = null;
  }
}
