/*
 * Binds the like-list row views into MsgZanListAdapter.ViewHolder fields through ButterKnife. Only
 * the avatar gets a click listener, which forwards to onUserHeadClick. inject must run before the
 * holder uses its fields, and reset clears the same six fields.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgZanListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgZanListAdapter.ViewHolder target, Object source) {
    View view;
    // The lookup fails with the description text if the id is missing, so the row layout must
    // contain every id used here.
    view = finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon' and method 'goUserCenterActivity'");
    target.iv_user_headicon = (ImageView) view;
    // The listener keeps target, so the tap is resolved against whatever position that holder was
    // last bound to.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onUserHeadClick();
        }
      });
    // These views only receive data, so they are looked up without any listener.
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_zan_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_zan_time'");
    target.iv_zan_video = (ImageView) finder.findRequiredView(source, R.id.iv_video, "field 'iv_zan_video'");
    target.tv_content = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tvDescribe = (TextView) finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
  }

  public static void reset(MsgZanListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.tv_user_name = null;
    target.tv_zan_time = null;
    target.iv_zan_video = null;
    target.tv_content = null;
    target.tvDescribe = null;
  }
}
