package com.garlero.baby.widget;

/**
 * A class calling methods on the target object
 */
final class VideoMoreDialog$$ViewInjector$4 implements android.view.View.OnClickListener {
  final VideoMoreDialog dialog;
  VideoMoreDialog$$ViewInjector$4(VideoMoreDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Sends a click on the cancel view to onCancelClick.
   */
  @Override
  public void onClick(android.view.View view) {
    dialog.onCancelClick();
  }
}
