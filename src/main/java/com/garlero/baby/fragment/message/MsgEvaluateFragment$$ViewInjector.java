package com.garlero.baby.fragment.message;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgEvaluateFragment$$ViewInjector {
  /**
   * Binds the pull-to-refresh view by id. findRequiredView throws if the layout lacks it.
   */
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.fragment.message.MsgEvaluateFragment target, Object source) {
    target.mPullToRefreshView = (com.hl.ui.refresh.PullToRefreshListView) finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
  }

  /**
   * Clears the reference when the views are unbound.
   */
  public static void reset(com.garlero.baby.fragment.message.MsgEvaluateFragment target) {
    target.mPullToRefreshView = null;
  }
}
