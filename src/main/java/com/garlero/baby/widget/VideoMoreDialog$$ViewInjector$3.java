package com.garlero.baby.widget;

/**
 * A class calling methods on the target object
 */
final class VideoMoreDialog$$ViewInjector$3 implements android.view.View.OnClickListener {
  final VideoMoreDialog dialog;
  VideoMoreDialog$$ViewInjector$3(VideoMoreDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Sends a click on the report view to onReportClick.
   */
  @Override
  public void onClick(android.view.View view) {
    dialog.onReportClick();
  }
}
