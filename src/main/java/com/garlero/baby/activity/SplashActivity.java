/*
 * Decides where the app goes after a two-second splash screen. onCreate draws a background bitmap
 * and posts one delayed message. The handler then compares the saved version with the installed
 * one and sends a new version to the guide screens. When the saved birthday's getDay value equals
 * today's, it opens the birthday splash; otherwise it parses a cached ad list from JSON and picks
 * one ad by weight. Every branch ends by starting one activity and finishing this one.
 * isCurrentVersion, set in the handler, is read later by goToHome to choose between home and
 * guide.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.SplashAdVo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity {

    @InjectView(R.id.iv_bg)
    ImageView ivBg;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the only place isCurrentVersion is set, and every path below ends in
            // goToHome or another exit that finishes this screen, so goToHome always sees the
            // value computed here.
            isCurrentVersion = prefManager.getSavedVersion().equals(Utils.getVersionName(SplashActivity.this));
            if (!isCurrentVersion) {
                goToHome();
                return;
            }

            String date = prefManager.getBirthday();
            if (!TextUtils.isEmpty(date)) {

                // Both the current time and the stored birthday go through formatDate before
                // getDay, so the two values are in the same form; only the getDay results are
                // compared.
                int device_day = DateFormat.getDay(DateFormat.formatDate(System.currentTimeMillis()));
                int saveDay = DateFormat.getDay(DateFormat.formatDate(DateFormat.parseDate(date)));

                if (device_day == saveDay) {
                    // 今天是用户的生日
                    goToWithNoData(BrithdaySplashActivity.class);
                    finish(false);

                } else {
                    showSplashAdOrHome();
                }
            } else {
                showSplashAdOrHome();
            }


        }
    };
    /**
     * Stays false until the handler runs; goToHome opens HomeActivity when it is true and
     * WelcomeActivity when it is false.
     */
    boolean isCurrentVersion = false;
    private Bitmap bitmap;
    private BitmapDrawable backgroundDrawable;

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    /**
     * 适配布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.setDebugMode(true);

        loadBackground();
        // 发送一个延时消息 , 延时之后进行下一步操作
        handler.sendEmptyMessageDelayed(0, 2000);

    }


    /**
     * 加载背景图
     */
    private void loadBackground() {

        Resources res = getResources();
        // The decoded bitmap is kept in a field so onDestroy can recycle it.
        bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_img);
        backgroundDrawable = new BitmapDrawable(res, bitmap);
        ivBg.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 读取缓存的闪屏广告数据，决定进入广告页或首页
     */
    private void showSplashAdOrHome() {

        // The cached value is the JSON text of the ad response; TextUtils.isEmpty treats both null
        // and an empty string as no cached ads.
        String zippedString = prefManager.getCacheString("doSplashScreenList");
        if (TextUtils.isEmpty(zippedString)) {
            // 当前没有闪屏广告
            goToHome();
        } else {
            BaseResponse<ArrayList<SplashAdVo>> baseResponse = parseSplashResponse(zippedString);

            // Null covers both a JsonSyntaxException caught in parseSplashResponse and JSON that
            // parses to null.
            if (baseResponse == null) {
                goToHome();
            } else {
                pickWeightedAd(baseResponse);
            }
        }

    }

    /**
     * 根据权重选择一条广告
     *
     * @param baseResponse
     */
    private void pickWeightedAd(BaseResponse<ArrayList<SplashAdVo>> baseResponse) {

        ArrayList<SplashAdVo> splashAds = baseResponse.getReturnObj();
        if (splashAds == null || splashAds.isEmpty()) {
            // 拿不到数据
            goToHome();
            return;
        }

        // 有数据的话，取权重
        int size = splashAds.size();
        // Running total of every ad's getCapDayNum value; each ad's chance of being picked is its
        // value divided by this sum.
        int totalWeight = 0;
        for (int i = 0; i < size; i++) {
            SplashAdVo splashAd = splashAds.get(i);
            totalWeight += splashAd.getCapDayNum();
        }

        // Random.nextInt throws for a bound of zero, so when the weights sum to zero the user goes
        // home instead.
        if (totalWeight == 0) {
            // 拿不到权重
            goToHome();
            return;
        }

        // 圈定范围，生成随机数
        int randomNum = new Random().nextInt(totalWeight) + 1;
        // 记录所有权重
        int weight = 0;

        // 累加权重，直到随机数落入某条广告的区间
        for (int i = 0; i < size; i++) {

            SplashAdVo splashAd = splashAds.get(i);
            weight += splashAd.getCapDayNum();

            LogUtil.debug("random", totalWeight + "====" + randomNum + "====" + weight + "====" + splashAd.getLocationPath());

            // randomNum lies in 1..totalWeight, and weight holds the running total, so the first
            // ad whose running total reaches randomNum wins. Example: weights 2, 3, 5 give totals
            // 2, 5, 10; a draw of 4 skips the first ad (4 > 2) and picks the second (4 <= 5).
            if (randomNum <= weight) {
                // 此时就是选中的splashAd
                if (TextUtils.isEmpty(splashAd.getLocationPath())) {
                    goToHome();
                } else {
                    startSplashAd(splashAd);
                }
                // Stops at the first match so only one activity is started.
                break;
            }
        }

    }

    /**
     * 解析闪屏广告返回数据
     *
     * @param zippedString
     * @return
     */
    @Nullable
    private BaseResponse<ArrayList<SplashAdVo>> parseSplashResponse(String zippedString) {
        BaseResponse<ArrayList<SplashAdVo>> response;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the full generic type, so Gson builds SplashAdVo
            // elements inside the list instead of untyped maps.
            response = gson.fromJson(zippedString, new TypeToken<BaseResponse<ArrayList<SplashAdVo>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; it is printed and turned into null, which the
            // caller treats as no ad.
            e.printStackTrace();
            response = null;
        }
        return response;
    }


    /**
     * Shared exit for the paths that show no ad; it starts the next screen and then finishes this
     * one.
     */
    private void goToHome() {
        // 新版本首次启动先进入引导页
        goToWithNoData(isCurrentVersion ? HomeActivity.class : WelcomeActivity.class);
        finish(false);
    }

    /**
     * 广告图展示
     *
     * @param splashAd
     */
    private void startSplashAd(SplashAdVo splashAd) {
        Intent intent = new Intent(SplashActivity.this, SplashAdActivity.class);
        // The ad travels as a Serializable extra under the key splashAd, which SplashAdActivity
        // reads back with getSerializableExtra.
        intent.putExtra("splashAd", splashAd);
        startActivity(intent);
        // Replaces the default transition with a fade between the splash and the ad screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed message so the handler cannot navigate after the activity is
        // destroyed, then drops the handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (bitmap != null) {
            // 调用recycle()清空图片占用的内存
            bitmap.recycle();
            // 将bitmap指向空，方便回收
            bitmap = null;
        }
    }


}
