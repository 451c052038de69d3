/*
 * Wires the three buttons of ChildAccountManagerActivity to its click handlers. inject finds each
 * required view by id in source and sets a listener that forwards the clicked view to
 * onCreateChildClicked, onAttachChildClicked or onCancelClicked. target is final so the anonymous
 * listeners can capture it. reset does nothing because no fields are bound.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class ChildAccountManagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.ChildAccountManagerActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.layout_create_child, "method 'createChildAccount'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCreateChildClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_attach_child, "method 'attachChildAccount'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onAttachChildClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_cancel, "method 'cancel'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCancelClicked(p0);
        }
      });
  }

  public static void reset(com.garlero.baby.activity.ChildAccountManagerActivity target) {
  }
}
