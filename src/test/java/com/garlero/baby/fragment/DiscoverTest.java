/*
 * Drives the discovery screens end to end under Robolectric: each test registers users and
 * publishes videos through the shared helpers, launches HomeActivity or TopicVideoListActivity,
 * waits for the lists to fill, then clicks rows, spans, banners or title buttons and checks the
 * Intent each click starts. It reuses HomeFeedTest's static publish, feed, rowView and rows
 * helpers, so changes there affect both classes. Started intents are taken off a queue one at a
 * time, so the assertions must follow the same order as the clicks.
 */
package com.garlero.baby.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.R;
import com.garlero.baby.activity.HomeActivity;
import com.garlero.baby.activity.InvitationFriendActivity;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.activity.WebViewActivity;
import com.garlero.baby.utils.DeviceUuidFactory;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.LoginResponseData;
import com.hl.ui.refresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.garlero.baby.fragment.HomeFeedTest.feed;
import static com.garlero.baby.fragment.HomeFeedTest.publish;
import static com.garlero.baby.fragment.HomeFeedTest.rowView;
import static com.garlero.baby.fragment.HomeFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovery through its screens: the Discover tab (banners, hot babies, hot topics), a topic's
 * videos, and the square and campaign pages, which nothing in the app attaches (hosted here in
 * HomeActivity's content frame).
 */
public class DiscoverTest extends AppTestCase {

    /**
     * JUnit runs this before every test method, so each test calls freshServer() before doing its
     * own setup.
     */
    @Before
    public void emptyServer() throws Exception {
        freshServer();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // the queue is empty, so a second call after one click throws a NullPointerException on
        // getComponent instead of failing the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void discoverOpensBannerLinksFollowsHotBabiesAndOpensHotTopics() throws Exception {
        // The star publishes three videos, and two of them carry the same topic; the user logged
        // in afterwards is a different account, so the star can be offered as a hot baby to
        // follow.
        LoginResponseData star = registerUser(newPhone(), "abc123");
        // The first video's id is kept because the third thumbnail, iv3, is expected to open it.
        String oldest = publish(star, "第一天 #萌宝日常#");
        publish(star, "第二天 #萌宝日常#");
        publish(star, "第三天");
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.tv_tab_find).performClick();
        // The Discover views exist only after the tab click has been handled, so the lambda checks
        // for null before it reads the child count; one child means the star is the only hot baby.
        waitFor(() -> home.findViewById(R.id.lvHotBaby) != null
                && ((RecyclerView) home.findViewById(R.id.lvHotBaby)).getChildCount() == 1);
        RecyclerView babies = (RecyclerView) home.findViewById(R.id.lvHotBaby);

        // The banner widget holds its ViewPager as its first child.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.icv_ad)).getChildAt(0);
        // Three seconds of main-looper time lets the banner pager move on by itself; the test
        // expects it to be on item 1 by then, and it then clicks the pager's second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getCurrentItem());
        banners.getChildAt(1).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The banner's browser link is the server's growth page, with the device UUID, the Android
        // release and the device model added as query fields.
        assertEquals(TaskCommand.getServerUrl() + "page/growth?from=banner&idfa="
                + DeviceUuidFactory.getInstance(home).getDeviceUuid() + "&osver=" + android.os.Build.VERSION.RELEASE
                + "&devtype=" + android.os.Build.MODEL, browser.getDataString());

        View baby = babies.getChildAt(0);
        assertEquals(star.getNickname(), ((TextView) baby.findViewById(R.id.tvUserName)).getText().toString());
        baby.findViewById(R.id.iv_attention).performClick();
        // Both the new entry in the store's follows array and the attention_success toast are
        // polled with waitFor, because they come after the click has returned.
        waitFor(() -> store().dump().getAsJsonArray("follows").size() == 1
                && home.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        // Clicking the button again on a followed baby opens a confirmation dialog; its positive
        // button unfollows, which empties follows.
        babies.getChildAt(0).findViewById(R.id.iv_attention).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store().dump().getAsJsonArray("follows").size() == 0);
        // The row is read from babies again for each click, so each check uses whatever view holds
        // position 0 at that moment.
        babies.getChildAt(0).findViewById(R.id.ivUserIcon).performClick();
        assertEquals(star.getBepUserId(), started(home, UserCenterActivity.class).getStringExtra("oUserId"));
        babies.getChildAt(0).findViewById(R.id.iv3).performClick();
        assertEquals(oldest, started(home, VideoDetailActivity.class).getStringExtra("bepArticleId"));

        View topic = topicRow(home);
        assertEquals("#萌宝日常#", ((TextView) topic.findViewById(R.id.tvTopicName)).getText().toString());
        // Only two of the three videos carry this topic, so the count reads 2个视频.
        assertEquals("2个视频", ((TextView) topic.findViewById(R.id.tvTopicNum)).getText().toString());
        topic.findViewById(R.id.tvTopicName).performClick();
        assertEquals("#萌宝日常#", started(home, TopicVideoListActivity.class).getStringExtra("topic"));
    }

    /** The first hot-topic row under the Discover header. */
    private static View topicRow(HomeActivity home) {
        // Position 0 of this list is the Discover header, so the first hot topic sits at adapter
        // position 1.
        ListView list = ((PullToRefreshBase<ListView>) home.findViewById(R.id.lv_funs)).getRefreshableView();
        return rowView(list, 1);
    }

    @Test
    public void topicSpanInAFeedRowOpensThatTopicsVideos() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        // Two of the three videos share the topic, and the one without it must not show up in the
        // topic's list.
        publish(author, "去公园 #亲子时光# 玩");
        publish(author, "不在话题里");
        publish(author, "在家 #亲子时光#");
        HomeActivity home = launch(HomeActivity.class, null);
        // The recommended feed is newest first, so row 0 is 在家 #亲子时光#, and the test clicks the
        // first clickable span in that row's text.
        TextView info = (TextView) rowView(feed(home, "tag_recommend"), 0).findViewById(R.id.tv_video_info);
        ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);

        TopicVideoListActivity topic = next(home, TopicVideoListActivity.class);
        // The second child of the title action bar shows the topic name.
        assertEquals("#亲子时光#", ((TextView) topic.getTitleActionBar().getChildAt(1)).getText().toString());
        final ListView videos = ((PullToRefreshBase<ListView>) topic.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
        // Exactly the two tagged videos are expected, newest first: 在家 in row 0 and 去公园 in row 1.
        waitFor(() -> videos.getAdapter() != null && rows(videos).size() == 2);
        assertEquals("在家 #亲子时光#", text(rowView(videos, 0), R.id.tv_video_info));
        assertEquals("去公园 #亲子时光# 玩", rows(videos).get(1).getContent());
    }

    @Test
    public void topicWithoutVideosShowsItsNotice() throws Exception {
        // This test publishes nothing, so the topic has no videos and the screen is expected to
        // show no_topic_video.
        final TopicVideoListActivity topic = launch(TopicVideoListActivity.class,
                new Intent().putExtra("topic", "#宝宝的第一次#"));
        waitFor(() -> topic.findViewById(R.id.tv_empty_notice) != null && topic.getString(R.string.no_topic_video)
                .equals(((TextView) topic.findViewById(R.id.tv_empty_notice)).getText().toString()));
    }

    /** Puts a fragment in HomeActivity's content frame, as a host activity would. */
    private static HomeActivity host(Fragment fragment) {
        HomeActivity home = launch(HomeActivity.class, null);
        // commitNow attaches the fragment synchronously, so the caller can look up its views as
        // soon as host returns.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        return home;
    }

    @Test
    public void squareListsHotTopicsUsersAndBannersAndOpensThem() throws Exception {
        LoginResponseData star = registerUser(newPhone(), "abc123");
        publish(star, "广场上的 #萌宝日常#");
        SquareFragment square = new SquareFragment();
        HomeActivity home = host(square);
        final AbsListView topics = (AbsListView) home.findViewById(R.id.gvHotTopic);
        // One published video with one topic gives one hot topic and one hot user, the star.
        waitFor(() -> topics.getAdapter().getCount() == 1);
        AbsListView users = (AbsListView) home.findViewById(R.id.gvHotUser);
        assertEquals(1, users.getAdapter().getCount());

        topics.performItemClick(null, 0, 0);
        assertEquals("#萌宝日常#", started(home, TopicVideoListActivity.class).getStringExtra("topic"));
        users.performItemClick(null, 0, 0);
        assertEquals(star.getBepUserId(), started(home, UserCenterActivity.class).getStringExtra("oUserId"));
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.icv_ad)).getChildAt(0)).getChildAt(0).performClick();
        Intent web = started(home, WebViewActivity.class);
        // The square banner opens WebViewActivity with the server's square page as webUrl and a
        // type extra of "1".
        assertEquals(TaskCommand.getServerUrl() + "page/square?from=banner", web.getStringExtra("webUrl"));
        assertEquals("1", web.getStringExtra("type"));

        ((ViewGroup) square.getTitleBar().getChildAt(2)).getChildAt(0).performClick();
        // For a guest, the button in the title bar's third child starts LoginActivity; after
        // loginNewUser, the same button opens InvitationFriendActivity.
        started(home, LoginActivity.class);
        loginNewUser();
        ((ViewGroup) square.getTitleBar().getChildAt(2)).getChildAt(0).performClick();
        started(home, InvitationFriendActivity.class);
    }

    @Test
    public void campaignsOpenTheOpenOneAfterLoginAndMarkTheEndedOne() throws Exception {
        // Nothing is published here; the assertions expect the first row to be an open campaign
        // and the second an ended one whose join label is disabled.
        HomeActivity home = host(new ActivityFragment());
        final ListView list = ((PullToRefreshBase<ListView>) home.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() >= 2);
        View open = rowView(list, 0);
        assertEquals("夏日萌宝大赛", text(open, R.id.tvActivityTitle));
        assertEquals("立即参与", text(open, R.id.tvActivityPart));
        View ended = rowView(list, 1);
        assertEquals("已过期", text(ended, R.id.tvActivityPart));
        assertFalse(ended.findViewById(R.id.tvActivityPart).isEnabled());

        // Joining the open campaign as a guest starts LoginActivity first; after login, the same
        // click opens the campaign page with a type extra of "4".
        rowView(list, 0).findViewById(R.id.tvActivityPart).performClick();
        started(home, LoginActivity.class);
        loginNewUser();
        rowView(list, 0).findViewById(R.id.tvActivityPart).performClick();
        Intent web = started(home, WebViewActivity.class);
        assertEquals(TaskCommand.getServerUrl() + "page/summer?from=activity", web.getStringExtra("webUrl"));
        assertEquals("4", web.getStringExtra("type"));
    }
}
