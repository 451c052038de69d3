/*
 * Binds the views of one row in the liked-users list to HomeZanListAdapter.ViewHolder: inject
 * finds the avatar, name and follow views inside source, stores them in the holder's fields and
 * sends taps on the avatar and follow views to the holder's click methods, while reset clears the
 * three fields again.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeZanListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeZanListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with an error carrying this description when source has no view with
    // this id, so the row layout must define every id looked up here.
    view = finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon' and method 'goUserCenterActivity'");
    target.ivUserIcon = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onUserIconClick();
      }
    });
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.iv_attention, "field 'ivAtten' and method 'attenUser'");
    target.ivAtten = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onAttentionClick();
      }
    });
  }

  public static void reset(HomeZanListAdapter.ViewHolder target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.ivAtten = null;
  }
}
