/*
 * Stores the avatar image view of a like row in the holder's ivZanHead on inject, failing if the
 * id is absent, and clears it on reset.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class VideoDetailZanListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoDetailZanListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_zan_head, "field 'ivZanHead'");
    target.ivZanHead = (ImageView) view;
  }

  public static void reset(VideoDetailZanListAdapter.ViewHolder target) {
    target.ivZanHead = null;
  }
}
