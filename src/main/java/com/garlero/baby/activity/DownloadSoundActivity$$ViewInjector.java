/*
 * Binds the layout's downloadSoundListView to DownloadSoundActivity: inject looks it up as a
 * required view and casts it, and reset clears the field again.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class DownloadSoundActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.DownloadSoundActivity target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when this id is
    // absent.
    view = finder.findRequiredView(source, R.id.downloadSoundListView, "field 'downloadSoundListView'");
    target.downloadSoundListView = (com.hl.ui.refresh.PullToRefreshListView) view;
  }

  public static void reset(com.garlero.baby.activity.DownloadSoundActivity target) {
    target.downloadSoundListView = null;
  }
}
