/*
 * Binds the layout's downloadSpeciaListView to DownloadSpecialActivity: inject looks it up as a
 * required view and casts it, and reset clears the field again.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class DownloadSpecialActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.DownloadSpecialActivity target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when this id is
    // absent.
    view = finder.findRequiredView(source, R.id.downloadSpeciaListView, "field 'downloadSpeciaListView'");
    target.downloadSpeciaListView = (com.hl.ui.refresh.PullToRefreshListView) view;
  }

  public static void reset(com.garlero.baby.activity.DownloadSpecialActivity target) {
    target.downloadSpeciaListView = null;
  }
}
