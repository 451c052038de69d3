/*
 * Binds the activity's pull-to-refresh video list field and clears it again. inject looks up the
 * required view by its id through the ButterKnife finder and casts it, and reset sets the field
 * back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshVideoListView;

public class BabyVideoListActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final BabyVideoListActivity target, final Object source) {
    // View field: 'babyVideoListView' and its id 'lv_baby_Video'
    target.babyVideoListView = (PullToRefreshVideoListView) finder.findRequiredView(source, R.id.lv_baby_Video, "field 'babyVideoListView'");
  }

  public static void reset(final BabyVideoListActivity target) {
    // View field: 'babyVideoListView'
    target.babyVideoListView = null;
  }
}
