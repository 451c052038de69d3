/*
 * Binds the ImageView with id iv_bg into SplashActivity's ivBg field, and reset nulls that field
 * so the activity stops holding the view.
 */
package com.garlero.baby.activity;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class SplashActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.SplashActivity target, Object source) {
        target.ivBg = (ImageView) finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    }

    public static void reset(com.garlero.baby.activity.SplashActivity target) {
        target.ivBg = null;
    }
}
