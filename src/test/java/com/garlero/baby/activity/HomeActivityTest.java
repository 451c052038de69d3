/*
 * Drives HomeActivity under Robolectric through its startup work and its navigation, and checks
 * the results in dialogs, SharedPreferences, PrefManager cache strings and started intents. Every
 * test launches HomeActivity itself, often after loginNewUser, so login state comes from the
 * AppTestCase helpers and the PrefManager calls made here. The private helpers repeat two checks.
 * One finds a fragment by tag and requires it to be present and visible. The other takes the next
 * started Intent from the shadow activity and compares its component class. Time moves forward
 * only by idling the main looper, which lets posted delays fire.
 */
package com.garlero.baby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.duanqu.library.RecordActivity2;
import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.fragment.HomeAttentionFragment;
import com.garlero.baby.fragment.HomeFindFragment;
import com.garlero.baby.fragment.HomeRecommendFragment;
import com.garlero.baby.fragment.MineFragment;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.SplashAdVo;
import com.garlero.baby.widget.UpdateDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeActivity: what it starts on create (version check, splash-ad prefetch, push alias, daily
 * visit), its bottom tabs, HomeFragment's feeds and the exit on a second back press.
 */
public class HomeActivityTest extends AppTestCase {

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        launch(HomeActivity.class, null);
        // The update dialog can appear after launch returns, so the test waits until the latest
        // dialog is an UpdateDialog before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView version = (TextView) dialog.findViewById(R.id.update_version);
        // The label is the update_go string with the offered version appended and no separator, so
        // a newer version of 9.0.0 must read as update_go followed by "9.0.0".
        assertEquals(dialog.getContext().getString(R.string.update_go) + "9.0.0", version.getText().toString());
    }

    @Test
    public void splashAdsAreCachedForTheNextStart() throws Exception {
        launch(HomeActivity.class, null);
        // The test goes on only once the prefetch has stored something under the splash-list cache
        // key.
        waitFor(() -> PrefManager.getInstance().getCacheString("doSplashScreenList") != null);
        // The cached value is the whole response envelope. The TypeToken keeps the generic element
        // type for Gson, which a plain class literal would lose to erasure.
        BaseResponse<ArrayList<SplashAdVo>> cached = new Gson().fromJson(
                PrefManager.getInstance().getCacheString("doSplashScreenList"),
                new TypeToken<BaseResponse<ArrayList<SplashAdVo>>>() {
                }.getType());
        assertEquals(2, cached.getReturnObj().size());
        // File.length() is 0 for a missing file as well, so this checks that each ad image was
        // downloaded and is not empty.
        for (SplashAdVo ad : cached.getReturnObj()) {
            assertTrue(new File(ad.getLocationPath()).length() > 0);
        }

        // 下次启动展示缓存的广告
        PrefManager.getInstance().saveVersion(Utils.getVersionName(RuntimeEnvironment.getApplication()));
        // Storing the current version name first makes the next start treat the guide as seen, so
        // SplashActivity can route to the cached ad instead of the guide.
        SplashActivity splash = launch(SplashActivity.class, null);
        // Two seconds of idle let SplashActivity's wait run out before its next started activity
        // is read.
        idle(2);
        SplashAdActivity ad = next(splash, SplashAdActivity.class);
        assertTrue(new File(((SplashAdVo) ad.getIntent().getSerializableExtra("splashAd")).getLocationPath()).exists());
    }

    @Test
    public void pushAliasFollowsTheLogin() throws Exception {
        // Mode 0 is MODE_PRIVATE. This is the preferences file where the push alias and tags end
        // up.
        SharedPreferences jpush = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0);
        launch(HomeActivity.class, null);
        // When logged out, the alias is the empty string, not null, and the tag set is exactly
        // {"unLogin"}.
        assertEquals("", jpush.getString("alias", null));
        assertEquals(Collections.singleton("unLogin"), jpush.getStringSet("tags", null));

        LoginResponseData user = loginNewUser();
        // Only a fresh launch after login updates the registration: the alias becomes the user id
        // and the tags become {"login"}.
        launch(HomeActivity.class, null);
        assertEquals(user.getBepUserId(), jpush.getString("alias", null));
        assertEquals(Collections.singleton("login"), jpush.getStringSet("tags", null));
    }

    @Test
    public void dailyVisitIsRecorded() throws Exception {
        LoginResponseData user = loginNewUser();
        // Today's date uses the same DateFormat the app uses for the visit marker, so a plain
        // string comparison works.
        String today = DateFormat.formatDate(System.currentTimeMillis());
        launch(HomeActivity.class, null);
        // key_of_current_time equal to today marks the day's visit as handled; waiting on it
        // orders the server read below after the visit call.
        waitFor(() -> today.equals(PrefManager.getInstance().getCacheString("key_of_current_time")));
        JsonObject stored = null;
        // The stored state is scanned for the logged-in user's record. If no record matches,
        // stored stays null and the next line fails with a NullPointerException rather than an
        // assertion message.
        for (JsonElement u : store().dump().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(user.getBepUserId())) {
                stored = u.getAsJsonObject();
            }
        }
        assertEquals(today, stored.get("lastVisit").getAsString());
        // A brand-new user's first daily visit must leave exactly one integral point.
        assertEquals(1, stored.get("integralNum").getAsInt());
    }

    @Test
    public void homeTabShowsItsThreeFeeds() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        assertShown(home, "tag_home");
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("tag_home");
        // The feeds live in HomeFragment's child fragment manager, not the activity's, and
        // recommend is the one shown first.
        assertTrue(shown(homeTab, "tag_recommend") instanceof HomeRecommendFragment);

        home.findViewById(R.id.tv_tab_find).performClick();
        // idle(0) runs only what is already due on the main looper, so the tab click's fragment
        // change is applied before visibility is checked.
        idle(0);
        assertTrue(shown(homeTab, "tag_find") instanceof HomeFindFragment);

        // 关注需要登录
        home.findViewById(R.id.tv_tab_attention).performClick();
        // Without a login the attention tab does not switch feeds; it only starts LoginActivity.
        assertStarted(home, LoginActivity.class);
        loginNewUser();
        home.findViewById(R.id.tv_tab_attention).performClick();
        idle(0);
        assertTrue(shown(homeTab, "tag_attention") instanceof HomeAttentionFragment);
        // Switching feeds hides the previous one instead of removing it: tag_find is still found
        // but is not visible.
        assertFalse(homeTab.getChildFragmentManager().findFragmentByTag("tag_find").isVisible());
    }

    @Test
    public void recordTabChecksLoginThenBaby() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        // The record button checks login first, then whether the user has a child, and each
        // failing check starts a different screen.
        home.findViewById(R.id.video_layout).performClick();
        assertStarted(home, LoginActivity.class);

        LoginResponseData user = loginNewUser();
        home.findViewById(R.id.video_layout).performClick();
        Intent create = assertStarted(home, CreateChildActivity.class);
        // Type "2" and the userId extra tell CreateChildActivity that it was opened from the
        // record button for this user.
        assertEquals("2", create.getStringExtra("type"));
        assertEquals(user.getBepUserId(), create.getStringExtra("userId"));

        // A child is created on the server and the returned user data is saved through
        // PrefManager, because the record button reads the child from the saved user info.
        CreateChild child = TaskCommand.getInstance(home).saveChild(user.getBepUserId(), "豆豆", "1", "2020-01-01")
                .getReturnObj();
        PrefManager.getInstance().saveUserInfo(child.getBepUserId(), child.getLoginMobile(), child.getIconUrl(),
                child.getNickname(), child.getUserSex(), child.getBepChildId(), child.getIsComment(),
                child.getIsThumb(), child.getIsPrivateMessage(), child.getIsNotice(), child.getShowUserId(),
                child.getCheckUserToken(), child.getBirthday());
        home.findViewById(R.id.video_layout).performClick();
        assertStarted(home, RecordActivity2.class);
    }

    @Test
    public void mineTabNeedsLogin() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        assertStarted(home, LoginActivity.class);
        // The login redirect leaves the home tab showing; the mine tab is not opened first.
        assertShown(home, "tag_home");

        loginNewUser();
        home.findViewById(R.id.mine_layout).performClick();
        idle(0);
        assertTrue(assertShown(home, "tag_mine") instanceof MineFragment);
        // As with the feeds, the home tab is hidden rather than removed when mine is shown.
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("tag_home").isVisible());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        HomeActivity home = launch(HomeActivity.class, null);
        back(home);
        // The first press only shows the quit prompt toast, and the activity keeps running.
        assertEquals(home.getString(R.string.quit_app_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // No time is idled between the presses, so the second one falls inside the exit window.
        back(home);
        assertTrue(home.isFinishing());
    }

    /**
     * Sends a full key press, down then up, through dispatchKeyEvent, as a real back press would
     * arrive.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The tag is also the failure message. The fragment is returned so callers can check its type.
     */
    private static Fragment assertShown(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isVisible());
        return fragment;
    }

    /**
     * Same check as assertShown, but inside the parent fragment's child fragment manager.
     */
    private static Fragment shown(Fragment parent, String tag) {
        Fragment fragment = parent.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isVisible());
        return fragment;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check starts in
     * order. A null intent is compared as null, so a failure still names the expected class.
     */
    private static Intent assertStarted(HomeActivity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * idleFor runs every task due within the given time; with 0 it runs only what is due now.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
