/*
 * Binds SplashAdActivity's ad image and countdown label from the layout and wires their clicks.
 * Tapping the image calls openAdLink, and tapping the countdown calls skipAd. reset nulls both
 * view fields but leaves the click listeners on the views.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class SplashAdActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.SplashAdActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'clickAd'");
        target.ivAd = (ImageView) view;
        // The listener uses the final target captured when inject ran, so clicks always reach that
        // activity instance.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.openAdLink();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown' and method 'clickGoHome'");
        target.tvCountdown = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.skipAd();
            }
        });
    }

    public static void reset(com.garlero.baby.activity.SplashAdActivity target) {
        target.ivAd = null;
        target.tvCountdown = null;
    }
}
