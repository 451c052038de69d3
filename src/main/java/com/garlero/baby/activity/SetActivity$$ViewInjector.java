/*
 * Binds SetActivity's views from a layout source. The finder looks up each id, then casts and
 * stores the switch and the cache-size label in the activity's fields. It also attaches click
 * listeners that forward taps on seven rows and buttons straight to SetActivity's handler methods.
 * inject must run before the activity touches sbWifi or tvCleanCache. reset later nulls only those
 * two fields, and the click listeners stay on their views.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.garlero.baby.widget.switchbutton.SwitchButton;

public class SetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.SetActivity target, Object source) {
    // findRequiredView throws when the id is missing from the source, so the layout must contain
    // every id used in this method.
    target.sbWifi = (SwitchButton) finder.findRequiredView(source, R.id.sbWifi, "field 'sbWifi'");
    target.tvCleanCache = (TextView) finder.findRequiredView(source, R.id.tvCleanCache, "field 'tvCleanCache'");
    // One local is reused for each clickable view, and the listener is attached right after each
    // lookup, so reassigning it loses nothing.
    View view;
    // The quoted strings only label the binding in error messages. The method called in onClick is
    // what runs, e.g. rlSafe calls openChangePassword.
    view = finder.findRequiredView(source, R.id.rlSafe, "method 'rlSafe'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openChangePassword();
        }
      });
    view = finder.findRequiredView(source, R.id.rlPush, "method 'rlPush'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openPushSet();
        }
      });
    view = finder.findRequiredView(source, R.id.rlCleanCache, "method 'rlCleanCache'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.clearCache();
        }
      });
    view = finder.findRequiredView(source, R.id.rlAbout, "method 'rlAbout'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openAbout();
        }
      });
    // The button id is btnExit, but its handler only shows the logout prompt and does not close
    // anything directly.
    view = finder.findRequiredView(source, R.id.btnExit, "method 'exitApp'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onExitClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.rlEvaluation, "method 'rlEvaluation'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.rateApp();
        }
      });
    view = finder.findRequiredView(source, R.id.rlCheckUpdate, "method 'checkTheUpdate'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.checkUpdate();
        }
      });
  }

  /**
   * Only the injected fields are cleared; the listeners set in inject are left on their views.
   */
  public static void reset(com.garlero.baby.activity.SetActivity target) {
    target.sbWifi = null;
    target.tvCleanCache = null;
  }
}
