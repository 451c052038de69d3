package com.garlero.baby.widget;

/**
 * A class calling methods on the target object
 */
final class VideoMoreDialog$$ViewInjector$1 implements android.view.View.OnClickListener {
  final VideoMoreDialog dialog;
  VideoMoreDialog$$ViewInjector$1(VideoMoreDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Sends a click on the friend-share view to onShareWeixinClick.
   */
  @Override
  public void onClick(android.view.View view) {
    dialog.onShareWeixinClick();
  }
}
