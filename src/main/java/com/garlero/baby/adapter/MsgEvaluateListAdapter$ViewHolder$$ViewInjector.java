/*
 * Binds the five views of a comment list row to the fields of MsgEvaluateListAdapter.ViewHolder.
 * inject looks each view up by its resource id through the ButterKnife finder, and reset sets each
 * field back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class MsgEvaluateListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is given the field name as its description, so a row layout missing one of these
   * ids fails with that name in the error. The casts assume the layout declares these ids as
   * ImageView and TextView.
   */
  public static void inject(ButterKnife.Finder finder, final MsgEvaluateListAdapter.ViewHolder target, Object source) {
    target.iv_user_headicon = (ImageView) finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon'");
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_evaluate_content = (TextView) finder.findRequiredView(source, R.id.tv_evaluate_content, "field 'tv_evaluate_content'");
    target.tv_evaluate_time = (TextView) finder.findRequiredView(source, R.id.tv_evaluate_time, "field 'tv_evaluate_time'");
    target.iv_evaluate_video = (ImageView) finder.findRequiredView(source, R.id.iv_evaluate_video, "field 'iv_evaluate_video'");
  }

  public static void reset(MsgEvaluateListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.tv_user_name = null;
    target.tv_evaluate_content = null;
    target.tv_evaluate_time = null;
    target.iv_evaluate_video = null;
  }
}
