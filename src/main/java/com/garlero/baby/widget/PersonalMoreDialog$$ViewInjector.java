/*
 * Binds the PersonalMoreDialog layout's buttons to the dialog's fields and click methods. inject
 * looks up five views by id in source and stores the delete and report views on the target. It
 * gives each of the five views a click listener that calls the matching dialog method. reset
 * clears only the two stored fields.
 */
package com.garlero.baby.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class PersonalMoreDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.widget.PersonalMoreDialog target, Object source) {
    View view;
    // The delete view is both stored as tv_delete and wired to deleteVideo, so the visibility
    // toggling and the click handling in the dialog act on the same view.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'deleteVideo'");
    target.tv_delete = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.deleteVideo();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_report, "field 'tv_report' and method 'reportVideo'");
    target.tv_report = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.reportVideo();
        }
      });
    // The share and cancel views get a listener but are not kept in any field, so the dialog
    // cannot change them later.
    view = finder.findRequiredView(source, R.id.tv_wx_friend, "method 'wxFriend'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.wxFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_wx_group, "method 'wxGroup'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.wxGroup();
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
   * Only the two stored fields are nulled; the click listeners stay attached to their views.
   */
  public static void reset(com.garlero.baby.widget.PersonalMoreDialog target) {
    target.tv_delete = null;
    target.tv_report = null;
  }
}
