/*
 * Stores the topic row's text view in the holder's tvTopic when inject runs and clears it again in
 * reset; a missing view makes the lookup fail.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class TopicGridViewAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TopicGridViewAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = (TextView) view;
  }

  public static void reset(TopicGridViewAdapter.ViewHolder target) {
    target.tvTopic = null;
  }
}
