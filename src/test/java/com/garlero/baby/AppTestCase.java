package com.garlero.baby;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process and the app's TaskCommand talks to
 * it through the setting baby.server, as a device would talk to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static StubServer server;
    private static int phones;
    /** Runs the app's AsyncTasks and counts those not done yet, so that a test can wait for the ones it started. */
    private static final AtomicInteger running = new AtomicInteger();
    private static final Executor pool = Executors.newCachedThreadPool();
    protected static final Executor tasks = task -> {
        running.incrementAndGet();
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    };

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("baby.server", server.getBaseUrl());
        // Each test gets a new Application; the app's singletons must not keep the last one's.
        for (Class<?> c : new Class<?>[]{PrefManager.class, TaskCommand.class, BaseAppManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Lets the background tasks a test started end within it, so no late result reaches the next test. */
    @After
    public void finishTasks() throws Exception {
        settle();
    }

    /** Waits until the background tasks started so far are done and their results delivered. */
    protected static void settle() throws Exception {
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static Store store() {
        return server.getStore();
    }

    /** Replaces the stand-in with a new, empty one (no users, articles or follows yet). */
    protected static void freshServer() throws Exception {
        server.stop();
        server = StubServer.start(0);
        System.setProperty("baby.server", server.getBaseUrl());
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Runs the main looper, and waits for background work, until the condition holds (30 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Registers a new user through TaskCommand with the code the stand-in sent. */
    protected static LoginResponseData registerUser(String phone, String pwd) throws Exception {
        TaskCommand taskCommand = TaskCommand.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(2000, taskCommand.sendVerifyCode(phone).getCode());
        BaseResponse<LoginResponseData> response = taskCommand.register(phone, pwd, store().lastVerifyCode(phone));
        assertEquals(response.getMsg(), 2000, response.getCode());
        return response.getReturnObj();
    }

    /** Registers a new user and stores it the way the login screens do. */
    protected static LoginResponseData loginNewUser() throws Exception {
        LoginResponseData data = registerUser(newPhone(), "abc123");
        PrefManager.getInstance().saveUserInfo(data.getBepUserId(), data.getLoginMobile(), data.getIconUrl(),
                data.getNickname(), data.getUserSex(), data.getBepChildId(), data.getIsComment(), data.getIsThumb(),
                data.getIsPrivateMessage(), data.getIsNotice(), data.getShowUserId(), data.getCheckUserToken(),
                data.getBirthday());
        return data;
    }

    /** Starts an activity as the system would, through its whole start-up. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Follows the activity that {@code from} started last, checking it is {@code cls}. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The view the list's adapter makes for a row (nothing lays the list out under test). */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A system content provider a test stands in for: only what a subclass overrides answers. */
    public abstract static class ProviderStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
