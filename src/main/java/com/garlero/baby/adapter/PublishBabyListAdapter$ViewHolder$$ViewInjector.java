/*
 * Looks up the selection indicator and head image of a baby picker row by resource id and assigns
 * them to PublishBabyListAdapter.ViewHolder; reset sets both fields back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class PublishBabyListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PublishBabyListAdapter.ViewHolder target, Object source) {
    target.ivBabyChanged = (ImageView) finder.findRequiredView(source, R.id.iv_baby_changed, "field 'ivBabyChanged'");
    target.ivBabyHead = (ImageView) finder.findRequiredView(source, R.id.iv_baby_head, "field 'ivBabyHead'");
  }

  public static void reset(PublishBabyListAdapter.ViewHolder target) {
    target.ivBabyChanged = null;
    target.ivBabyHead = null;
  }
}
