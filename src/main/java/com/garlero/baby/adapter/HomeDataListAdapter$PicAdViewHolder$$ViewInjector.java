/*
 * Connects a PicAdViewHolder to the widgets of one inflated row and disconnects them again. inject
 * finds each required view by id in source through the finder, casts it to the holder's field
 * type, and makes a tap on the download text call the holder's onDownloadClick. reset sets each
 * field that inject filled back to null.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeDataListAdapter$PicAdViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeDataListAdapter.PicAdViewHolder target, Object source) {
    target.ivSpread = (ImageView) finder.findRequiredView(source, R.id.iv_spread, "field 'ivSpread'");
    target.ivAdHead = (ImageView) finder.findRequiredView(source, R.id.iv_ad_head, "field 'ivAdHead'");
    target.tvAdName = (TextView) finder.findRequiredView(source, R.id.tv_ad_name, "field 'tvAdName'");
    View view;
    // The download text is kept in a local first so that one lookup serves both the field and the
    // click listener. findRequiredView fails with the given description if the id is missing from
    // the row.
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'clickDownLoad'");
    target.tvDownload = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onDownloadClick();
      }
    });
    target.tvAdDesc = (TextView) finder.findRequiredView(source, R.id.tv_ad_desc, "field 'tvAdDesc'");
  }

  public static void reset(HomeDataListAdapter.PicAdViewHolder target) {
    target.ivSpread = null;
    target.ivAdHead = null;
    target.tvAdName = null;
    target.tvDownload = null;
    target.tvAdDesc = null;
  }
}
