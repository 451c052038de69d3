/*
 * Drives SplashActivity under Robolectric through each of its routes. Each test first sets
 * PrefManager state (stored version, child birthday, cached splash ad list), then reads which
 * activity was started. splash() launches the activity, idles two seconds and requires it to be
 * finishing, so every route is read from the next started intent; the guide, greeting and ad
 * screens are then followed further. Ads are written by hand as JSON into the same
 * "doSplashScreenList" cache key that HomeActivity fills. Their image files are created in the app
 * cache dir.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.SplashAdVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch: SplashActivity's routes (guide, birthday greeting, splash ad, home) and the screens
 * they lead to.
 */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstStartShowsTheGuideWhoseLastPageGoesHome() {
        WelcomeActivity guide = next(splash(), WelcomeActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        // The guide has four pages. The dot of the current page is the disabled one, so on page 0
        // dot 0 is disabled and dot 1 is enabled.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());

        // The test jumps straight to the last page, index 3, without a smooth scroll. Idling then
        // lets the page change update the dots.
        pager.setCurrentItem(3, false);
        idle(0);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(3).isEnabled());
        // The start button on the last page opens home and finishes the guide.
        guide.findViewById(R.id.iv_start_weibo).performClick();
        assertStarted(guide, HomeActivity.class);
        assertTrue(guide.isFinishing());

        // 引导页记下了版本，下次启动直接进首页
        assertStarted(splash(), HomeActivity.class);
    }

    @Test
    public void upgradeWithACachedAdShowsTheGuide() throws Exception {
        // A stored "0.9" differs from the current version, so the guide is shown even though a
        // usable ad is cached.
        PrefManager.getInstance().saveVersion("0.9");
        cacheAds(ad(1, adFile("a").getPath()));
        assertStarted(splash(), WelcomeActivity.class);
    }

    @Test
    public void upgradeFromAVersionEndingLikeThisOneShowsTheGuide() {
        // Per the test name, this older version shares the current one's ending. It must still
        // lead to the guide.
        PrefManager.getInstance().saveVersion("0.1.0");
        assertStarted(splash(), WelcomeActivity.class);
    }

    @Test
    public void birthdayShowsTheGreetingThenHome() {
        guideSeen();
        String today = DateFormat.formatDate(System.currentTimeMillis());
        // Keeping everything after the first four characters of today and replacing the year gives
        // a birthday on today's month and day in another year.
        PrefManager.getInstance().setChildBirthday("2019" + today.substring(4));
        BrithdaySplashActivity greeting = next(splash(), BrithdaySplashActivity.class);
        assertTrue(texts(greeting).contains(greeting.getString(R.string.birthday_greeting)));
        // The greeting stays for three seconds before it starts home.
        idle(3);
        assertStarted(greeting, HomeActivity.class);
    }

    @Test
    public void otherDaysGoHome() {
        guideSeen();
        String today = DateFormat.formatDate(System.currentTimeMillis());
        // Characters 5 and 6 hold the month. The birthday is put in February when today is in
        // January and in January otherwise, with today's day kept, so it never falls on today.
        PrefManager.getInstance().setChildBirthday("2019-" + (today.startsWith("01", 5) ? "02" : "01") + today.substring(7));
        assertStarted(splash(), HomeActivity.class);
    }

    @Test
    public void splashAdCountsDownThenHome() throws Exception {
        guideSeen();
        cacheAds(ad(1, adFile("a").getPath()));
        SplashAdActivity ad = next(splash(), SplashAdActivity.class);
        TextView countdown = (TextView) ad.findViewById(R.id.tv_countdown);
        // The countdown starts at 5 in the ad_countdown format, drops by one each second, and
        // nothing is started before it runs out.
        assertEquals(ad.getString(R.string.ad_countdown, 5), countdown.getText().toString());
        idle(1);
        assertEquals(ad.getString(R.string.ad_countdown, 4), countdown.getText().toString());
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Five more seconds after the first one reach the end of the countdown, which then starts
        // home.
        idle(5);
        assertStarted(ad, HomeActivity.class);
    }

    @Test
    public void splashAdOpensItsLinkAndSkips() throws Exception {
        guideSeen();
        cacheAds(ad(1, adFile("a").getPath()));
        SplashAdActivity ad = next(splash(), SplashAdActivity.class);
        // Tapping the image opens the ad's adUrl in a browser with an idfa parameter appended. The
        // ad() helper's URL followed by "&idfa=" is the expected prefix.
        ad.findViewById(R.id.iv_ad).performClick();
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(TaskCommand.getServerUrl() + "page/splash?from=splash&idfa="));

        // 没有浏览器时提示
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that no activity resolves fails to start instead of
        // being recorded. The click must turn that failure into the install_the_browser toast.
        ad.findViewById(R.id.iv_ad).performClick();
        assertEquals(ad.getString(R.string.install_the_browser), ShadowToast.getTextOfLatestToast());

        // The countdown view doubles as a skip button and goes home at once.
        ad.findViewById(R.id.tv_countdown).performClick();
        assertStarted(ad, HomeActivity.class);
    }

    @Test
    public void adsArePickedByWeight() throws Exception {
        guideSeen();
        String heavy = adFile("heavy").getPath();
        // capDayNum carries the weight. A weight of 0 is never picked, so with one other ad the
        // choice is fixed.
        cacheAds(ad(0, adFile("never").getPath()), ad(1, heavy));
        SplashAdActivity ad = next(splash(), SplashAdActivity.class);
        assertEquals(heavy, ((SplashAdVo) ad.getIntent().getSerializableExtra("splashAd")).getLocationPath());
    }

    @Test
    public void unusableAdCacheGoesHome() throws Exception {
        guideSeen();
        // Text that is not JSON must not stop the launch; it falls through to home.
        PrefManager.getInstance().putCacheString("doSplashScreenList", "not json");
        assertStarted(splash(), HomeActivity.class);
        // A list whose only ad has weight 0 has nothing to pick, so it goes home.
        cacheAds(ad(0, adFile("a").getPath()));
        assertStarted(splash(), HomeActivity.class);
        // An ad whose locationPath is empty cannot be shown, even with a positive weight.
        cacheAds(ad(2, ""));
        assertStarted(splash(), HomeActivity.class);
    }

    /** The guide has been passed on an earlier start of this version. */
    private static void guideSeen() {
        // Storing the current version name is what makes SplashActivity skip the guide.
        PrefManager.getInstance().saveVersion(Utils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    /** Starts the launcher screen and lets its 2 s wait run out. */
    private static SplashActivity splash() {
        SplashActivity splash = launch(SplashActivity.class, null);
        idle(2);
        // Every route finishes the splash screen once it has started the next one.
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /**
     * Builds one SplashAdVo as JSON, with the weight in capDayNum. The path is inserted without
     * escaping, so it must not contain quotes or backslashes.
     */
    private static String ad(int weight, String path) {
        return "{\"materialType\":\"1\",\"capDayNum\":" + weight + ",\"locationPath\":\"" + path
                + "\",\"adUrl\":\"" + TaskCommand.getServerUrl() + "page/splash?from=splash\"}";
    }

    /** Caches the ads as HomeActivity does for the next start. */
    private static void cacheAds(String... ads) {
        // Code 2000 wraps the ads in the same envelope HomeActivity caches, so SplashActivity
        // parses it as a real response.
        PrefManager.getInstance().putCacheString("doSplashScreenList",
                "{\"code\":2000,\"returnObj\":[" + String.join(",", ads) + "]}");
    }

    private static File adFile(String name) throws Exception {
        // A file with the same name is overwritten, so tests can reuse names.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // Four bytes are enough to make the file exist with a non-zero length.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file;
    }

    /**
     * Joins the text of every TextView on the screen, one per line, so a test can search it with
     * contains.
     */
    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the view tree depth-first from the given view.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
