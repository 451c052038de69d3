/*
 * Fills the sound name, state icon and progress circle fields of a DownloadSoundListAdapter row
 * holder by resource ID through the finder, and reset sets each of them back to null when the
 * holder's views are released.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

public class DownloadSoundListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DownloadSoundListAdapter.ViewHolder target, Object source) {
    target.tvSoundName = (TextView) finder.findRequiredView(source, R.id.tvSoundName, "field 'tvSoundName'");
    target.ivSoundState = (ImageView) finder.findRequiredView(source, R.id.ivSoundState, "field 'ivSoundState'");
    target.progressCircle = (MagicProgressCircle) finder.findRequiredView(source, R.id.progress_circle, "field 'progressCircle'");
  }

  public static void reset(DownloadSoundListAdapter.ViewHolder target) {
    target.tvSoundName = null;
    target.ivSoundState = null;
    target.progressCircle = null;
  }
}
