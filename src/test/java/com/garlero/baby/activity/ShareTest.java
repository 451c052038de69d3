/*
 * Tests the sharing flows under Robolectric, checking the latest toast and the article's share
 * count in store().dump(). Helpers register the WeChat package with the shadow package manager,
 * save an article through TaskCommand as the signed-in user, and read its shareNum back. Each test
 * publishes a video, reaches a share row from the detail page, Home's recommend list or an intent
 * handed to Home, clicks it, then expects the share_success toast and a count of 1. Without the
 * package the toast is no_weixin and the count stays 0. installWeChat and loginNewUser must run
 * before publish, because publish takes the user id from PrefManager.
 */
package com.garlero.baby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.HomeItem;
import com.garlero.baby.vo.SaveVideoData;
import com.garlero.baby.widget.PersonalMoreDialog;
import com.google.gson.JsonElement;
import com.hl.ui.refresh.PullToRefreshVideoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sharing jobs: a video shared to WeChat from the detail page and from a list, and the video
 * just published shared from Home, and a web page's share call.
 */
public class ShareTest extends AppTestCase {

    /**
     * Registers a PackageInfo carrying only the package name, so the app sees WeChat as installed;
     * tests that skip this call take the no_weixin path instead.
     */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Publishes a video as the logged-in user, the way the publish screen saves it. */
    private static SaveVideoData publish(String content) throws Exception {
        // The author id is read from PrefManager, so a user must already be logged in; the video
        // and cover names and uploadType "1" are passed as they stand, and the returnObj of the
        // saveArticle response is returned.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", PrefManager.getInstance().getUserId());
        params.put("content", content);
        params.put("videoId", "video.mp4");
        params.put("coverUrl", "cover.png");
        params.put("uploadType", "1");
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication()).saveArticle(params).getReturnObj();
    }

    /**
     * Scans the dump's articles array for a matching id string and returns its shareNum; an
     * unknown id throws, so a wrong id fails the test instead of reading as 0.
     */
    private static int shareNum(String articleId) {
        for (JsonElement a : store().dump().getAsJsonArray("articles")) {
            if (articleId.equals(a.getAsJsonObject().get("id").getAsString())) {
                return a.getAsJsonObject().get("shareNum").getAsInt();
            }
        }
        throw new AssertionError("no article " + articleId);
    }

    /** Opens the detail page's more menu once the video has loaded. */
    private static PersonalMoreDialog detailMenu(String articleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("bepArticleId", articleId);
        VideoDetailActivity detail = launch(VideoDetailActivity.class, intent);
        // The third child of the title bar holds the actions, and the first of those is the button
        // that opens the more menu.
        ViewGroup bar = detail.findViewById(R.id.bar_title);
        ViewGroup actions = (ViewGroup) bar.getChildAt(2);
        // The click sits inside the condition, so each check clicks again until the latest dialog
        // is a PersonalMoreDialog; clicks made before the video has loaded simply open nothing.
        waitFor(() -> {
            actions.getChildAt(0).performClick();
            return ShadowDialog.getLatestDialog() instanceof PersonalMoreDialog;
        });
        return (PersonalMoreDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailPageSharesToAFriendAndCountsIt() throws Exception {
        installWeChat();
        loginNewUser();
        String id = publish("宝宝第一次走路").getBepArticleId();
        detailMenu(id).findViewById(R.id.tv_wx_friend).performClick();
        // The toast is asserted at once, while the stored count is only waited for on the next
        // line.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> shareNum(id) == 1);
    }

    /** Opens the more menu of the recommend list's row for {@code articleId} on Home. */
    private static Dialog recommendMenu(HomeActivity home, String articleId) throws Exception {
        // Waits until the adapter exists and has at least one row, because the list loads after
        // Home starts.
        ListView list = ((PullToRefreshVideoListView) home.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = 0;
        // Walks rows from 0, skipping any item that is not a HomeItem and any HomeItem for another
        // article, and stops at the first row for the published one.
        while (!(list.getAdapter().getItem(row) instanceof HomeItem)
                || !articleId.equals(((HomeItem) list.getAdapter().getItem(row)).getBepArticleId())) {
            row++;
        }
        // getView with a null convertView builds a fresh row for that position, and clicking its
        // more button shows the menu that is read back as the latest dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_video_more_action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recommendListSharesToMoments() throws Exception {
        installWeChat();
        loginNewUser();
        String id = publish("宝宝第一次走路").getBepArticleId();
        HomeActivity home = launch(HomeActivity.class, null);
        recommendMenu(home, id).findViewById(R.id.tv_wx_group).performClick();
        assertEquals(home.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> shareNum(id) == 1);
    }

    @Test
    public void withoutWeChatNothingIsShared() throws Exception {
        // installWeChat is deliberately absent, so the menu path and the intent path must both
        // toast no_weixin.
        loginNewUser();
        SaveVideoData data = publish("宝宝第一次走路");
        // Built with a controller rather than launch so that newIntent can be sent to the same
        // activity later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        recommendMenu(home.get(), data.getBepArticleId()).findViewById(R.id.tv_wx_friend).performClick();
        assertEquals(home.get().getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());
        // Clearing the toast stops the next assertion from passing on the toast left by the menu
        // click.
        ShadowToast.reset();
        home.newIntent(new Intent(home.get(), HomeActivity.class).putExtra("platform", "weixinCircle").putExtra("shareData", data));
        assertEquals(home.get().getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());
        // The pause and the looper idle give any delayed count update a chance to land before the
        // count is checked to still be 0.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shareNum(data.getBepArticleId()));
    }

    @Test
    public void homeSharesTheVideoJustPublished() throws Exception {
        installWeChat();
        loginNewUser();
        // Publishes with empty content, so this share carries no text.
        SaveVideoData data = publish("");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent intent = new Intent(home.get(), HomeActivity.class).putExtra("platform", "weixin").putExtra("shareData", data);
        // Home receives "platform" and "shareData" through newIntent and shares straight away; the
        // toast is read immediately afterwards.
        home.newIntent(intent);
        assertEquals(home.get().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> shareNum(data.getBepArticleId()) == 1);
    }

    @Test
    public void webPageShareCallOffersWeChatAndShares() throws Exception {
        installWeChat();
        // Opens the web screen with type "4" and a page URL, the way a campaign page is opened.
        Intent campaign = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", "4").putExtra("webUrl", "http://h/p?a=1");
        WebViewActivity web = launch(WebViewActivity.class, campaign);
        // The bridge object is fetched from the shadow WebView by the name the page calls it by,
        // "bepJsToAndroid".
        WebViewActivity.GetJavaScripte bridge = (WebViewActivity.GetJavaScripte)
                shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("bepJsToAndroid");
        // Calls the share method from a separate thread and joins it, then idles the main looper
        // so that work posted to the main thread runs and the menu appears.
        Thread page = new Thread(() -> bridge.jsShareActivityVideo("活动", "快来", "http://h/p", "http://h/i.png"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The report row stays hidden in the menu offered for a web page share.
        assertFalse(menu.findViewById(R.id.tv_report).isShown());
        menu.findViewById(R.id.tv_wx_group).performClick();
        assertEquals(web.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
