/*
 * Assigns the icon ImageView and name TextView of a popular user grid cell to
 * SquareHotUserGridAdapter.ViewHolder by resource id; reset nulls both fields again. The ids match
 * the @InjectView annotations on those fields.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class SquareHotUserGridAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareHotUserGridAdapter.ViewHolder target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
  }

  public static void reset(SquareHotUserGridAdapter.ViewHolder target) {
    target.icon = null;
    target.name = null;
  }
}
