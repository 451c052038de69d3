/*
 * Assigns the single icon ImageView of a hot topic grid cell to
 * SquareHotTopicGridAdapter.ViewHolder by resource id, and reset clears it to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class SquareHotTopicGridAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareHotTopicGridAdapter.ViewHolder target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.icon, "field 'icon'");
  }

  public static void reset(SquareHotTopicGridAdapter.ViewHolder target) {
    target.icon = null;
  }
}
