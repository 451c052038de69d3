/*
 * Connects a comment row's views to its holder. inject stores the avatar, name, content, time,
 * voice length, play button and voice container in holder fields, and sends taps on the avatar,
 * the play button and the more button to goUserCenter, playVoice and showReportDialog. reset nulls
 * every stored field; the more button only gets a listener, so it has no field to clear.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class VideoCommentAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoCommentAdapter.ViewHolder target, Object source) {
    View view;
    // Each required lookup fails with the quoted description when the layout lacks that id. The
    // same view variable is reused for every view that also needs a click listener.
    view = finder.findRequiredView(source, R.id.iv_comment_head, "field 'ivCommentHead' and method 'goUserCenter'");
    target.ivCommentHead = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.goUserCenter();
        }
      });
    target.tvCommentName = (TextView) finder.findRequiredView(source, R.id.tv_comment_name, "field 'tvCommentName'");
    target.tvContent = (TextView) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvTime'");
    target.tvVoiceTime = (TextView) finder.findRequiredView(source, R.id.tv_voice_time, "field 'tvVoiceTime'");
    view = finder.findRequiredView(source, R.id.iv_play_voice, "field 'ivPlayVoice' and method 'playVoice'");
    target.ivPlayVoice = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.playVoice();
        }
      });
    target.rlVoice = (RelativeLayout) finder.findRequiredView(source, R.id.rl_voice, "field 'rlVoice'");
    view = finder.findRequiredView(source, R.id.iv_more, "method 'showReportDialog'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.showReportDialog();
        }
      });
  }

  public static void reset(VideoCommentAdapter.ViewHolder target) {
    target.ivCommentHead = null;
    target.tvCommentName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvVoiceTime = null;
    target.ivPlayVoice = null;
    target.rlVoice = null;
  }
}
