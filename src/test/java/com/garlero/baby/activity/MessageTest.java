/*
 * Exercises a user's message screens against data created through TaskCommand. TaskCommand acts as
 * the user whose info PrefManager last saved, which is why session() is switched before each
 * write. The @Before method gives "me" a child and a video, then has a second user, "fan", comment
 * twice, like the video and send a gift. fanRepliesToMyComment adds a reply thread for the tests
 * that need one. Both methods end by saving an all-null user, so every test picks its identity
 * itself. Tests then launch screens, wait for list adapters to fill, and check rows, unread
 * counters in PrefManager's cache and the next started intents.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.UnreadMsgNumResponseVo;
import com.hl.ui.refresh.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: unread badges, the message hub and the comment, reply, like, gift and notice lists, against
 * the server stand-in.
 */
public class MessageTest extends AppTestCase {

    /**
     * Kept so the login test can type my number into the login form.
     */
    private String phone;
    /**
     * The owner of the video and the reader of the messages.
     */
    private LoginResponseData me;
    /**
     * The second user, who leaves the comments, like, gift and reply.
     */
    private LoginResponseData fan;
    /**
     * The id of my video, which comment and like rows must open.
     */
    private String articleId;

    /** I have a child and a video; another user comments on it (text and voice), likes it and sends a gift. */
    @Before
    public void someoneReactsToMyVideo() throws Exception {
        TaskCommand tc = TaskCommand.getInstance(RuntimeEnvironment.getApplication());
        phone = newPhone();
        me = registerUser(phone, "abc123");
        // saveChild and saveArticle must run as me, so my session is saved first.
        session(me);
        assertEquals(2000, tc.saveChild(me.getBepUserId(), "豆豆", "1", "2023-05-01").getCode());
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("bepUserId", me.getBepUserId());
        p.put("checkUserToken", me.getCheckUserToken());
        p.put("videoId", "video/walk.mp4");
        p.put("coverUrl", "cover/walk.png");
        p.put("content", "宝宝学走路");
        articleId = tc.saveArticle(p).getReturnObj().getBepArticleId();

        // loginNewUser leaves fan as the session, so the next four calls act as fan.
        fan = loginNewUser();
        // The last three arguments are voice path, voice length and parent comment id. All are
        // null here, so this is a plain text comment.
        assertEquals(2000, tc.articleComment(articleId, "好可爱", null, null, null).getCode());
        // The voice comment has empty text, a 5-second length and no parent.
        assertEquals(2000, tc.articleComment(articleId, "", "voice/hi.amr", "5", null).getCode());
        assertEquals(2000, tc.articleThumb(articleId, "0").getCode());
        assertEquals(2000, tc.sendGift(me.getBepUserId(), articleId, "3").getCode());
        // All thirteen user fields set to null clear the session, so no test starts logged in
        // unless it calls session().
        PrefManager.getInstance().saveUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /** On the fan's own video I comment, and the fan replies to me by voice; returns that video. */
    private String fanRepliesToMyComment() throws Exception {
        TaskCommand tc = TaskCommand.getInstance(RuntimeEnvironment.getApplication());
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("bepUserId", fan.getBepUserId());
        p.put("checkUserToken", fan.getCheckUserToken());
        p.put("videoId", "video/run.mp4");
        p.put("coverUrl", "cover/run.png");
        p.put("content", "宝宝会跑了");
        // This video belongs to fan, so replies on it are separate from the comments on my video.
        String video = tc.saveArticle(p).getReturnObj().getBepArticleId();
        session(me);
        tc.articleComment(video, "真棒", null, null, null);
        // My comment is the only one on the new video, so the first entry of page 1 is its id.
        String mine = tc.findCommentList(video, 1, 10).getReturnObj().getList().get(0).getBepArticleCommentId();
        session(fan);
        // Passing my comment's id as the last argument turns fan's voice comment into a reply to
        // me.
        assertEquals(2000, tc.articleComment(video, "", "voice/thanks.amr", "3", mine).getCode());
        PrefManager.getInstance().saveUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null);
        return video;
    }

    @Test
    public void loginCachesUnreadCountsAndTheCommentListClearsItsOwn() throws Exception {
        fanRepliesToMyComment();
        final PhoneLoginActivity login = launch(PhoneLoginActivity.class, null);
        ((TextView) login.findViewById(R.id.etUserName)).setText(phone);
        ((TextView) login.findViewById(R.id.etPsd)).setText("abc123");
        // the login and then the unread counts are fetched one at a time: Home waits for the counts
        final List<Runnable> held = new ArrayList<Runnable>();
        // Each AsyncTask's runnable is queued in held instead of being run, so the test decides
        // when each fetch happens.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        login.findViewById(R.id.tvLogin).performClick();
        // The first queued task is the login. Idling delivers its result on the main thread.
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent in place; at this point no screen may have been started.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The normal executor is put back for the tasks started later, before the held count fetch
        // is run.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the text and the voice comment count, hence 2. The reply, like and gift count 1
        // each.
        assertEquals(2, PrefManager.getInstance().getCacheInt("key_of_msg_comment_num"));
        assertEquals(1, PrefManager.getInstance().getCacheInt("key_of_msg_reply_num"));
        assertEquals(1, PrefManager.getInstance().getCacheInt("key_of_msg_zan_num"));
        assertEquals(1, PrefManager.getInstance().getCacheInt("key_of_msg_gift_num"));

        HomeActivity home = next(login, HomeActivity.class);
        // The home badge reads the cached counts, which are all non-zero.
        assertEquals(View.VISIBLE, home.iv_new_msg.getVisibility());
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View mine = home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
        // The mine page fills its counts after it is shown, so the test waits for the gift count
        // before checking its badge.
        waitFor(() -> "1".equals(text(mine, R.id.tv_gift_num)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_new_msg).getVisibility());

        mine.findViewById(R.id.ll_mine_news).performClick();
        MyMessageActivity hub = next(home, MyMessageActivity.class);
        assertEquals("2", text(hub, R.id.tv_msg_comment_num));
        assertEquals("1", text(hub, R.id.tv_msg_reply_num));
        assertEquals("1", text(hub, R.id.tv_msg_zan_num));
        assertEquals("1", text(hub, R.id.tv_msg_gift_num));
        hub.findViewById(R.id.ll_msg_comment).performClick();
        next(hub, MsgCommentActivity.class);
        // Opening the comment list clears its counter only after its load, hence the wait.
        waitFor(() -> PrefManager.getInstance().getCacheInt("key_of_msg_comment_num") == 0);
        hub.findViewById(R.id.ll_msg_reply).performClick();
        next(hub, MsgCommentActivity.class);
        waitFor(() -> PrefManager.getInstance().getCacheInt("key_of_msg_reply_num") == 0);
        // Likes are shown by MyMessageActivity itself, and opening them clears the counter at
        // once, without a wait.
        hub.findViewById(R.id.ll_msg_zan).performClick();
        next(hub, MyMessageActivity.class);
        assertEquals(0, PrefManager.getInstance().getCacheInt("key_of_msg_zan_num"));

        // Pausing and resuming home makes it read the counters again on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, home.iv_new_msg.getVisibility());
        // the server counts them read once listed
        assertEquals(0, TaskCommand.getInstance(home).findUnreadMsgNum().getReturnObj().getNoCommentNum());
    }

    @Test
    public void myMessagesOpensEachKind() throws Exception {
        session(me);
        MyMessageActivity hub = launch(MyMessageActivity.class, null);
        // These are parallel arrays: tapping entries[i] must open screens[i] with msgType
        // types[i]. Likes and invites reuse MyMessageActivity and are told apart only by msgType.
        int[] entries = {R.id.ll_msg_comment, R.id.ll_msg_zan, R.id.ll_msg_gift, R.id.ll_msg_news, R.id.ll_msg_invite};
        Class<?>[] screens = {MsgCommentActivity.class, MyMessageActivity.class, MsgGiftActivity.class,
                MsgNewsActivity.class, MyMessageActivity.class};
        String[] types = {null, "zan", null, null, "invite"};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            @SuppressWarnings("unchecked")
            Class<BaseActivity> screen = (Class<BaseActivity>) screens[i];
            assertEquals(types[i], next(hub, screen).getIntent().getStringExtra("msgType"));
        }
    }

    @Test
    public void commentsOnMyVideoListPlayTheVoiceAndOpenVideoAndUser() throws Exception {
        session(me);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer the app creates is recorded, so the one made by the tap can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MsgCommentActivity screen = launch(MsgCommentActivity.class, null);
        final ListView list = list(screen);
        // The adapter count includes header and footer views, so it is only a lower bound; the
        // reply test subtracts them to get exact rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The voice comment was posted last, and it comes first in the list.
        View voice = row(list, 0);
        View text = row(list, 1);
        assertEquals("好可爱", text(text, R.id.tv_content));
        assertEquals(View.GONE, text.findViewById(R.id.rl_voice).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rl_voice).getVisibility());
        // The voice length is shown as seconds followed by a double quote mark.
        assertEquals("5\"", text(voice, R.id.tv_voice_time));

        // The app plays a voice from the server URL plus "media/" plus the stored path.
        // Registering it with a 5000 ms length and no preparation delay lets the shadow player
        // prepare and start.
        String voiceUrl = TaskCommand.getServerUrl() + "media/voice/hi.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        voice.findViewById(R.id.iv_play_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(voiceUrl), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // The arguments are view, position and id; position 1 is the text comment row, which opens
        // my video.
        list.performItemClick(text, 1, 1);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(articleId, video.getStringExtra("bepArticleId"));
        // The avatar opens the commenter's user page, passing fan's id as oUserId.
        text.findViewById(R.id.iv_user_headicon).performClick();
        assertEquals(fan.getBepUserId(), next(screen, UserCenterActivity.class).getIntent().getStringExtra("oUserId"));
    }

    @Test
    public void repliesToMyCommentsPlayTheVoiceAndOpenVideoAndUser() throws Exception {
        String video = fanRepliesToMyComment();
        session(me);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The "reply" extra switches the same screen from comments on my videos to replies to my
        // comments.
        MsgCommentActivity screen = launch(MsgCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgCommentActivity.class).putExtra("reply", true));
        final ListView list = list(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        // Headers and footers are subtracted, so exactly one reply row must exist.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View reply = row(list, 0);
        assertEquals("3\"", text(reply, R.id.tv_voice_time));

        String voiceUrl = TaskCommand.getServerUrl() + "media/voice/thanks.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        reply.findViewById(R.id.iv_play_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(voiceUrl), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // A reply row opens the video it was left on, which is fan's video, not articleId.
        list.performItemClick(reply, 0, 0);
        assertEquals(video, next(screen, VideoDetailActivity.class).getIntent().getStringExtra("bepArticleId"));
        reply.findViewById(R.id.iv_user_headicon).performClick();
        assertEquals(fan.getBepUserId(), next(screen, UserCenterActivity.class).getIntent().getStringExtra("oUserId"));
    }

    @Test
    public void likesOfMyVideoOpenTheVideo() throws Exception {
        session(me);
        MyMessageActivity screen = launch(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("msgType", "zan"));
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = list(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        View like = row(list, 0);
        assertEquals(fan.getNickname(), text(like, R.id.tv_user_name));
        assertEquals("宝宝学走路", text(like, R.id.tv_describe));
        list.performItemClick(like, 0, 0);
        assertEquals(articleId, next(screen, VideoDetailActivity.class).getIntent().getStringExtra("bepArticleId"));
        // Listing likes must also mark them read on the server.
        assertEquals(0, unread().getNoThumbNum());
    }

    @Test
    public void giftsFromMinePageShowTheGiftAndClearTheCount() throws Exception {
        session(me);
        // A gift count is seeded in the cache so the mine page shows "1" before the gift list is
        // opened.
        PrefManager.getInstance().putCacheInt("key_of_msg_gift_num", 1);
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View mine = home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
        waitFor(() -> "1".equals(text(mine, R.id.tv_gift_num)));
        mine.findViewById(R.id.ll_gift).performClick();
        MsgGiftActivity screen = next(home, MsgGiftActivity.class);
        // The gift screen is opened for my own id under the beUserId extra.
        assertEquals(me.getBepUserId(), screen.getIntent().getStringExtra("beUserId"));
        final ListView list = list(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        assertEquals("送给你一个棒棒糖", text(row(list, 0), R.id.tv_content));
        // Opening the gift list clears the cached count and the server's count.
        assertEquals(0, PrefManager.getInstance().getCacheInt("key_of_msg_gift_num"));
        assertEquals(0, unread().getNoGiftNum());
    }

    @Test
    public void aNoticeWithALinkOpensTheWebPage() throws Exception {
        session(me);
        // A notice count is seeded so the test can see the notice list clear it.
        PrefManager.getInstance().putCacheInt("key_of_msg_news_num", 2);
        MsgNewsActivity screen = launch(MsgNewsActivity.class, null);
        final ListView list = list(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("夏日萌宝大赛开始啦，快来参加吧", text(row(list, 0), R.id.tv_content));
        assertEquals(0, PrefManager.getInstance().getCacheInt("key_of_msg_news_num"));
        list.performItemClick(row(list, 1), 1, 1);
        // The second notice has no link, so tapping it starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(row(list, 0), 0, 0);
        WebViewActivity web = next(screen, WebViewActivity.class);
        // Type "3" opens the web screen for a notice. The loaded URL is the notice link with the
        // viewer's bepUserId appended.
        assertEquals("3", web.getIntent().getStringExtra("type"));
        assertEquals(TaskCommand.getServerUrl() + "page/summer?from=notice&bepUserId=" + me.getBepUserId(),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Reads unread counts as whoever is the current session.
     */
    private static UnreadMsgNumResponseVo unread() throws Exception {
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication()).findUnreadMsgNum().getReturnObj();
    }

    /**
     * Saves every field of a login response through PrefManager, which makes that user the current
     * session for screens and TaskCommand calls.
     */
    private static void session(LoginResponseData d) {
        PrefManager.getInstance().saveUserInfo(d.getBepUserId(), d.getLoginMobile(), d.getIconUrl(), d.getNickname(),
                d.getUserSex(), d.getBepChildId(), d.getIsComment(), d.getIsThumb(), d.getIsPrivateMessage(),
                d.getIsNotice(), d.getShowUserId(), d.getCheckUserToken(), d.getBirthday());
    }

    /**
     * Each message screen holds its list inside the pull-to-refresh view with the id
     * mPullToRefreshView; the inner ListView is returned.
     */
    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
    }
}

