/*
 * Fills the cover and time fields of DraftBoxListAdapter.ViewHolder from the row view by id, and
 * reset clears them; each lookup throws when its id is missing.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class DraftBoxListAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, DraftBoxListAdapter.ViewHolder target, Object source) {
        target.iv_cover_icon = (ImageView) finder.findRequiredView(source, R.id.iv_cover_icon, "field 'iv_cover_icon'");
        target.tv_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    }

    public static void reset(DraftBoxListAdapter.ViewHolder target) {
        target.iv_cover_icon = null;
        target.tv_time = null;
    }
}
