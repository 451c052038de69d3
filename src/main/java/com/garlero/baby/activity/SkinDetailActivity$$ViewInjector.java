/*
 * Finds the cover image and the download button by id in the source and stores them in
 * SkinDetailActivity's fields. Each lookup throws if its id is absent, and reset sets both fields
 * back to null.
 */
package com.garlero.baby.activity;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;

public class SkinDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.garlero.baby.activity.SkinDetailActivity target, Object source) {
    target.ivSkinCover = (ImageView) finder.findRequiredView(source, R.id.iv_skin_cover, "field 'ivSkinCover'");
    target.downloadProgressButton = (AnimDownloadProgressButton) finder.findRequiredView(source, R.id.downloadProgressButton, "field 'downloadProgressButton'");
  }

  public static void reset(com.garlero.baby.activity.SkinDetailActivity target) {
    target.ivSkinCover = null;
    target.downloadProgressButton = null;
  }
}
