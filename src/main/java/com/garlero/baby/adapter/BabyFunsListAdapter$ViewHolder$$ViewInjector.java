/*
 * Fills the user icon and user name fields of a BabyFunsListAdapter row holder by resource ID
 * through the finder, and reset clears both fields to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class BabyFunsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyFunsListAdapter.ViewHolder target, Object source) {
    target.ivUserIcon = (ImageView) finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon'");
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
  }

  public static void reset(BabyFunsListAdapter.ViewHolder target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
  }
}
