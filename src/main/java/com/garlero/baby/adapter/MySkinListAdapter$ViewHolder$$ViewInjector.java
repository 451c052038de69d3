/*
 * Binds the skin-grid thumbnail and check mark into MySkinListAdapter.ViewHolder through
 * ButterKnife, forwarding thumbnail taps to onThumbnailClick; reset clears both fields.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MySkinListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MySkinListAdapter.ViewHolder target, Object source) {
    View view;
    // Fails with the description text if the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.iv_skin_thumbnails, "field 'ivThumbnails' and method 'clickThumbnails'");
    target.ivThumbnails = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onThumbnailClick();
        }
      });
    // The check mark gets no listener, so taps on a row go through the thumbnail only.
    target.ivCheck = (ImageView) finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
  }

  public static void reset(MySkinListAdapter.ViewHolder target) {
    target.ivThumbnails = null;
    target.ivCheck = null;
  }
}
