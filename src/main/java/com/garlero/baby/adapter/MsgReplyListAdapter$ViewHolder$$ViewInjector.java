/*
 * Binds the reply-list row views into MsgReplyListAdapter.ViewHolder fields through ButterKnife
 * and wires the avatar and voice-bar clicks to the holder's handlers. inject looks up each id in
 * source through the finder and must run before the holder touches any field. reset clears the
 * same nine fields so the holder no longer holds its views.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MsgReplyListAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the given description text when the id is absent from source, so
   * every view listed here must exist in the row layout.
   */
  public static void inject(ButterKnife.Finder finder, final MsgReplyListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_headicon, "field 'iv_user_headicon' and method 'goUserCenterActivity'");
    target.iv_user_headicon = (ImageView) view;
    // The listener captures target, so a tap reaches the injected holder, which then resolves the
    // item from its current position.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onUserHeadClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_play_voice, "field 'ivPlayVoice' and method 'playVoice'");
    target.ivPlayVoice = (ImageView) view;
    // Tapping the voice bar goes to onVoiceClick, which toggles or switches playback in the
    // adapter's single shared player.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onVoiceClick();
        }
      });
    target.tv_user_name = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_zan_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_zan_time'");
    target.iv_zan_video = (ImageView) finder.findRequiredView(source, R.id.iv_video, "field 'iv_zan_video'");
    target.tv_content = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tvDescribe = (TextView) finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
    target.tvVoiceTime = (TextView) finder.findRequiredView(source, R.id.tv_voice_time, "field 'tvVoiceTime'");
    target.rlVoice = (RelativeLayout) finder.findRequiredView(source, R.id.rl_voice, "field 'rlVoice'");
  }

  /**
   * Nulls exactly the fields inject set; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(MsgReplyListAdapter.ViewHolder target) {
    target.iv_user_headicon = null;
    target.ivPlayVoice = null;
    target.tv_user_name = null;
    target.tv_zan_time = null;
    target.iv_zan_video = null;
    target.tv_content = null;
    target.tvDescribe = null;
    target.tvVoiceTime = null;
    target.rlVoice = null;
  }
}
