/*
 * Fills the avatar, child name and relation grid fields of a ChildFamliyListAdapter row holder,
 * casting each found view to its field type, and reset sets all three fields back to null.
 */
package com.garlero.baby.adapter;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class ChildFamliyListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChildFamliyListAdapter.ViewHolder target, Object source) {
    target.ivUserIcon = (ImageView) finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon'");
    target.tv_childname = (TextView) finder.findRequiredView(source, R.id.tv_childname, "field 'tv_childname'");
    target.gv_relation = (GridView) finder.findRequiredView(source, R.id.gv_relation, "field 'gv_relation'");
  }

  public static void reset(ChildFamliyListAdapter.ViewHolder target) {
    target.ivUserIcon = null;
    target.tv_childname = null;
    target.gv_relation = null;
  }
}
