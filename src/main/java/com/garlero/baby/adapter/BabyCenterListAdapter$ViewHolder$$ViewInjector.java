/*
 * Fills the three view fields of a BabyCenterListAdapter row holder: inject looks each view up by
 * resource ID through the finder and casts it into its field, and reset sets the same fields back
 * to null so the holder drops its views.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class BabyCenterListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyCenterListAdapter.ViewHolder target, Object source) {
    target.ivCover = (ImageView) finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.tvCreateTime = (TextView) finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.ivDelete = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
  }

  public static void reset(BabyCenterListAdapter.ViewHolder target) {
    target.ivCover = null;
    target.tvCreateTime = null;
    target.ivDelete = null;
  }
}
