/*
 * Binds the views of one row in the hot-user list to HotUserListAdapter.ViewHolder: inject finds
 * the card, avatar, name, follow button and three cover images inside source, stores all seven in
 * the holder's fields and sends taps on the avatar, the follow button and each image to the
 * holder's matching click methods; reset clears the same seven fields.
 */
package com.garlero.baby.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HotUserListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HotUserListAdapter.ViewHolder target, Object source) {
    View view;
    // The card and the name view are only stored; neither gets click handling here.
    target.cvTotal = (CardView) finder.findRequiredView(source, R.id.cvTotal, "field 'cvTotal'");
    // findRequiredView fails with an error containing this description when source has no view
    // with this id, so the row layout must define each id used in inject.
    view = finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon' and method 'goUserCenterActivity'");
    target.ivUserIcon = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onUserIconClick();
      }
    });
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.iv_attention, "field 'iv_attention' and method 'attenUser'");
    target.iv_attention = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onAttentionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'goVideoDetails1'");
    target.iv1 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'goVideoDetails2'");
    target.iv2 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'goVideoDetails3'");
    target.iv3 = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onVideo3Click();
      }
    });
  }

  public static void reset(HotUserListAdapter.ViewHolder target) {
    target.cvTotal = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.iv_attention = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
  }
}
