/*
 * Binds the views of AttachChildActivity by resource id and wires three click handlers to its
 * methods, then clears the bound fields on reset. inject looks up each view through the finder on
 * the given source and passes findRequiredView a text naming the field or method that needs that
 * view. reset sets the five view fields to null and does not touch the click listeners.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class AttachChildActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AttachChildActivity target, Object source) {
    View view;
    target.layout_content = (LinearLayout) finder.findRequiredView(source, R.id.layout_content, "field 'layout_content'");
    target.ivUserIcon = (ImageView) finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon'");
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tv_child_relation = (TextView) finder.findRequiredView(source, R.id.tv_child_relation, "field 'tv_child_relation'");
    // One lookup of ll_child_QR serves both purposes: the view is stored in the field and also
    // gets the listener that calls scanChildQRcode.
    view = finder.findRequiredView(source, R.id.ll_child_QR, "field 'll_child_QR' and method 'scanChildQRcode'");
    target.ll_child_QR = (RelativeLayout) view;
    view.setOnClickListener(
        new View.OnClickListener() {
      @Override public void onClick(
          View v
      ) {
        target.scanChildQRcode();
      }
    });
    // layout_relation and layout_request are looked up only to attach listeners, so no field holds
    // them and reset has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.layout_relation, "method 'updateRelation'");
    view.setOnClickListener(
        new View.OnClickListener() {
      @Override public void onClick(
          View v
      ) {
        target.updateRelation(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_request, "method 'sendRequest'");
    view.setOnClickListener(
        new View.OnClickListener() {
      @Override public void onClick(
          View v
      ) {
        target.sendRequest(v);
      }
    });
  }

  public static void reset(AttachChildActivity target) {
    target.layout_content = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tv_child_relation = null;
    target.ll_child_QR = null;
  }
}
