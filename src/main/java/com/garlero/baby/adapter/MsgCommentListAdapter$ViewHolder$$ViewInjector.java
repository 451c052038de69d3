/*
 * Binds the views of one comment row to a MsgCommentListAdapter.ViewHolder and clears them again.
 * inject looks up each required view by id from source through the ButterKnife finder and stores
 * it in the matching holder field. It also attaches click listeners that forward taps on the head
 * icon to openUserCenter and taps on the play icon to playVoice. reset nulls every field that
 * inject set.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgCommentListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgCommentListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the last argument describes
    // this binding in that error.
    view = finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon' and method 'goUserCenterActivity'");
    target.iv_user_headicon = (ImageView) view;
    // The listener captures the final target, so a tap runs openUserCenter with whatever position
    // the holder was last bound to.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openUserCenter();
        }
      });
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_evaluate_content = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tv_evaluate_content'");
    target.tv_evaluate_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_evaluate_time'");
    target.iv_evaluate_video = (ImageView) finder.findRequiredView(source, R.id.iv_video, "field 'iv_evaluate_video'");
    target.tvDescribe = (TextView) finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
    target.tvVoiceTime = (TextView) finder.findRequiredView(source, R.id.tv_voice_time, "field 'tvVoiceTime'");
    view = finder.findRequiredView(source, R.id.iv_play_voice, "field 'ivPlayVoice' and method 'playVoice'");
    target.ivPlayVoice = (ImageView) view;
    // Taps on the play icon go to the holder's playVoice, which toggles or switches the adapter's
    // shared voice player.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.playVoice();
        }
      });
    target.rlVoice = (RelativeLayout) finder.findRequiredView(source, R.id.rl_voice, "field 'rlVoice'");
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay on the views and still
   * reference target.
   */
  public static void reset(MsgCommentListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.tv_user_name = null;
    target.tv_evaluate_content = null;
    target.tv_evaluate_time = null;
    target.iv_evaluate_video = null;
    target.tvDescribe = null;
    target.tvVoiceTime = null;
    target.ivPlayVoice = null;
    target.rlVoice = null;
  }
}
