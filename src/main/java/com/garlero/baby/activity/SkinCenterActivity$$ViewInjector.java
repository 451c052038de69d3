/*
 * Looks up the pull-to-refresh grid by id in the source and stores it in SkinCenterActivity; the
 * lookup throws if the id is absent. reset clears that field.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshGridView;

public class SkinCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.garlero.baby.activity.SkinCenterActivity target, Object source) {
    target.mPullToRefreshView = (PullToRefreshGridView) finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
  }

  public static void reset(com.garlero.baby.activity.SkinCenterActivity target) {
    target.mPullToRefreshView = null;
  }
}
