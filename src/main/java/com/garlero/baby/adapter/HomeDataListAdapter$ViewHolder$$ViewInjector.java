/*
 * Connects the regular post ViewHolder to its row, finding ten widgets by id in source and storing
 * each on the holder. Four views get click listeners that call the holder's handlers: the user
 * icon, the video frame, the like icon and the more-actions icon. Those handlers look up the
 * current item by the holder's position, or forward to the adapter's listener. reset nulls the ten
 * stored fields. The more-actions view has no field, so reset has nothing to clear for it.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeDataListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeDataListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the given description if a layout lacks the id. Every row layout
    // used for normal posts must therefore contain all of these views.
    view = finder.findRequiredView(source, R.id.iv_user_headicon, "field 'userHead' and method 'goUserCenter'");
    target.userHead = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onUserHeadClick();
      }
    });
    target.userName = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'userName'");
    target.releaseTime = (TextView) finder.findRequiredView(source, R.id.tv_release_time, "field 'releaseTime'");
    target.contentType = (TextView) finder.findRequiredView(source, R.id.tv_content_type, "field 'contentType'");
    view = finder.findRequiredView(source, R.id.frameLayout_video, "field 'frameLayoutVideo' and method 'startVideo'");
    target.frameLayoutVideo = (FrameLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideoCoverClick();
      }
    });
    target.videoCover = (ImageView) finder.findRequiredView(source, R.id.iv_video_cover, "field 'videoCover'");
    target.videoInfo = (TextView) finder.findRequiredView(source, R.id.tv_video_info, "field 'videoInfo'");
    // The like icon is stored as well as wired, because onZanClick passes it to the listener so
    // that the icon can be changed in place.
    view = finder.findRequiredView(source, R.id.iv_video_zan, "field 'videoZan' and method 'clickZan'");
    target.videoZan = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onZanClick();
      }
    });
    target.videoZanNum = (TextView) finder.findRequiredView(source, R.id.tv_video_zan_num, "field 'videoZanNum'");
    target.videoCommentNum = (TextView) finder.findRequiredView(source, R.id.iv_video_comment_num, "field 'videoCommentNum'");
    // This view is only looked up to attach the more-actions listener. Nothing on the holder
    // refers to it afterwards.
    view = finder.findRequiredView(source, R.id.iv_video_more_action, "method 'moreAction'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onMoreClick();
      }
    });
  }

  public static void reset(HomeDataListAdapter.ViewHolder target) {
    target.userHead = null;
    target.userName = null;
    target.releaseTime = null;
    target.contentType = null;
    target.frameLayoutVideo = null;
    target.videoCover = null;
    target.videoInfo = null;
    target.videoZan = null;
    target.videoZanNum = null;
    target.videoCommentNum = null;
  }
}
