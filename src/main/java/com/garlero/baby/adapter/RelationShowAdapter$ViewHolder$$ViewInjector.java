/*
 * Assigns the relation name TextView and the delete view of a relation row to
 * RelationShowAdapter.ViewHolder by resource id. iv_delete is stored as a plain View, so no cast
 * is done for it; reset nulls both.
 */
package com.garlero.baby.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class RelationShowAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RelationShowAdapter.ViewHolder target, Object source) {
    target.tv_relationname = (TextView) finder.findRequiredView(source, R.id.tv_relationname, "field 'tv_relationname'");
    target.iv_delete = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
  }

  public static void reset(RelationShowAdapter.ViewHolder target) {
    target.tv_relationname = null;
    target.iv_delete = null;
  }
}
