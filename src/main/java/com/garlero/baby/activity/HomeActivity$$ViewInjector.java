/*
 * Binds HomeActivity's bottom-bar views. inject looks up each required view in source through the
 * ButterKnife finder, stores the image views in the target's fields, and attaches click listeners
 * that forward to the target's tab handlers. reset clears the stored fields again.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class HomeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.HomeActivity target, Object source) {
        View view;
        // One lookup serves both the videoLayout field and its click handler, so the description
        // string names both in case the view is missing.
        view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout' and method 'videoLayoutClick'");
        target.videoLayout = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.videoLayoutClick();
                    }
                }
        );
        target.homeImage = (ImageView) finder.findRequiredView(source, R.id.message_image, "field 'homeImage'");
        target.settingImage = (ImageView) finder.findRequiredView(source, R.id.setting_image, "field 'settingImage'");
        target.iv_new_msg = (ImageView) finder.findRequiredView(source, R.id.iv_new_msg, "field 'iv_new_msg'");
        // home_layout and mine_layout only receive listeners and no field holds them, so reset has
        // nothing to clear for these two.
        view = finder.findRequiredView(source, R.id.home_layout, "method 'homeLayoutClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.homeLayoutClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.mine_layout, "method 'mineLayoutClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.mineLayoutClick();
                    }
                }
        );
    }

    public static void reset(com.garlero.baby.activity.HomeActivity target) {
        target.videoLayout = null;
        target.homeImage = null;
        target.settingImage = null;
        target.iv_new_msg = null;
    }
}
