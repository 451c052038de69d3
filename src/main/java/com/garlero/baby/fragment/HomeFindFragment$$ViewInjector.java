/*
 * Looks up the required view with id lv_funs in the source and stores it as the fragment's
 * pullToRefreshListView; reset sets that field back to null.
 */
package com.garlero.baby.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class HomeFindFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFindFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_funs, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) view;
  }

  public static void reset(HomeFindFragment target) {
    target.pullToRefreshListView = null;
  }
}
