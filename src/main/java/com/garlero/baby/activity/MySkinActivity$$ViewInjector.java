/*
 * inject finds the required R.id.mPullToRefreshView view in source through ButterKnife's Finder
 * and stores it, cast, in MySkinActivity.mPullToRefreshView; reset nulls that field again.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshGridView;

public class MySkinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MySkinActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshGridView) view;
  }

  public static void reset(MySkinActivity target) {
    target.mPullToRefreshView = null;
  }
}
