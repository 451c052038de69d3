/*
 * Walks the settings features from their entry screens under Robolectric and checks stored
 * preferences, server data, files and started intents. settings() logs in and opens SetActivity
 * from the Mine tab. Dialogs are matched to the activity that showed them by unwrapping their
 * context, and confirm presses an alert's positive button, then drains the main looper. The update
 * tests answer DownloadManager queries through DeviceDownloadManager and use finishDownload to
 * perform the download and send its completion broadcast, while packageOf makes the package
 * manager report a signature for the saved archive.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.VersionVo;
import com.garlero.baby.widget.UpdateDialog;
import com.garlero.baby.widget.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs through their screens: settings, Wi-Fi-only, image cache, push preferences,
 * update check and update, rating, about and the in-app web pages.
 */
public class SettingsTest extends AppTestCase {

    /** Settings as the app opens them: Home, the Mine tab, then its settings row. */
    private static SetActivity settings() throws Exception {
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        // Idling lets the Mine tab finish loading before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_set).performClick();
        return next(home, SetActivity.class);
    }

    /** The dialog {@code owner} showed last. */
    private static Dialog dialogOf(Activity owner) {
        // Every dialog shown so far is scanned and the last one owned by owner wins, since the
        // list also holds dialogs of earlier screens; finding none fails the test.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (ownedBy(d, owner)) {
                last = d;
            }
        }
        assertNotNull(last);
        return last;
    }

    private static boolean ownedBy(Dialog dialog, Activity owner) {
        Context c = dialog.getContext();
        // A dialog's context can be a wrapper around the activity, so base contexts are followed
        // until the activity or a context that is not a wrapper is reached.
        while (c != owner && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == owner;
    }

    private static void confirm(Activity owner) {
        ((AlertDialog) dialogOf(owner)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenFromMineAndFromTheUserCentre() throws Exception {
        SetActivity set = settings();
        Intent intent = new Intent(set, UserCenterActivity.class).putExtra("oUserId", PrefManager.getInstance().getUserId());
        UserCenterActivity centre = launch(UserCenterActivity.class, intent);
        centre.findViewById(R.id.ivSet).performClick();
        next(centre, SetActivity.class);
    }

    @Test
    public void wifiOnlySwitchIsKept() throws Exception {
        SetActivity set = settings();
        SwitchButton wifi = set.findViewById(R.id.sbWifi);
        // The Wi-Fi-only switch starts on for a new user.
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(PrefManager.getInstance().isWifiOnly());
        // A newly launched settings screen reads the saved value, which proves that the change
        // persisted beyond the first screen.
        assertFalse(((SwitchButton) launch(SetActivity.class, null).findViewById(R.id.sbWifi)).isChecked());
    }

    @Test
    public void clearingTheImageCacheEmptiesGlidesFolder() throws Exception {
        File cacheDir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        File old = new File(cacheDir, "cached.0");
        FileOutputStream out = new FileOutputStream(old);
        out.write(new byte[2048]);
        out.close();
        old.setLastModified(System.currentTimeMillis() - 1000);
        SetActivity set = settings();
        TextView size = set.findViewById(R.id.tvCleanCache);
        // A file of 2048 bytes must show as a size ending in KB; the text is the assert message so
        // that a failure shows what was displayed.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        set.findViewById(R.id.rlCleanCache).performClick();
        confirm(set);
        assertFalse(old.exists());
        // Once the folder is emptied, the label must read 0KB.
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void pushSwitchesAreStoredAndSentOnLeaving() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rlPush).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(PushSetActivity.class.getName(), intent.getComponent().getClassName());
        // The push screen is built with a controller rather than launch so that the test can pause
        // and stop it, and stopping is when the switches are sent.
        ActivityController<PushSetActivity> controller = Robolectric.buildActivity(PushSetActivity.class, intent).setup();
        PushSetActivity push = controller.get();
        SwitchButton zan = push.findViewById(R.id.sbZan);
        assertTrue(zan.isChecked());
        zan.performClick();
        push.findViewById(R.id.sbNotice).performClick();
        // Each switch is saved locally at once, with 0 meaning off.
        assertEquals("0", PrefManager.getInstance().getIsThumb());
        controller.pause().stop();
        // The server update happens after stop and asynchronously, so isNotice is polled; the
        // untouched isComment must still read 1.
        waitFor(() -> "0".equals(user().get("isNotice").getAsString()));
        assertEquals("0", user().get("isThumb").getAsString());
        assertEquals("1", user().get("isComment").getAsString());
    }

    /** The logged-in user as the server stored it. */
    private static JsonObject user() {
        // The id comes from the stored login, and null is returned when the server has no such
        // user.
        String id = PrefManager.getInstance().getUserId();
        for (JsonElement u : store().dump().getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("id").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void checkForUpdatesOffersTheNewerVersionElseSaysLatest() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rlCheckUpdate).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> ownedBy(d, set)));
        TextView version = dialogOf(set).findViewById(R.id.update_version);
        // The server offers version 9.0.0, shown directly after the update_go label.
        assertEquals(set.getString(R.string.update_go) + "9.0.0", version.getText().toString());

        // Setting the installed versionCode to 900, the same as the offered versionNum, makes the
        // next check report the latest version.
        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 900;
        set.findViewById(R.id.rlCheckUpdate).performClick();
        waitFor(() -> set.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** DownloadManager as a device has it: a download's row names the file it was saved to. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Each queried id yields one row with the request's status and destination path, which
            // is how the app finds the saved file.
            MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME});
            for (long id : shadowOf(query).getIds()) {
                ShadowRequest request = shadowOf(getRequest(id));
                rows.addRow(new Object[]{request.getStatus(), request.getDestination().getPath()});
            }
            return rows;
        }
    }

    /** Does the download service's work for the last request: fetches it and reports it finished. */
    private static File finishDownload(Activity activity) throws Exception {
        DeviceDownloadManager manager = Shadow.extract(activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last request is the newest one; its URL is fetched and written to its destination,
        // replacing any earlier download of the same file.
        ShadowRequest request = shadowOf(manager.getRequest(manager.getRequestCount() - 1));
        File file = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is what the app reacts to, and idling runs its receiver before
        // the caller checks the outcome.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** The platform reads {@code file} as this app's package signed with {@code signature}. */
    private static void packageOf(File file, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The app compares the signature given here with the installed package's signature.
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
    }

    @Test
    @Config(shadows = DeviceDownloadManager.class)
    public void updateFromHomeDownloadsTheApkAndInstallsItWhenSignedAlike() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The installed package gets a known signature, which the downloaded archive can then
        // match or differ from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        HomeActivity home = launch(HomeActivity.class, null);
        // Home checks for updates on launch and shows the update dialog once the server answers.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> ownedBy(d, home)));
        dialogOf(home).findViewById(R.id.update_ok).performClick();
        assertEquals(home.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());

        File apk = new File(finishDownload(home).getPath());
        assertTrue(apk.getName().equals("baby-9.0.0.apk") && apk.length() > 0);
        // The first download has no archive info registered, so the app reports a failure and
        // starts no install.
        assertEquals(home.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With a matching signature registered, a second completion makes the app start an
        // ACTION_VIEW install of the same file with the package-archive type.
        packageOf(apk, "0a0b");
        finishDownload(home);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(home.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRefusesAUrlNotEndingInApkOrWithoutStorage() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        // The download URL ends in .zip rather than .apk, so the dialog refuses it.
        VersionVo zip = new Gson().fromJson("{versionNum:900,versionName:'9.0.0',adDownloadUrl:'"
                + TaskCommand.getServerUrl() + "media/baby-9.0.0.zip'}", VersionVo.class);
        UpdateDialog dialog = new UpdateDialog(home, "new");
        dialog.showVersionDialog(zip);
        dialog.findViewById(R.id.update_ok).performClick();
        assertEquals(home.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        // With external storage removed, even the server's real apk offer is refused, and the
        // assert on request count shows that no download was queued.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        VersionVo apk = TaskCommand.getInstance(home).findAndroidVersion().getReturnObj();
        dialog.showVersionDialog(apk);
        dialog.findViewById(R.id.update_ok).performClick();
        assertEquals(home.getString(R.string.install_sd_card), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void rateOpensTheMarketAppElseItsWebPage() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rlEvaluation).performClick();
        WebViewActivity web = next(set, WebViewActivity.class);
        // With no market app installed, rating opens the in-app web screen, whose URL ends with
        // the stored user id.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.garlero.baby&bepUserId="
                + PrefManager.getInstance().getUserId(), loadedUrl(web));

        // Once an app resolves this market intent, rating starts it instead of the web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlero.baby"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        shadowOf(set.getPackageManager()).addResolveInfoForIntent(market, info);
        set.findViewById(R.id.rlEvaluation).performClick();
        Intent started = shadowOf(set).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rlAbout).performClick();
        AboutOurActivity about = next(set, AboutOurActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void webPageGoesBackThroughItsHistoryAndHandsApkLinksToTheBrowser() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rlEvaluation).performClick();
        WebViewActivity web = next(set, WebViewActivity.class);
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        // The page must have the bepJsToAndroid JavaScript interface registered.
        assertNotNull(page.getJavascriptInterface("bepJsToAndroid"));
        // Robolectric's WebView loads no page: its history is kept as the engine would keep it.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // An ordinary link is loaded inside the web view.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://a.app.qq.com/o/detail.jsp");
        assertEquals("http://a.app.qq.com/o/detail.jsp", page.getLastLoadedUrl());
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // A link ending in .apk is handed to another app through a view intent instead of being
        // loaded.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://a.app.qq.com/o/baby.apk");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("http://a.app.qq.com/o/baby.apk"), browser.getData());

        // The back button is the first child of the title bar.
        View back = ((ViewGroup) web.findViewById(R.id.bar_title)).getChildAt(0);
        back.performClick();
        // While the page has history, back steps once through it and keeps the screen open; once
        // that history is used up, the next press opens Home and finishes the screen.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        back.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageTypesPickTheirAddressAndTitle() throws Exception {
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_diamond).performClick();
        // The diamond row builds its URL from the stored user id and shows its own title.
        WebViewActivity diamonds = next(home, WebViewActivity.class);
        assertEquals("http://interf.app.example/doIntegralNum?bepUserId=" + PrefManager.getInstance().getUserId(),
                loadedUrl(diamonds));
        assertEquals(home.getString(R.string.my_diamond_title), titleOf(diamonds));

        // For type 2 the webUrl extra is ignored and the agreement page is loaded instead.
        Intent agreement = new Intent(home, WebViewActivity.class).putExtra("type", "2").putExtra("webUrl", "x");
        WebViewActivity page = launch(WebViewActivity.class, agreement);
        assertEquals("http://interf.example/ysxy.jsp", loadedUrl(page));
        assertEquals(home.getString(R.string.user_agreement), titleOf(page));

        // With the stored user cleared, type 4 loads webUrl exactly as given.
        PrefManager.getInstance().saveUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null);
        Intent campaign = new Intent(home, WebViewActivity.class).putExtra("type", "4").putExtra("webUrl", "http://h/p?a=1");
        assertEquals("http://h/p?a=1", loadedUrl(launch(WebViewActivity.class, campaign)));
    }

    private static String loadedUrl(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String titleOf(Activity activity) {
        // The title is the second child of the title bar, after the back button.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.bar_title)).getChildAt(1)).getText().toString();
    }
}
