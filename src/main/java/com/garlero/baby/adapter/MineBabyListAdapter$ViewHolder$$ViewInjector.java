/*
 * Fills the three view fields of MineBabyListAdapter.ViewHolder by finding each required view by
 * ID in source and casting it; reset sets them back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class MineBabyListAdapter$ViewHolder$$ViewInjector {
    /**
     * Each lookup is required, so the row layout must contain all three IDs.
     */
    public static void inject(ButterKnife.Finder finder, final MineBabyListAdapter.ViewHolder target, Object source) {
        target.ivBabyHead = (ImageView) finder.findRequiredView(source, R.id.iv_baby_head, "field 'ivBabyHead'");
        target.tvBabyName = (TextView) finder.findRequiredView(source, R.id.tv_baby_name, "field 'tvBabyName'");
        target.tvBabyInfo = (TextView) finder.findRequiredView(source, R.id.tv_baby_info, "field 'tvBabyInfo'");
    }

    public static void reset(MineBabyListAdapter.ViewHolder target) {
        target.ivBabyHead = null;
        target.tvBabyName = null;
        target.tvBabyInfo = null;
    }
}
