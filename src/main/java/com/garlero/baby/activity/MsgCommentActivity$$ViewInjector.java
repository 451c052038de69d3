/*
 * Binds MsgCommentActivity's mPullToRefreshView to the view with id mPullToRefreshView found in
 * source through the ButterKnife finder; reset sets the field back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class MsgCommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgCommentActivity target, Object source) {
    target.mPullToRefreshView = (PullToRefreshListView) finder.findRequiredView(source, R.id.mPullToRefreshView,
        "field 'mPullToRefreshView'");
  }

  public static void reset(MsgCommentActivity target) {
    target.mPullToRefreshView = null;
  }
}
