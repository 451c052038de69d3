/*
 * Binds the list view with id lv_funs to FansActivity's pullToRefreshListView field in inject, and
 * reset nulls that field again. The lookup is required, so a layout without that id fails inside
 * inject.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class FansActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FansActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_funs, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) view;
  }

  public static void reset(FansActivity target) {
    target.pullToRefreshListView = null;
  }
}
