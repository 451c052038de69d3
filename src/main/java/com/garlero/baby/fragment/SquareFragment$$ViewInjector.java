package com.garlero.baby.fragment;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class SquareFragment$$ViewInjector {
  /**
   * Binds the three injected views by id. findRequiredView throws if the layout lacks any of them.
   */
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.fragment.SquareFragment target, Object source) {
    target.icv_ad = (com.garlero.baby.widget.recyleview.ImageCycleView) finder.findRequiredView(source, R.id.icv_ad, "field 'icv_ad'");
    target.gvHotTopic = (com.garlero.baby.widget.MyGridView) finder.findRequiredView(source, R.id.gvHotTopic, "field 'gvHotTopic'");
    target.gvHotUser = (com.garlero.baby.widget.MyGridView) finder.findRequiredView(source, R.id.gvHotUser, "field 'gvHotUser'");
  }

  /**
   * Drops the view references so the fragment holds none after unbinding.
   */
  public static void reset(com.garlero.baby.fragment.SquareFragment target) {
    target.icv_ad = null;
    target.gvHotTopic = null;
    target.gvHotUser = null;
  }
}
