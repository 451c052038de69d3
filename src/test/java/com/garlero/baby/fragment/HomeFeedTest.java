/*
 * Exercises HomeActivity's feeds under Robolectric: videos are published through the app's own
 * TaskCommand.saveArticle, HomeActivity is launched, and the helpers wait for HomeFragment's child
 * tabs to load before they read row models from the wrapped HomeDataListAdapter. Scrolling is
 * simulated with setSelection or scrollListBy, followed by a direct call to the list's scroll
 * listener, which drives paging and inline playback. Playback uses ShadowMediaPlayer with media
 * info registered per URL, and the network type is set on the ConnectivityManager shadow before
 * launch. The static helpers are also used by DiscoverTest.
 */
package com.garlero.baby.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.FullScreenVideoActivity;
import com.garlero.baby.activity.HomeActivity;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.adapter.HomeDataListAdapter;
import com.garlero.baby.utils.DeviceUuidFactory;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.HomeItem;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.hl.ui.refresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feeds through HomeActivity's tabs: the recommended feed and its detail results, inline
 * play, the followed users' feed, empty feeds and the advertisers' links.
 */
public class HomeFeedTest extends AppTestCase {

    /**
     * JUnit runs this before every test method, so each test calls freshServer() before publishing
     * anything.
     */
    @Before
    public void emptyServer() throws Exception {
        freshServer();
    }

    /** Publishes a video the way PublishVideoActivity saves it. */
    static String publish(LoginResponseData u, String content) throws Exception {
        // Builds the same parameter map that saveArticle takes and returns the new article's id;
        // videoId and coverUrl are built from the content's hashCode, so videos with different
        // text normally get different file names.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", u.getBepUserId());
        params.put("bepChildId", u.getBepChildId());
        params.put("content", content);
        params.put("videoId", "v" + content.hashCode() + ".mp4");
        params.put("coverUrl", "c" + content.hashCode() + ".png");
        params.put("uploadType", "1");
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication()).saveArticle(params).getReturnObj()
                .getBepArticleId();
    }

    /** The list of one of HomeFragment's tabs, once its first page has arrived. */
    static ListView feed(HomeActivity home, String tag) throws Exception {
        // HomeFragment is registered under tag_home, and each tab is one of its child fragments
        // under its own tag; the tabs appear only after launch, hence the first wait.
        final Fragment homeFragment = home.getSupportFragmentManager().findFragmentByTag("tag_home");
        waitFor(() -> homeFragment.getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment tab = homeFragment.getChildFragmentManager().findFragmentByTag(tag);
        final ListView list = ((PullToRefreshBase<ListView>) tab.getView().findViewById(R.id.mPullToRefreshView))
                .getRefreshableView();
        // Returns only once an adapter is set and at least one row has arrived, so calling feed on
        // a tab whose feed stays empty never satisfies this wait.
        waitFor(() -> list.getAdapter() != null && !rows(list).isEmpty());
        return list;
    }

    static List<HomeItem> rows(ListView list) {
        List<HomeItem> out = new ArrayList<HomeItem>();
        // The ListView wraps the feed adapter in a HeaderViewListAdapter, so rows unwraps it and
        // collects every HomeItem, ad rows included.
        HomeDataListAdapter adapter = (HomeDataListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getHomeItem(i));
        }
        return out;
    }

    /** The row view at an adapter position, scrolled to the top. */
    static View rowView(ListView list, int position) {
        // setSelection puts the position at the top, idling lets the layout run, and the child
        // index is the offset from the first visible position; for position 3 with first visible
        // position 3, that is child 0.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Flings the list to its end and lets it come to rest there. */
    static void scrollToEnd(ListView list) {
        // Selecting the second-to-last position and then scrolling 10000 px pushes the list to its
        // end, as a fling would.
        rowView(list, list.getCount() - 2);
        list.scrollListBy(10000);
        scrollStops(list);
    }

    /** The list comes to rest, as after a fling. */
    static void scrollStops(ListView list) {
        // The listener is read by reflection from AbsListView's private mOnScrollListener and
        // called directly, which delivers the onScroll and idle callbacks that the feed acts on
        // after a real fling.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        // The idle state comes after onScroll, so the listener already knows the final visible
        // range when it is told that scrolling stopped.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void recommendedFeedPagesThroughPublishedVideosAndAds() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        // Twenty-one videos fill more than one page. The first load holds 21 rows with an ad at
        // row 3, so it holds the 20 newest videos; paging then adds the oldest video and a second
        // ad, giving 23 rows.
        for (int i = 1; i <= 21; i++) {
            publish(author, "第" + i + "个视频");
        }
        HomeActivity home = launch(HomeActivity.class, null);
        final ListView list = feed(home, "tag_recommend");
        assertEquals(21, rows(list).size());
        assertEquals("第21个视频", text(rowView(list, 0), R.id.tv_video_info));
        assertEquals(author.getNickname(), text(rowView(list, 0), R.id.tv_user_name));
        assertEquals("宝宝辅食机", text(rowView(list, 3), R.id.tv_ad_name));
        // The first ad's button reads 详情, and the ad added by paging is expected to read 点击下载.
        assertEquals("详情", text(rowView(list, 3), R.id.tv_download));

        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 23);
        assertEquals("第1个视频", rows(list).get(21).getContent());
        assertEquals("点击下载", text(rowView(list, 22), R.id.tv_download));

        publish(author, "刷新后的视频");
        ((PullToRefreshBase<?>) home.findViewById(R.id.mPullToRefreshView)).doPullRefreshing(false, 0);
        waitFor(() -> "刷新后的视频".equals(rows(list).get(0).getContent()));
        // A pull refresh reloads from the first page: the new video is on top and there are 21
        // rows again instead of 23 plus one.
        assertEquals(21, rows(list).size());
    }

    @Test
    public void detailResultUpdatesTheLikedRowAndDropsTheDeletedOne() throws Exception {
        // The logged-in user's video is published first, so it is row 1, and the other user's
        // newer video is row 0.
        LoginResponseData me = loginNewUser();
        publish(me, "我的视频");
        publish(registerUser(newPhone(), "abc123"), "别人的视频");
        HomeActivity home = launch(HomeActivity.class, null);
        final ListView list = feed(home, "tag_recommend");

        VideoDetailActivity detail = openRow(home, list, 0);
        // Liking on the detail screen sets result code 101; once back() delivers it, HomeActivity
        // is expected to show a like count of 1 in row 0.
        detail.findViewById(R.id.iv_zan2).performClick();
        waitFor(() -> shadowOf(detail).getResultCode() == 101);
        back(home, detail);
        assertEquals("1", text(rowView(list, 0), R.id.tv_video_zan_num));

        VideoDetailActivity mine = openRow(home, list, 1);
        ((ViewGroup) mine.getTitleActionBar().getChildAt(2)).getChildAt(0).performClick();
        // The menu's delete entry opens a confirmation dialog, and its positive button deletes the
        // video, after which the detail screen finishes itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(mine::isFinishing);
        back(home, mine);
        // Two rows remain: the other user's video and, after it, an item whose videoType is 4
        // rather than the deleted video.
        assertEquals(2, rows(list).size());
        assertEquals("别人的视频", rows(list).get(0).getContent());
        assertEquals(4, rows(list).get(1).getVideoType());
    }

    private static VideoDetailActivity openRow(HomeActivity home, ListView list, int position) throws Exception {
        // The position is passed as both the item position and the id.
        list.performItemClick(rowView(list, position), position, position);
        final VideoDetailActivity detail = next(home, VideoDetailActivity.class);
        // The row's article id has to arrive in the bepArticleId extra.
        assertEquals(rows(list).get(position).getBepArticleId(), detail.getIntent().getStringExtra("bepArticleId"));
        // Waits until the activity's private videoDetail field is set, so the detail has loaded
        // before the caller clicks its buttons.
        waitFor(() -> ReflectionHelpers.getField(detail, "videoDetail") != null);
        return detail;
    }

    /** Hands the detail screen's result to the feed that opened it. */
    private static void back(HomeActivity home, VideoDetailActivity detail) {
        // receiveResult looks up the request code that home used for the detail's start intent and
        // calls home's onActivityResult with the detail's result code and data.
        shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void emptyFeedsShowTheirNotices() throws Exception {
        // A fresh logged-in user is used because the attention tab sends guests to login, as the
        // followed-feed test shows.
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        // emptyNotice returns null until the tab exists and its notice is visible, so the wait
        // simply polls until the right text appears.
        waitFor(() -> home.getString(R.string.no_recomment_video).equals(emptyNotice(home, "tag_recommend")));
        home.findViewById(R.id.tv_tab_attention).performClick();
        waitFor(() -> home.getString(R.string.no_atten_baby).equals(emptyNotice(home, "tag_attention")));
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewWhichRetries() throws Exception {
        publish(registerUser(newPhone(), "abc123"), "断网后能看到");
        String up = TaskCommand.getServerUrl();
        // Starting a server on port 0 and stopping it at once leaves an address that nothing
        // listens on; setting baby.server to it makes the launch's first load fail.
        StubServer down = StubServer.start(0);
        down.stop();
        System.setProperty("baby.server", down.getBaseUrl());
        HomeActivity home = launch(HomeActivity.class, null);
        final Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tag_home").getChildFragmentManager()
                .findFragmentByTag("tag_recommend");
        final View error = tab.getView().findViewById(R.id.layout_error_view);
        waitFor(error::isShown);

        // The working address is restored before the error view is tapped, and that tap retries
        // the load; feed then waits for the rows to arrive.
        System.setProperty("baby.server", up);
        error.performClick();
        ListView list = feed(home, "tag_recommend");
        assertFalse(error.isShown());
        assertEquals("断网后能看到", rows(list).get(0).getContent());
    }

    private static String emptyNotice(HomeActivity home, String tag) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tag_home").getChildFragmentManager()
                .findFragmentByTag(tag);
        // The tab can still be missing while the activity is starting up, so a missing tab or a
        // hidden notice both give null.
        View notice = tab == null ? null : tab.getView().findViewById(R.id.tv_empty_notice);
        return notice != null && notice.isShown() ? ((TextView) notice).getText().toString() : null;
    }

    /** Two published videos on wifi, the home screen open on them and given time to auto-play. */
    private HomeActivity twoVideosOnWifi() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        publish(author, "第一个");
        publish(author, "第二个");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected wifi before launch, because these tests expect
        // auto-play to depend on the network type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = launch(HomeActivity.class, null);
        ListView list = feed(home, "tag_recommend");
        for (int i = 0; i < 2; i++) {
            // Registers 8000 ms media info for each row's video URL, so ShadowMediaPlayer has info
            // for the sources the inline player opens.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows(list).get(i).getVideoUrl()),
                    new ShadowMediaPlayer.MediaInfo(8000, 0));
        }
        // The tests give auto-play 2500 ms of main-looper time to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return home;
    }

    @Test
    public void inlinePlayerAutoPlaysOnWifiMovesBetweenRowsPausesOffScreenAndGoesFullScreen() throws Exception {
        HomeActivity home = twoVideosOnWifi();
        ListView list = feed(home, "tag_recommend");
        VideoPlayTextureView player = player(rowView(list, 0));
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(rows(list).get(0).getVideoUrl()),
                ((ShadowMediaPlayer) Shadow.extract(player.getMediaPlayer())).getDataSource());

        // Tapping row 1's video frame moves the same player view into that row, out of row 0, and
        // it keeps playing.
        rowView(list, 1).findViewById(R.id.frameLayout_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, player(rowView(list, 1)));
        assertNull(player(rowView(list, 0)));
        assertTrue(player.isPlaying());

        rowView(list, 1);
        // Scrolling back by the list height minus 30 px brings row 0 into view and pushes row 1
        // toward the bottom; the player pauses during the scroll but stays in row 1 until
        // scrolling stops, then moves to the top row and plays again.
        list.scrollListBy(30 - list.getHeight());
        assertFalse(player.isPlaying());
        assertEquals(1, list.getPositionForView(player));
        scrollStops(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, player(list.getChildAt(0)));
        assertTrue(player.isPlaying());

        ((Controller) child(player.getParent(), Controller.class)).getChildAt(4).performClick();
        // The controller's fifth child opens full screen with the URL of the video now playing,
        // row 0's, and the full-screen view is expected to start playing.
        FullScreenVideoActivity full = next(home, FullScreenVideoActivity.class);
        assertEquals(rows(list).get(0).getVideoUrl(), full.getIntent().getStringExtra("videoUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoPlayTextureView) full.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void theSecondRowPlaysWhenTheFirstStaysOnTopButMissesTheCentre() throws Exception {
        ListView list = feed(twoVideosOnWifi(), "tag_recommend");
        int[] location = new int[2];
        rowView(list, 0).getLocationOnScreen(location);
        // Row 0 stays first but ends 40 px above the screen centre, so the centre lies in row 1.
        list.setSelectionFromTop(0, Utils.getScreenHeight() / 2 - 40 - location[1] - list.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        scrollStops(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is still the first visible row, yet the player is expected in row 1.
        assertEquals(0, list.getFirstVisiblePosition());
        assertNull(player(list.getChildAt(0)));
        assertTrue(player(list.getChildAt(1)).isPlaying());
    }

    @Test
    public void offWifiTheWifiOnlySettingDecidesAutoPlay() throws Exception {
        publish(registerUser(newPhone(), "abc123"), "第一个");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Each pass sets the preference and then launches a new HomeActivity on mobile data: with
        // wifiOnly true nothing plays, and with false row 0 is expected to play.
        for (boolean wifiOnly : new boolean[]{true, false}) {
            PrefManager.getInstance().setWifiOnly(wifiOnly);
            ListView list = feed(launch(HomeActivity.class, null), "tag_recommend");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows(list).get(0).getVideoUrl()),
                    new ShadowMediaPlayer.MediaInfo(8000, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            VideoPlayTextureView player = player(rowView(list, 0));
            assertEquals(!wifiOnly, player != null && player.isPlaying());
        }
    }

    /** The player inside a row's video frame, or null. */
    private static VideoPlayTextureView player(View row) {
        return (VideoPlayTextureView) child(row.findViewById(R.id.frameLayout_video), VideoPlayTextureView.class);
    }

    private static View child(Object parent, Class<?> type) {
        // parent must be a ViewGroup; the loop returns the first direct child of the given type,
        // or null if there is none.
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followedFeedNeedsLoginThenShowsRecommendedUsersToFollowAndTheirVideos() throws Exception {
        HomeActivity guest = launch(HomeActivity.class, null);
        guest.findViewById(R.id.tv_tab_attention).performClick();
        // A guest tapping the attention tab is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        LoginResponseData author = registerUser(newPhone(), "abc123");
        String video = publish(author, "关注后能看到");
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.tv_tab_attention).performClick();
        final ListView list = feed(home, "tag_attention");
        // The new user follows nobody, so the tab shows one row, the author offered as a user to
        // follow.
        assertEquals(1, rows(list).size());
        View row = rowView(list, 0);
        assertEquals(author.getNickname(), text(row, R.id.tvUserName));

        row.findViewById(R.id.iv_attention).performClick();
        // Following adds one entry to follows and sets the row model's isFans to "1"; unfollowing
        // after the confirmation dialog sets both back.
        waitFor(() -> store().dump().getAsJsonArray("follows").size() == 1 && "1".equals(rows(list).get(0).getIsFans()));
        rowView(list, 0).findViewById(R.id.iv_attention).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store().dump().getAsJsonArray("follows").size() == 0 && "0".equals(rows(list).get(0).getIsFans()));
        // A third click follows again with no dialog, leaving isFans at "1".
        rowView(list, 0).findViewById(R.id.iv_attention).performClick();
        waitFor(() -> "1".equals(rows(list).get(0).getIsFans()));

        rowView(list, 0).findViewById(R.id.iv1).performClick();
        assertEquals(video, shadowOf(home).getNextStartedActivity().getStringExtra("bepArticleId"));
        rowView(list, 0).findViewById(R.id.ivUserIcon).performClick();
        Intent center = shadowOf(home).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(author.getBepUserId(), center.getStringExtra("oUserId"));

        ((PullToRefreshBase<?>) list.getParent().getParent()).doPullRefreshing(false, 0);
        // After a refresh there is still a single row, and its content is now the followed
        // author's video.
        waitFor(() -> "关注后能看到".equals(rows(list).get(0).getContent()));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void adLinkOpensTheBrowserWithTheDeviceFieldsUnlessEmpty() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        // Three videos put the ad at row 3.
        for (int i = 0; i < 3; i++) {
            publish(author, "视频" + i);
        }
        HomeActivity home = launch(HomeActivity.class, null);
        ListView list = feed(home, "tag_recommend");
        HomeItem ad = rows(list).get(3);
        rowView(list, 3).findViewById(R.id.tv_download).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The device UUID, OS release and device model are appended to the ad's URL as &-separated
        // fields.
        assertEquals(ad.getAdUrl() + "&idfa=" + DeviceUuidFactory.getInstance(home).getDeviceUuid()
                + "&osver=" + android.os.Build.VERSION.RELEASE + "&devtype=" + android.os.Build.MODEL,
                browser.getDataString());

        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // click is expected to show the install_the_browser toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rowView(list, 3).findViewById(R.id.tv_download).performClick();
        assertEquals(home.getString(R.string.install_the_browser), ShadowToast.getTextOfLatestToast());

        // Once the row model's adUrl is empty, the click starts nothing, even with activity checks
        // turned off.
        ad.setAdUrl("");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        rowView(list, 3).findViewById(R.id.tv_download).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
