/*
 * Binds ChildFamilyListActivity's pull-to-refresh list. inject finds the required
 * mPullToRefreshView view in source, casts it and stores it in the target field, and reset sets
 * that field back to null.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class ChildFamilyListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.ChildFamilyListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshListView) view;
  }

  public static void reset(com.garlero.baby.activity.ChildFamilyListActivity target) {
    target.mPullToRefreshView = null;
  }
}
