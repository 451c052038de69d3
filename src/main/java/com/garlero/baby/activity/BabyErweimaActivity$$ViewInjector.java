/*
 * Binds the ImageView with id iv_erweima into BabyErweimaActivity's ivCode field, failing if it is
 * missing, and reset sets the field back to null.
 */
package com.garlero.baby.activity;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class BabyErweimaActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyErweimaActivity target, Object source) {
    target.ivCode = (ImageView) finder.findRequiredView(source, R.id.iv_erweima, "field 'ivCode'");
  }

  public static void reset(BabyErweimaActivity target) {
    target.ivCode = null;
  }
}
