package com.garlero.baby.widget;

/**
 * A class calling methods on the target object
 */
final class VideoMoreDialog$$ViewInjector$2 implements android.view.View.OnClickListener {
  final VideoMoreDialog dialog;
  VideoMoreDialog$$ViewInjector$2(VideoMoreDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Sends a click on the circle-share view to onShareCircleClick.
   */
  @Override
  public void onClick(android.view.View view) {
    dialog.onShareCircleClick();
  }
}
