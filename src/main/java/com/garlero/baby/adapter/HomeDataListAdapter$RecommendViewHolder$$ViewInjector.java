/*
 * Connects a RecommendViewHolder to its row: the user icon, name, follow icon and three thumbnail
 * images are found by id in source and stored on the holder. Five of them get click listeners that
 * call the holder's handlers for the user page, following and the first, second and third video.
 * reset nulls the six fields. It leaves the listeners on the views, which still hold the final
 * target.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeDataListAdapter$RecommendViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeDataListAdapter.RecommendViewHolder target, Object source) {
    View view;
    // view is reused for each clickable widget. It is assigned to the field first, then given a
    // listener that calls the matching handler on target.
    view = finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon' and method 'goUserCenterActivity'");
    target.ivUserIcon = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onUserCenterClick();
      }
    });
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.iv_attention, "field 'iv_attention' and method 'attenUser'");
    target.iv_attention = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onAttenUserClick();
      }
    });
    // Each thumbnail is tied to a fixed handler. iv1 calls onFirstVideoClick, which reads video 0
    // of the item's list. iv2 reads video 1 and iv3 reads video 2, so this wiring must match the
    // thumbnail order used in bindRecommendHolder.
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'goVideoDetails1'");
    target.iv1 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onFirstVideoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'goVideoDetails2'");
    target.iv2 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onSecondVideoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'goVideoDetails3'");
    target.iv3 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onThirdVideoClick();
      }
    });
  }

  public static void reset(HomeDataListAdapter.RecommendViewHolder target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.iv_attention = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
  }
}
