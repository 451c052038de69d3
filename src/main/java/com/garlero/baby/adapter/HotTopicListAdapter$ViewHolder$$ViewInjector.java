/*
 * Binds the views of one row in the hot-topic list to HotTopicListAdapter.ViewHolder: inject finds
 * the topic title, video count and three cover images inside source, stores them in the holder's
 * fields and routes a tap on the title to onTopicNameClick and on each image to its matching
 * onVideo click method; reset sets all five fields back to null.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HotTopicListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HotTopicListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with an error containing this description when the id is absent from
    // source, so every id used here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.tvTopicName, "field 'tvTopicName' and method 'toTopicList'");
    target.tvTopicName = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onTopicNameClick();
      }
    });
    target.tvTopicNum = (TextView) finder.findRequiredView(source, R.id.tvTopicNum, "field 'tvTopicNum'");
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'goVideoDetails1'");
    target.iv1 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'goVideoDetails2'");
    target.iv2 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'goVideoDetails3'");
    target.iv3 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo3Click();
      }
    });
  }

  public static void reset(HotTopicListAdapter.ViewHolder target) {
    target.tvTopicName = null;
    target.tvTopicNum = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
  }
}
