/*
 * inject stores the gift icon, gift name and selection mark of a gift cell in its holder, and each
 * lookup fails if its id is missing; reset sets the three fields back to null.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class VideoDetailGiftAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoDetailGiftAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_gift_icon, "field 'giftIcon'");
    target.giftIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_gift_name, "field 'giftName'");
    target.giftName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_gift_select, "field 'giftSelect'");
    target.giftSelect = (ImageView) view;
  }

  public static void reset(VideoDetailGiftAdapter.ViewHolder target) {
    target.giftIcon = null;
    target.giftName = null;
    target.giftSelect = null;
  }
}
