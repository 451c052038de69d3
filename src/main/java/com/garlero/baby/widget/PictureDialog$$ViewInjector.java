/*
 * Wires the three buttons of the PictureDialog layout (album, camera and cancel) to the dialog's
 * click methods. inject fails if any of these ids is missing from source. No view is stored on the
 * target.
 */
package com.garlero.baby.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class PictureDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.widget.PictureDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.take_albums, "method 'takeAlbum'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.takeAlbum();
        }
      });
    view = finder.findRequiredView(source, R.id.take_photo, "method 'takePhotoes'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.takePhotoes();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'close'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.close();
        }
      });
  }
  /**
   * Empty because inject stores no fields on the target, only listeners.
   */
  public static void reset(com.garlero.baby.widget.PictureDialog target) {
  }
}
