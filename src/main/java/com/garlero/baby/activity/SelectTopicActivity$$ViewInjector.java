/*
 * Binds SelectTopicActivity's topic grid, text input and commit/cancel view into its fields and
 * routes clicks on that view to commitTopic. reset clears the three field references.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SelectTopicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.SelectTopicActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_topic_all, "field 'tag_topic_all'");
    target.tag_topic_all = (GridView) view;
    view = finder.findRequiredView(source, R.id.et_topic, "field 'etTopic'");
    target.etTopic = (EditText) view;
    // The tv_commit_topic view is stored in the field cancelTopic and calls commitTopic without
    // passing the clicked view.
    view = finder.findRequiredView(source, R.id.tv_commit_topic, "field 'cancelTopic' and method 'commitTopic'");
    target.cancelTopic = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.commitTopic();
        }
      });
  }

  /**
   * Nulls the three fields; the click listener stays on the view.
   */
  public static void reset(com.garlero.baby.activity.SelectTopicActivity target) {
    target.tag_topic_all = null;
    target.etTopic = null;
    target.cancelTopic = null;
  }
}
