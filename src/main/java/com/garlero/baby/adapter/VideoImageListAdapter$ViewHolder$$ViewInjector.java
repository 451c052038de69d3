/*
 * inject puts the image view of a picture cell into the holder's ivVideoImage, failing if the id
 * is missing, and reset sets that field back to null.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class VideoImageListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoImageListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_video_image, "field 'ivVideoImage'");
    target.ivVideoImage = (ImageView) view;
  }

  public static void reset(VideoImageListAdapter.ViewHolder target) {
    target.ivVideoImage = null;
  }
}
