package com.garlero.baby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlero.baby.activity.HomeActivity;
import com.garlero.baby.activity.WelcomeActivity;
import com.garlero.baby.utils.TaskCommand;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the launcher activity the manifest names, run on through the
 * screens that open by themselves (the splash; on a first start the guide, passed through its
 * start button) to the screen it reaches, printing each screen and the texts it shows.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void startReachesHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", launcher);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ", server " + TaskCommand.getServerUrl());

        Activity screen = start(main);
        while (true) {
            Intent next = nextStarted(screen);
            if (next == null) {
                break;
            }
            screen = start(next);
        }
        assertEquals(HomeActivity.class, screen.getClass());
    }

    /** Launches the screen the intent names, shows what it shows once it has settled. */
    private static Activity start(Intent intent) throws Exception {
        Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle(screen);
        System.out.println(show(screen));
        return screen;
    }

    /** The screen the given one opens by itself (its timers run), or null when it stays. */
    private static Intent nextStarted(Activity screen) throws Exception {
        if (screen instanceof WelcomeActivity) {
            // 引导页：翻到最后一页，点开始按钮
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.iv_start_weibo).performClick();
        }
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    /** Runs the screen's timers and background work until its texts stay the same for a second. */
    private static void settle(Activity screen) throws Exception {
        String last = null;
        long end = System.currentTimeMillis() + 10000;
        int same = 0;
        while (same < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = show(screen);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
            Thread.sleep(200);
        }
    }

    private static String show(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        List<String> texts = new ArrayList<String>();
        texts(screen.getWindow().getDecorView(), texts);
        if (!texts.isEmpty()) {
            out.append("   ").append(TextUtils.join(" | ", texts)).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            texts(dialog.getWindow().getDecorView(), texts);
            out.append("   [dialog] ").append(TextUtils.join(" | ", texts)).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            out.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
