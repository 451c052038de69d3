/*
 * Binds and releases the invite fragment's list view: inject looks up the required view with id
 * mPullToRefreshView in source and stores it in the field, and reset sets that field back to null.
 */
package com.garlero.baby.fragment.message;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class MsgInviteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.fragment.message.MsgInviteFragment target, Object source) {
    target.mPullToRefreshView = (PullToRefreshListView) finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
  }

  public static void reset(com.garlero.baby.fragment.message.MsgInviteFragment target) {
    target.mPullToRefreshView = null;
  }
}
