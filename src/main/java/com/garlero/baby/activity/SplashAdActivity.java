/*
 * Shows the single ad passed from SplashActivity and counts down five seconds before going home.
 * initAd reads the ad from the intent, loads its image with Glide and starts a one-second tick.
 * Each tick lowers countdown and redraws the label. At zero the handler goes home only while the
 * activity is resumed; onResume covers the case where zero was reached while paused. Tapping the
 * countdown skips at once, and tapping the image opens the ad link in another app without leaving
 * this screen.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.utils.DeviceUuidFactory;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.SplashAdVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 闪屏广告
 */
public class SplashAdActivity extends BaseActivity {

    @InjectView(R.id.iv_ad)
    ImageView ivAd;
    @InjectView(R.id.tv_countdown)
    TextView tvCountdown;

    /**
     * Seconds left, shown through the ad_countdown format string; it starts at 5 and each tick
     * subtracts one before redrawing.
     */
    int countdown = 5;

    /**
     * Set in onResume and cleared in onPause, so the final tick navigates only while this screen
     * is in front.
     */
    private boolean isResumed = false;
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The decrement comes before the redraw, so the first tick, one second in, shows 4.
            countdown--;
            updateCountdownText();

            if (countdown > 0) {
                // 大于0,继续倒计时
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownHandler.removeCallbacksAndMessages(null);
                // If the screen is paused at zero, nothing happens here; onResume later sees
                // countdown <= 0 and goes home then.
                if (isResumed) {
                    goToHome();
                }
            }
        }
    };
    private SplashAdVo adVo;

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * 适配布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_ad;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAd();

    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;

        if (countdown <= 0) {
            goToHome();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }


    private void initAd() {

        // Runs before the ad check, so the label reads 5 even when the screen leaves at once.
        updateCountdownText();

        adVo = (SplashAdVo) getIntent().getSerializableExtra("splashAd");
        if (adVo == null) {
            goToHome();
        } else {

            LogUtil.debug("adVo", adVo.getMaterialType() + "====" + adVo.getLocationPath());
            // Material type "3" loads with Glide's default disk caching; every other type caches
            // the original source data through DiskCacheStrategy.SOURCE.
            if ("3".equals(adVo.getMaterialType())) {
                Glide.with(this)
                        .load(adVo.getLocationPath())
                        .into(ivAd);

            } else {
                Glide.with(this)
                        .load(adVo.getLocationPath())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivAd);
            }

            // Ticking starts only when an ad exists; with no ad, goToHome has already finished the
            // activity.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);

        }

    }

    @OnClick(R.id.tv_countdown)
    void skipAd() {
        // Pending ticks are removed first so the handler cannot also go home after this.
        countdownHandler.removeCallbacksAndMessages(null);
        goToHome();
    }

    @OnClick(R.id.iv_ad)
    void openAdLink() {

        if (adVo != null && !TextUtils.isEmpty(adVo.getAdUrl())) {
            // Adds the device uuid, OS release and device model as query parameters joined with &,
            // so they extend whatever query the ad URL already carries.
            String url = adVo.getAdUrl() + "&idfa=" + DeviceUuidFactory.getInstance(this).getDeviceUuid() + "&osver=" + Build.VERSION.RELEASE + "&devtype=" + Build.MODEL;
            openUrl(url);
        }

    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start a viewer, such as no activity able to handle the VIEW intent,
            // shows a toast instead of crashing.
            ToastUtil.showToast(this, getString(R.string.install_the_browser));
        }

    }


    private void updateCountdownText() {
        String countdownFormat = getResources().getString(R.string.ad_countdown);
        String countdownText = String.format(countdownFormat, countdown);

        tvCountdown.setText(countdownText);
    }

    private void goToHome() {
        goToWithNoData(HomeActivity.class);
        finish(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so no message reaches the handler after destroy, then drops the
        // handler.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }
}
