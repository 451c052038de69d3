/*
 * Binds the large preview ImageView and the horizontal thumbnail list into
 * SelectVideoImageActivity's fields, and reset clears both references.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.garlero.baby.widget.HorizontalListView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SelectVideoImageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.SelectVideoImageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image_show, "field 'iv_image_show'");
    target.iv_image_show = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lv_image, "field 'lv_image'");
    target.lv_image = (HorizontalListView) view;
  }

  public static void reset(com.garlero.baby.activity.SelectVideoImageActivity target) {
    target.iv_image_show = null;
    target.lv_image = null;
  }
}
