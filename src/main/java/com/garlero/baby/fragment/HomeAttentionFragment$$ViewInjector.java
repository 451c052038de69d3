/*
 * Binds HomeAttentionFragment's mPullToRefreshView field to the required view with id
 * mPullToRefreshView found from the source in inject, and sets that field back to null in reset.
 */
package com.garlero.baby.fragment;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshVideoListView;

public class HomeAttentionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.fragment.HomeAttentionFragment target, Object source) {
    target.mPullToRefreshView = (PullToRefreshVideoListView) finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
  }

  public static void reset(com.garlero.baby.fragment.HomeAttentionFragment target) {
    target.mPullToRefreshView = null;
  }
}
