/*
 * Wires a VideoMoreDialog's four buttons to its handlers: each view is found by ID in the source
 * and given a listener that calls one dialog method.
 */
package com.garlero.baby.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;

/**
 * A class producing instances of injected views and onClick handlers.
 */
public class VideoMoreDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoMoreDialog dialog, Object source) {
    View view;
        // findRequiredView treats each ID as mandatory; the quoted text only names the binding for
        // the finder's error, while the listener class fixes the handler.
        view = finder.findRequiredView(source, R.id.tv_share_friend, "method 'setShareFriend'");
    view.setOnClickListener(
      new VideoMoreDialog$$ViewInjector$1(dialog)
    );
    view = finder.findRequiredView(source, R.id.tv_share_circle, "method 'setShareCircle'");
    view.setOnClickListener(
      new VideoMoreDialog$$ViewInjector$2(dialog)
    );
    view = finder.findRequiredView(source, R.id.tv_report, "method 'reopot'");
    view.setOnClickListener(
      new VideoMoreDialog$$ViewInjector$3(dialog)
    );
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'close'");
    view.setOnClickListener(
      new VideoMoreDialog$$ViewInjector$4(dialog)
    );
  }

  /**
   * Nothing to clear, since only listeners, not view fields, are bound.
   */
  public static void reset(VideoMoreDialog dialog) {
  }
}
