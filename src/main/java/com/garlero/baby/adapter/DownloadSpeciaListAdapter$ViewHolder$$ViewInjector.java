/*
 * Fills and clears the five view fields of DownloadSpeciaListAdapter.ViewHolder: inject finds each
 * view by its layout ID in source through the ButterKnife finder and casts it to the field's type,
 * and reset sets the same fields back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

public class DownloadSpeciaListAdapter$ViewHolder$$ViewInjector {
    /**
     * Every field uses findRequiredView, so a row layout missing any of these IDs fails here
     * instead of leaving a field null.
     */
    public static void inject(ButterKnife.Finder finder, final DownloadSpeciaListAdapter.ViewHolder target, Object source) {
        target.ivBackground = (ImageView) finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
        target.ivSpeciaIcon = (ImageView) finder.findRequiredView(source, R.id.ivSpeciaIcon, "field 'ivSpeciaIcon'");
        target.tvSpeciaName = (TextView) finder.findRequiredView(source, R.id.tvSpeciaName, "field 'tvSpeciaName'");
        target.ivMVState = (ImageView) finder.findRequiredView(source, R.id.ivMVState, "field 'ivMVState'");
        target.progressCircle = (MagicProgressCircle) finder.findRequiredView(source, R.id.progress_circle, "field 'progressCircle'");
    }

    /**
     * After reset, the holder has to be injected again before bindViewHolder can touch its views.
     */
    public static void reset(DownloadSpeciaListAdapter.ViewHolder target) {
        target.ivBackground = null;
        target.ivSpeciaIcon = null;
        target.tvSpeciaName = null;
        target.ivMVState = null;
        target.progressCircle = null;
    }
}
