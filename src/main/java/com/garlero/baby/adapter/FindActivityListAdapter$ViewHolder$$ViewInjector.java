/*
 * Fills the four view fields of FindActivityListAdapter.ViewHolder by finding each required view
 * by ID in source and casting it; reset sets the same four fields back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class FindActivityListAdapter$ViewHolder$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, so the row layout must contain all four IDs or
     * inject fails.
     */
    public static void inject(ButterKnife.Finder finder, final FindActivityListAdapter.ViewHolder target, Object source) {
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.tvActivityTitle = (TextView) finder.findRequiredView(source, R.id.tvActivityTitle, "field 'tvActivityTitle'");
        target.tvActivityInfo = (TextView) finder.findRequiredView(source, R.id.tvActivityInfo, "field 'tvActivityInfo'");
        target.tvActivityPart = (TextView) finder.findRequiredView(source, R.id.tvActivityPart, "field 'tvActivityPart'");
    }

    public static void reset(FindActivityListAdapter.ViewHolder target) {
        target.imageView = null;
        target.tvActivityTitle = null;
        target.tvActivityInfo = null;
        target.tvActivityPart = null;
    }
}
