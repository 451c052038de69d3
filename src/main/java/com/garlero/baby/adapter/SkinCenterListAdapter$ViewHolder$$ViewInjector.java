/*
 * Binds a skin-list row's views to its holder: inject looks up the thumbnail and check icons by
 * id, stores them in the holder and makes a tap on the thumbnail call onSkinClick; reset clears
 * both fields.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class SkinCenterListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SkinCenterListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the row layout has no view with this
    // id, so the ids and the layout must match.
    view = finder.findRequiredView(source, R.id.iv_skin_thumbnails, "field 'ivThumbnails' and method 'clickThumbnails'");
    target.ivThumbnails = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onSkinClick();
        }
      });
    target.ivCheck = (ImageView) finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
  }

  public static void reset(SkinCenterListAdapter.ViewHolder target) {
    target.ivThumbnails = null;
    target.ivCheck = null;
  }
}
