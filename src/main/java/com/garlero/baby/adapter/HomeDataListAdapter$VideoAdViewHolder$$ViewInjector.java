/*
 * Connects a VideoAdViewHolder to a video-ad row: the brand icon, name, description, download
 * text, video frame, cover and play icon are found by id in source. Two of them get click
 * listeners. The download text calls onDownloadClick, which opens the ad URL. The video frame
 * calls onVideoClick, which forwards to the adapter's video listener. reset nulls all seven fields
 * again.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeDataListAdapter$VideoAdViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeDataListAdapter.VideoAdViewHolder target, Object source) {
    target.ivAdHead = (ImageView) finder.findRequiredView(source, R.id.iv_ad_head, "field 'ivAdHead'");
    target.tvAdName = (TextView) finder.findRequiredView(source, R.id.tv_ad_name, "field 'tvAdName'");
    target.tvAdDesc = (TextView) finder.findRequiredView(source, R.id.tv_ad_desc, "field 'tvAdDesc'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'downLoad'");
    target.tvDownload = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onDownloadClick();
      }
    });
    // The frame holds a listener and is also stored on the holder. bindVideoAdHolder resizes this
    // frame, so both the field and the click must refer to the same view.
    view = finder.findRequiredView(source, R.id.frameLayout_video, "field 'frameLayoutVideo' and method 'startVideo'");
    target.frameLayoutVideo = (FrameLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideoClick();
      }
    });
    target.videoCover = (ImageView) finder.findRequiredView(source, R.id.iv_video_cover, "field 'videoCover'");
    target.videoPlay = (ImageView) finder.findRequiredView(source, R.id.iv_video_play, "field 'videoPlay'");
  }

  public static void reset(HomeDataListAdapter.VideoAdViewHolder target) {
    target.ivAdHead = null;
    target.tvAdName = null;
    target.tvAdDesc = null;
    target.tvDownload = null;
    target.frameLayoutVideo = null;
    target.videoCover = null;
    target.videoPlay = null;
  }
}
