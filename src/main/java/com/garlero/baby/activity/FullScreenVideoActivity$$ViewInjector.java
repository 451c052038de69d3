/*
 * Binds eight view fields of FullScreenVideoActivity to views looked up by id through
 * ButterKnife's Finder, and clears the same eight fields again. inject must run before the
 * activity uses any of these fields, and reset drops every reference it set.
 */
package com.garlero.baby.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.liulishuo.magicprogresswidget.MagicProgressBar;

public class FullScreenVideoActivity$$ViewInjector {
  /**
   * The Finder searches source for each id, and each result is cast to the field's declared type,
   * so a layout view of a different class fails here with a ClassCastException; the quoted string
   * names the field in ButterKnife's error for a missing view.
   */
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.FullScreenVideoActivity target, Object source) {
    target.ivCover = (ImageView) finder.findRequiredView(source, R.id.iv_video_cover, "field 'ivCover'");
    target.flVideo = (FrameLayout) finder.findRequiredView(source, R.id.frameLayout_video, "field 'flVideo'");
    target.ivPlayBtn = (ImageView) finder.findRequiredView(source, R.id.iv_video_play, "field 'ivPlayBtn'");
    target.bufferProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_video_buffer, "field 'bufferProgressBar'");
    target.videoView = (VideoPlayTextureView) finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.mVolumeBrightnessLayout = (RelativeLayout) finder.findRequiredView(source, R.id.operation_volume_brightness, "field 'mVolumeBrightnessLayout'");
    target.mOperationBg = (ImageView) finder.findRequiredView(source, R.id.operation_bg, "field 'mOperationBg'");
    target.volumeProgress = (MagicProgressBar) finder.findRequiredView(source, R.id.volume_progress, "field 'volumeProgress'");
  }

  /**
   * Nulls exactly the fields inject assigns, so a binding added to one method has to be added to
   * the other.
   */
  public static void reset(com.garlero.baby.activity.FullScreenVideoActivity target) {
    target.ivCover = null;
    target.flVideo = null;
    target.ivPlayBtn = null;
    target.bufferProgressBar = null;
    target.videoView = null;
    target.mVolumeBrightnessLayout = null;
    target.mOperationBg = null;
    target.volumeProgress = null;
  }
}
