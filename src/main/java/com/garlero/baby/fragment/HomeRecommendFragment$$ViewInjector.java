/*
 * Binds the pull-to-refresh list view found by id into the fragment field on inject and sets that
 * field back to null on reset.
 */
package com.garlero.baby.fragment;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshVideoListView;

public class HomeRecommendFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeRecommendFragment target, Object source) {
    target.mPullToRefreshView = (PullToRefreshVideoListView) finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
  }

  public static void reset(HomeRecommendFragment target) {
    target.mPullToRefreshView = null;
  }
}
