/*
 * Binds the views of one gift row to a MsgGiftListAdapter.ViewHolder through the ButterKnife
 * finder, and reset clears them. inject stores each required view by id in its holder field. Only
 * the head icon gets a click listener, which forwards to openUserCenter.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgGiftListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgGiftListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon' and method 'goUserCenterActivity'");
    target.iv_user_headicon = (ImageView) view;
    // The captured target opens the user centre for the position the holder was last bound to.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openUserCenter();
        }
      });
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_zan_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_zan_time'");
    target.iv_zan_video = (ImageView) finder.findRequiredView(source, R.id.iv_video, "field 'iv_zan_video'");
    target.tv_content = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tvDescribe = (TextView) finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
  }

  /**
   * Clears the fields only; the head icon's click listener stays attached and still references
   * target.
   */
  public static void reset(MsgGiftListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.tv_user_name = null;
    target.tv_zan_time = null;
    target.iv_zan_video = null;
    target.tv_content = null;
    target.tvDescribe = null;
  }
}
