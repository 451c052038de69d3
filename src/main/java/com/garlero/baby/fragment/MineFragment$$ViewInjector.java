/*
 * Copies the pull-to-refresh scroll view found under its layout id into the fragment's field on
 * inject, failing if it is absent, and clears the field again on reset.
 */
package com.garlero.baby.fragment;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshScrollView;

public class MineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.fragment.MineFragment target, Object source) {
    target.pullToRefreshScrollView = (com.hl.ui.refresh.PullToRefreshScrollView) finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'pullToRefreshScrollView'");
  }

  public static void reset(com.garlero.baby.fragment.MineFragment target) {
    target.pullToRefreshScrollView = null;
  }
}
