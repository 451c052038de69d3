/*
 * Shows a splash with no title bar for three seconds, then opens HomeActivity and finishes without
 * the slide-out animation. The delay is a Handler message posted in onCreate, and onDestroy
 * removes it, so leaving early does not open HomeActivity.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garlero.baby.R;

/**
 * 生日祝福界面
 */
public class BrithdaySplashActivity extends BaseActivity {

    private Handler splashHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goToWithNoData(HomeActivity.class);
            finish(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashHandler.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brithday_splash;
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
