/*
 * Binds the list found under id lv_funs to DraftBoxActivity.pullToRefreshListView, failing with
 * the field's name if it is missing; reset sets that field back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class DraftBoxActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DraftBoxActivity target, Object view) {
    target.pullToRefreshListView = (PullToRefreshListView) finder.findRequiredView(view, R.id.lv_funs, "field 'pullToRefreshListView'");
  }

  public static void reset(DraftBoxActivity target) {
    target.pullToRefreshListView = null;
  }
}
