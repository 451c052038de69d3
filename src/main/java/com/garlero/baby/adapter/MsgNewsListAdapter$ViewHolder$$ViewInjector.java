/*
 * Binds the four views of a news row to a MsgNewsListAdapter.ViewHolder, and reset nulls them. No
 * click listeners are attached.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgNewsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgNewsListAdapter.ViewHolder target, Object source) {
    target.iv_user_headicon = (ImageView) finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon'");
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_content = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
  }

  /**
   * Clears the same four fields that inject set.
   */
  public static void reset(MsgNewsListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.tv_user_name = null;
    target.tv_time = null;
    target.tv_content = null;
  }
}
