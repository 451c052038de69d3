/*
 * Robolectric tests drive the video detail screen and the video lists around it. They check
 * liking, commenting, voice comments, gifts, the likers list, following, reporting, deleting and
 * full-screen playback. Each test seeds data through the app's TaskCommand as one or more users,
 * then switches the logged-in user with loginAs or loginNewUser. It then drives the screens by
 * clicking views and checks both the views and the rows read back through store().dump().
 * openFromFeed is the usual entry: it fills the home and request fields, and later steps use them
 * to hand the detail's result back to the home feed. Time moves in two ways: idle advances the
 * main looper's clock, while later sleeps on the real clock for the tap-rate checks.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.Constant;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hl.ui.refresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video detail and social jobs, from a row of the home feed: watch, like, comment, voice,
 * gifts, who liked, follow, report or delete, full screen.
 */
public class VideoDetailTest extends AppTestCase {

    /**
     * Path under the server URL where the player looks for the published video; playable is
     * registered with this exact URL so ShadowMediaPlayer knows the clip's duration.
     */
    private static final String VIDEO = "media/ad_video.mp4";

    /**
     * Set by openFromFeed and reused by later steps of the same test, such as reading the home
     * tabs again or delivering the detail's result.
     */
    private HomeActivity home;
    /**
     * The intent home used to start the detail; receiveResult needs it to match the result to its
     * request.
     */
    private Intent request;

    /**
     * Seeding calls go straight through this instance rather than through the screens, so data
     * exists before any activity is launched.
     */
    private static TaskCommand taskCommand() {
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Publishes a video as the user and returns its id. */
    private static String publish(LoginResponseData author, String content) throws Exception {
        // videoId and coverUrl are the same for every article, so each published video plays the
        // same media. Only content differs, and any #topic# in it is what the topic lists are
        // opened with.
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("bepUserId", author.getBepUserId());
        p.put("videoId", "ad_video.mp4");
        p.put("coverUrl", "ad_cover_video.png");
        p.put("content", content);
        // The returned bepArticleId is the key the tests use to find the row in a list and to
        // count stored rows.
        return taskCommand().saveArticle(p).getReturnObj().getBepArticleId();
    }

    private static void loginAs(LoginResponseData u) {
        // Only the id, mobile, nickname and token are saved; every other profile field is null.
        // The next screens and TaskCommand calls then run as this user, without the login screens.
        PrefManager.getInstance().saveUserInfo(u.getBepUserId(), u.getLoginMobile(), null, u.getNickname(),
                null, null, null, null, null, null, null, u.getCheckUserToken(), null);
    }

    private static void playable(String url, int millis) {
        // Gives ShadowMediaPlayer a clip of the given length for the URL, with a preparation delay
        // of 0. For example, 5000 makes a 5 s clip, so a later idle(6000) runs playback past its
        // end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs what is due. idle(0) runs only tasks due
        // now, such as a fragment transaction after a tab click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out Constant.TIMEOUT_MS, which the screens measure on the wall clock. */
    private static void later() throws InterruptedException {
        // idle would not help here, because it moves Robolectric's clock and not the real time
        // that the rest check reads.
        Thread.sleep(Constant.TIMEOUT_MS);
    }

    /** A list of the home tab: tag_recommend, or tag_attention after its tab is tapped. */
    private static ListView homeList(HomeActivity home, String tag) {
        // The attention list is looked up only after the tap. idle(0) lets the tab switch commit,
        // so findFragmentByTag can find it.
        if (tag.equals("tag_attention")) {
            home.findViewById(R.id.tv_tab_attention).performClick();
            idle(0);
        }
        // Both tab lists are child fragments of the tag_home fragment, so the lookup goes through
        // its child fragment manager.
        Fragment home0 = home.getSupportFragmentManager().findFragmentByTag("tag_home");
        return listIn(home0.getChildFragmentManager().findFragmentByTag(tag).getView());
    }

    /** Opens the article's row of the home feed and waits for the detail to load. */
    private VideoDetailActivity openFromFeed(String articleId) throws Exception {
        // Launched with no intent, as a plain start would.
        home = launch(HomeActivity.class, null);
        ListView list = homeList(home, "tag_recommend");
        // position waits until the feed shows the article, since the list fills after launch.
        int i = position(list, articleId);
        list.performItemClick(child(list, i), i, i);
        // peek leaves the intent queued so next() can still start the detail from it, while
        // request keeps a copy for receiveResult.
        request = shadowOf(home).peekNextStartedActivity();
        VideoDetailActivity detail = next(home, VideoDetailActivity.class);
        // The comment count stays empty until the detail has loaded, so its first text is the
        // ready signal.
        waitFor(() -> text(detail, R.id.tv_comment_count).length() > 0);
        return detail;
    }

    /** My videos, from the Mine tab. */
    private static BabyVideoListActivity babyVideos(HomeActivity home) throws Exception {
        // Switches to the Mine tab; idle(0) lets the fragment change commit before its view is
        // read.
        home.findViewById(R.id.mine_layout).performClick();
        idle(0);
        View mine = home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
        // The row click is repeated inside the wait condition until an activity start is queued,
        // not tried just once.
        waitFor(() -> {
            mine.findViewById(R.id.ll_baby_video).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        return next(home, BabyVideoListActivity.class);
    }

    /**
     * Returns the resource id the drawable was made from, which tells the liked icon from the
     * unliked one.
     */
    private static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The latest toast stays readable until ShadowToast.reset, so a check may match a toast shown
     * earlier.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The dump is a JSON object keyed by kind, such as thumbs, gifts, comments, reports, follows,
     * articles or media.
     */
    private static JsonArray stored(String kind) {
        return store().dump().getAsJsonArray(kind);
    }

    /** How many stored rows of the kind (thumbs, gifts, comments, ...) have the field equal to value. */
    private static int stored(String kind, String field, String value) {
        // Rows without the field are skipped, and values are compared as strings. For example, if
        // two of three thumbs rows carry articleId equal to id, the result is 2.
        int n = 0;
        for (JsonElement e : stored(kind)) {
            JsonElement v = e.getAsJsonObject().get(field);
            n += v != null && value.equals(v.getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Direction matters: a row from A to B makes follows(A, B) true, but not follows(B, A).
     */
    private static boolean follows(LoginResponseData from, LoginResponseData to) {
        for (JsonElement e : stored("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("from").getAsString().equals(from.getBepUserId()) && f.get("to").getAsString().equals(to.getBepUserId())) {
                return true;
            }
        }
        return false;
    }

    /** The refreshable list inside the view. */
    private static ListView listIn(View root) {
        // Takes the first PullToRefreshBase found depth-first under root and returns its inner
        // ListView, so root must contain one.
        return (ListView) ((PullToRefreshBase<?>) find(root, PullToRefreshBase.class)).getRefreshableView();
    }

    private static View find(View v, Class<?> type) {
        // If v itself matches, the loop is skipped and v is returned. Otherwise children are
        // searched in order, and the first match in the leftmost subtree wins. A leaf that does
        // not match gives null.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? v : null;
    }

    /** The position of the article's row, or -1. */
    private static int find(ListView list, String articleId) throws Exception {
        // The id is read by reflection, so any row class works if it has getBepArticleId. Null
        // items are skipped, but a non-null item without that method throws.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && articleId.equals(item.getClass().getMethod("getBepArticleId").invoke(item))) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the article's row, once the list shows it. */
    private static int position(ListView list, String articleId) throws Exception {
        // The list is searched once more after the wait to get the index itself.
        waitFor(() -> find(list, articleId) >= 0);
        return find(list, articleId);
    }

    /** The list's row at the position, scrolled into view. */
    private static View child(ListView list, int position) {
        // Scrolls half a screen at a time until the position is on screen or the list cannot move.
        // The absolute position is then turned into a child index: first visible 3 and position 5
        // give child 2.
        while (position > list.getLastVisiblePosition() && list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View row(ListView list, String articleId) throws Exception {
        // The row is looked up again on each call, because list rows are reused as the list
        // scrolls or rebinds, so a held view could come to show another article.
        return child(list, position(list, articleId));
    }

    private static ListView comments(VideoDetailActivity detail) {
        return listIn(detail.findViewById(R.id.pull_refresh_listview));
    }

    private static int commentCount(VideoDetailActivity detail) {
        // With header views the ListView wraps its adapter, and the wrapped count leaves the
        // headers out. So this counts comments only, while comment rows start at list position 1.
        return ((HeaderViewListAdapter) comments(detail).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Likes the article in the list, taps again too soon, then takes the like back. */
    private static void likeInList(ListView list, String id, int zanId, int numId) throws Exception {
        // Each call starts and ends with the article unliked, so the next list can again expect
        // "1" after one tap. The second tap falls inside Constant.TIMEOUT_MS and must only raise
        // the rest prompt; later() then lets the third tap take the like back.
        row(list, id).findViewById(zanId).performClick();
        waitFor(() -> "1".equals(text(row(list, id), numId)));
        assertEquals(1, stored("thumbs", "articleId", id));
        assertEquals(R.drawable.video_detail_zan, image(row(list, id), zanId));
        row(list, id).findViewById(zanId).performClick();
        // Read right after the click with no wait, so the rest prompt must be shown at once and
        // without a server call.
        assertEquals(string(R.string.rest_prompt), toast());
        later();
        row(list, id).findViewById(zanId).performClick();
        waitFor(() -> "0".equals(text(row(list, id), numId)));
        assertEquals(0, stored("thumbs", "articleId", id));
        assertEquals(R.drawable.video_detail_unzan, image(row(list, id), zanId));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the more menu with the button, checks it offers only the action, takes it and confirms. */
    private static void moreAndConfirm(View more, int action) {
        // Report and delete share one menu: a delete action must come with report hidden, and a
        // report action with delete hidden. For example, R.id.tv_delete checks that R.id.tv_report
        // is GONE.
        more.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(action).getVisibility());
        assertEquals(View.GONE, menu.findViewById(action == R.id.tv_report ? R.id.tv_delete : R.id.tv_report).getVisibility());
        menu.findViewById(action).performClick();
        confirm();
    }

    private static View titleMore(BaseActivity a) {
        // Reads the title bar by child order: the third child's first child is the more button, so
        // a change to the title bar layout moves it.
        return ((ViewGroup) a.getTitleActionBar().getChildAt(2)).getChildAt(0);
    }

    private static void reportInList(ListView list, String id, int moreId, int reports) throws Exception {
        // Every report adds a row, so the caller passes the running total expected for this
        // article. The toast is reset so the next wait cannot match this success.
        moreAndConfirm(row(list, id).findViewById(moreId), R.id.tv_report);
        waitFor(() -> string(R.string.report_success).equals(toast()));
        ShadowToast.reset();
        assertEquals(reports, stored("reports", "targetId", id));
    }

    private static void deleteInList(ListView list, String id, int moreId) throws Exception {
        // Passes only once the row has left the list. The article's stored row must be gone as
        // well.
        moreAndConfirm(row(list, id).findViewById(moreId), R.id.tv_delete);
        waitFor(() -> find(list, id) < 0);
        assertEquals(string(R.string.delete_success), toast());
        assertEquals(0, stored("articles", "id", id));
    }

    @Test
    public void watchLoadsMoreCommentsPlaysPausesAndReplays() throws Exception {
        // 21 comments fill one page of 20 plus one more, so the second load can be seen. They are
        // written as the new user, not the author.
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "第一次走路 #宝宝的第一次#");
        loginNewUser();
        for (int i = 1; i <= 21; i++) {
            taskCommand().articleComment(id, "评论" + i, null, null, null);
        }
        // Registered before the detail opens, so the player already knows the clip when it
        // prepares.
        playable(TaskCommand.getServerUrl() + VIDEO, 5000);
        VideoDetailActivity detail = openFromFeed(id);
        assertEquals(author.getNickname(), text(detail, R.id.tv_user_name));
        assertEquals("第一次走路 #宝宝的第一次#", text(detail, R.id.tv_video_info));
        // The count label is the comment_space string followed by the number.
        assertEquals(string(R.string.comment_space) + 21, text(detail, R.id.tv_comment_count));
        assertEquals(20, commentCount(detail));
        // Scrolled to the end, the list stops: the next page loads.
        ListView list = comments(detail);
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        // scrollListBy moves the list without reporting a scroll state change, so the test calls
        // the list's private scroll listener itself with SCROLL_STATE_IDLE to start the next page.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> commentCount(detail) == 21);

        VideoPlayTextureView video = (VideoPlayTextureView) detail.findViewById(R.id.video_view);
        // The first click starts playback and waits for it. The second pauses and shows the play
        // icon, and the third resumes at once. idle(6000) then runs past the 5000 ms clip, so the
        // replay layout appears, and replay hides it again.
        video.performClick();
        waitFor(video::isPlaying);
        video.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video_play).getVisibility());
        video.performClick();
        assertTrue(video.isPlaying());
        idle(6000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_play).getVisibility());
        detail.findViewById(R.id.iv_replay).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_play).getVisibility());
    }

    @Test
    public void likeInDetailFlipsAndTheListGetsTheCount() throws Exception {
        // The like is toggled three times: on, off after the wait, then on again. The detail
        // therefore ends liked with count 1, which the feed row must show after the result comes
        // back.
        String id = publish(registerUser(newPhone(), "abc123"), "宝宝笑了");
        loginNewUser();
        VideoDetailActivity detail = openFromFeed(id);
        View decor = detail.getWindow().getDecorView();
        View zan = detail.findViewById(R.id.iv_zan2);
        zan.performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_zan_num)));
        assertEquals(string(R.string.zan_success), toast());
        assertEquals(R.drawable.video_detail_zan, image(decor, R.id.iv_zan2));
        assertEquals(1, stored("thumbs", "articleId", id));
        zan.performClick();
        assertEquals(string(R.string.rest_prompt), toast());
        later();
        zan.performClick();
        // After the like is taken back, the count is replaced by the empty-likes view rather than
        // showing "0".
        waitFor(() -> detail.findViewById(R.id.tv_zan_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, stored("thumbs", "articleId", id));
        assertEquals(R.drawable.video_detail_unzan, image(decor, R.id.iv_zan2));
        later();
        zan.performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_zan_num)));

        // Robolectric does not pass the result back by itself. The finished detail's result code
        // and intent are handed to home with the saved request, and the feed row must then show
        // the new count and liked icon.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        View row = row(homeList(home, "tag_recommend"), id);
        assertEquals("1", text(row, R.id.tv_video_zan_num));
        assertEquals(R.drawable.video_detail_zan, image(row, R.id.iv_video_zan));
    }

    @Test
    public void likeInEveryList() throws Exception {
        // Following the author puts the video in the attention tab. A second video of the user's
        // own is needed for the baby-video list, and the topic tag in the content is what opens
        // the topic list.
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "一起玩 #萌宝日常#");
        LoginResponseData me = loginNewUser();
        taskCommand().followUser(author.getBepUserId());
        String mine = publish(me, "我的视频");

        home = launch(HomeActivity.class, null);
        ListView feed = homeList(home, "tag_recommend");
        likeInList(feed, id, R.id.iv_video_zan, R.id.tv_video_zan_num);
        likeInList(homeList(home, "tag_attention"), id, R.id.iv_video_zan, R.id.tv_video_zan_num);
        // The head icon in the feed row opens the author's user center, whose list holds the same
        // video.
        row(feed, id).findViewById(R.id.iv_user_headicon).performClick();
        UserCenterActivity center = next(home, UserCenterActivity.class);
        likeInList(listIn(center.getWindow().getDecorView()), id, R.id.iv_zan, R.id.tv_zan_num);
        TopicVideoListActivity topics = launch(TopicVideoListActivity.class,
                new Intent(home, TopicVideoListActivity.class).putExtra("topic", "#萌宝日常#"));
        likeInList(listIn(topics.getWindow().getDecorView()), id, R.id.iv_video_zan, R.id.tv_video_zan_num);
        likeInList(listIn(babyVideos(home).getWindow().getDecorView()), mine, R.id.iv_zan, R.id.tv_zan_num);
    }

    @Test
    public void commentWithEmojiThenReplyButNotEmptyOrOnlyThePrefix() throws Exception {
        String id = publish(registerUser(newPhone(), "abc123"), "吃饭啦");
        LoginResponseData me = loginNewUser();
        VideoDetailActivity detail = openFromFeed(id);
        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        View send = detail.findViewById(R.id.tv_comment_send);
        // Sending with an empty input only shows the input_comment prompt.
        send.performClick();
        assertEquals(string(R.string.input_comment), toast());

        input.setText("好可爱");
        // The caret is moved to the end so the chosen face is added after the text.
        input.setSelection(input.length());
        detail.findViewById(R.id.iv_expression).performClick();
        idle(0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chat_face_container).getVisibility());
        GridView faces = (GridView) ((ViewPager) detail.findViewById(R.id.face_viewpager)).getChildAt(0);
        // Item 1's view comes fresh from the adapter and is not a child of the grid; the click is
        // expected to add the code checked next to the input.
        faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
        assertEquals("好可爱[f001]", input.getText().toString());
        send.performClick();
        waitFor(() -> commentCount(detail) == 1);
        assertEquals(string(R.string.comment_success), toast());
        assertEquals(1, stored("comments", "content", "好可爱[f001]"));
        assertEquals(string(R.string.comment_space) + 1, text(detail, R.id.tv_comment_count));

        ListView list = comments(detail);
        // Position 1 is the first comment, after the header. Tapping it fills the input with
        // "@nickname：", and sending only that prefix counts as empty. The stored reply keeps just
        // the added text, with replyUserId set to the comment's writer.
        list.performItemClick(child(list, 1), 1, 1);
        assertEquals("@" + me.getNickname() + "：", input.getText().toString());
        send.performClick();
        assertEquals(string(R.string.input_comment), toast());
        input.append("谢谢");
        send.performClick();
        waitFor(() -> commentCount(detail) == 2);
        // The last element of the comments array is taken as the newest row.
        JsonObject reply = stored("comments").get(stored("comments").size() - 1).getAsJsonObject();
        assertEquals("谢谢", reply.get("content").getAsString());
        assertEquals(me.getBepUserId(), reply.get("replyUserId").getAsString());
    }

    @Test
    public void voiceCommentIsUploadedAndSentButNotUnderTwoSeconds() throws Exception {
        String id = publish(registerUser(newPhone(), "abc123"), "唱歌");
        loginNewUser();
        // The voice file lives on external storage, so the storage must read as mounted. The same
        // path is registered with 2000 ms so the recording can play back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File voice = new File(Environment.getExternalStorageDirectory(), "garlero");
        playable(voice.getAbsolutePath(), 2000);
        VideoDetailActivity detail = openFromFeed(id);
        detail.findViewById(R.id.iv_voice).performClick();
        idle(0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chat_voice_container).getVisibility());

        // A stop tap right after starting does not end the recording, as the stop button stays
        // shown. Stopping at "1s" gives a clip, but sending it only shows the voice_limit toast.
        detail.findViewById(R.id.iv_recording).performClick();
        detail.findViewById(R.id.iv_stop_recorder).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_stop_recorder).getVisibility());
        waitFor(() -> "1s".equals(text(detail, R.id.tv_time)));
        detail.findViewById(R.id.iv_stop_recorder).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_play_icon).getVisibility());
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals(string(R.string.voice_limit), toast());

        // Cancel drops the short clip before a second recording runs to "2s".
        detail.findViewById(R.id.tv_cancle).performClick();
        detail.findViewById(R.id.iv_recording).performClick();
        waitFor(() -> "2s".equals(text(detail, R.id.tv_time)));
        // MediaRecorder's shadow writes nothing: the test puts down the bytes the microphone would.
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        detail.findViewById(R.id.iv_stop_recorder).performClick();
        detail.findViewById(R.id.tv_send).performClick();
        waitFor(() -> commentCount(detail) == 1);
        JsonObject c = stored("comments").get(stored("comments").size() - 1).getAsJsonObject();
        assertEquals(id, c.get("articleId").getAsString());
        assertEquals("2", c.get("voiceTime").getAsString());
        // The server URL and "media/" are cut from voiceUrl to leave the stored media key, which
        // must appear in the media list.
        String key = c.get("voiceUrl").getAsString().substring((TaskCommand.getServerUrl() + "media/").length());
        assertTrue(stored("media").contains(new JsonPrimitive(key)));
    }

    /** Taps the row's voice and checks it plays to its end. */
    private static void playVoice(View row) {
        // The icon's animation runs while the voice plays. idle(4000) passes any clip up to 4 s,
        // such as the 3000 ms one here, so it must have stopped.
        ImageView play = (ImageView) row.findViewById(R.id.iv_play_voice);
        play.performClick();
        assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
        idle(4000);
        assertFalse(((AnimationDrawable) play.getDrawable()).isRunning());
    }

    @Test
    public void voiceCommentPlaysInDetailAndInMyMessages() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "听听");
        loginNewUser();
        // A comment whose text is a single space and which carries a voice file and the length "3"
        // is seeded. The file's server URL is registered with 3000 ms to match.
        taskCommand().articleComment(id, " ", "music_lullaby.wav", "3", null);
        playable(TaskCommand.getServerUrl() + "media/music_lullaby.wav", 3000);
        VideoDetailActivity detail = openFromFeed(id);
        // Row 1 is this comment; its length label is the seconds followed by a double quote.
        assertEquals("3\"", text(child(comments(detail), 1), R.id.tv_voice_time));
        playVoice(child(comments(detail), 1));

        // As the author, the same voice comment appears under received comments in My messages.
        loginAs(author);
        HomeActivity authorHome = launch(HomeActivity.class, null);
        authorHome.findViewById(R.id.mine_layout).performClick();
        idle(0);
        authorHome.getSupportFragmentManager().findFragmentByTag("tag_mine").getView().findViewById(R.id.ll_mine_news).performClick();
        MyMessageActivity messages = next(authorHome, MyMessageActivity.class);
        messages.findViewById(R.id.ll_msg_comment).performClick();
        ListView received = listIn(next(messages, MsgCommentActivity.class).getWindow().getDecorView());
        // Waits until the first row has a voice play button, not just until a row exists.
        waitFor(() -> received.getChildCount() > 0 && received.getChildAt(0).findViewById(R.id.iv_play_voice) != null);
        playVoice(received.getChildAt(0));
    }

    @Test
    public void reportSomeonesCommentAndDeleteMine() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "评论区");
        // The author comments first and the new user second. The list puts the newer comment
        // first, so row 1 is the user's own and row 2 is the author's.
        loginAs(author);
        taskCommand().articleComment(id, "作者的话", null, null, null);
        // The author's comment id is read before the second comment is stored, so it is the last
        // row at this point.
        String authorsComment = stored("comments").get(stored("comments").size() - 1).getAsJsonObject().get("id").getAsString();
        loginNewUser();
        taskCommand().articleComment(id, "我的话", null, null, null);
        VideoDetailActivity detail = openFromFeed(id);
        ListView list = comments(detail);

        // For someone else's comment the menu's single action reads report.
        child(list, 2).findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.report), text(menu.findViewById(R.id.tv_action), R.id.tv_action));
        menu.findViewById(R.id.tv_action).performClick();
        confirm();
        waitFor(() -> string(R.string.report_success).equals(toast()));
        assertEquals(1, stored("reports", "targetId", authorsComment));

        child(list, 1).findViewById(R.id.iv_more).performClick();
        // menu is the dialog captured at the first tap; for the user's own comment the same action
        // view must now read delete.
        assertEquals(string(R.string.delete), text(menu.findViewById(R.id.tv_action), R.id.tv_action));
        menu.findViewById(R.id.tv_action).performClick();
        confirm();
        waitFor(() -> commentCount(detail) == 1);
        assertEquals(string(R.string.delete_success), toast());
        assertEquals(0, stored("comments", "content", "我的话"));
        assertEquals(1, stored("comments", "content", "作者的话"));
    }

    @Test
    public void sendAGiftButNotBeforeOneIsChosen() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "生日快乐");
        loginNewUser();
        VideoDetailActivity detail = openFromFeed(id);
        String count = string(R.string.video_detail_gift_count);
        // The gift count label is formatted from the video_detail_gift_count string, starting at
        // 0.
        assertEquals(String.format(count, 0), text(detail, R.id.tv_gift_count));
        detail.findViewById(R.id.iv_send_gift).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_gift).getVisibility());
        GridView gifts = (GridView) detail.findViewById(R.id.gv_gift);
        assertEquals(5, gifts.getCount());
        // Sending with no gift chosen must store nothing. later() and idle(0) give any delayed
        // send time to run before the store is checked.
        detail.findViewById(R.id.tv_send_gift).performClick();
        later();
        idle(0);
        assertEquals(0, stored("gifts", "articleId", id));

        // The item at position 2 is expected to be sent with giftId "3" and addressed to the
        // author.
        gifts.performItemClick(gifts.getChildAt(2), 2, 2);
        detail.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> string(R.string.send_gift_success).equals(toast()));
        JsonObject gift = stored("gifts").get(stored("gifts").size() - 1).getAsJsonObject();
        assertEquals(id, gift.get("articleId").getAsString());
        assertEquals("3", gift.get("giftId").getAsString());
        assertEquals(author.getBepUserId(), gift.get("toId").getAsString());
        assertEquals(String.format(count, 1), text(detail, R.id.tv_gift_count));
        // One second after a successful send the gift panel is hidden.
        idle(1000);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_gift).getVisibility());
    }

    @Test
    public void whoLikedListsTheLikersToFollowButNotWhenNoneLiked() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "点赞的人");
        String unliked = publish(author, "没人点赞");
        LoginResponseData liker = registerUser(newPhone(), "abc123");
        loginAs(liker);
        // The liker likes only the first article; the second has no likes.
        taskCommand().articleThumb(id, "0");
        LoginResponseData me = loginNewUser();

        // Opened straight by intent with the bepArticleId extra, not from the feed. With no
        // likers, tapping the like area must start no activity.
        VideoDetailActivity none = launch(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("bepArticleId", unliked));
        waitFor(() -> text(none, R.id.tv_comment_count).length() > 0);
        none.findViewById(R.id.rl_zan).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        VideoDetailActivity detail = openFromFeed(id);
        assertEquals("1", text(detail, R.id.tv_zan_num));
        detail.findViewById(R.id.rl_zan).performClick();
        HomeZanActivity likers = next(detail, HomeZanActivity.class);
        ListView list = listIn(likers.getWindow().getDecorView());
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tvUserName) != null);
        assertEquals(liker.getNickname(), text(list.getChildAt(0), R.id.tvUserName));
        // Following from the likers list adds a row from the current user to the liker. Tapping
        // the liker's icon opens their user center with oUserId set.
        list.getChildAt(0).findViewById(R.id.iv_attention).performClick();
        waitFor(() -> string(R.string.attention_success).equals(toast()));
        assertTrue(follows(me, liker));
        list.getChildAt(0).findViewById(R.id.ivUserIcon).performClick();
        Intent center = shadowOf(likers).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(liker.getBepUserId(), center.getStringExtra("oUserId"));
    }

    @Test
    public void followTheAuthorFromDetail() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "关注我");
        LoginResponseData me = loginNewUser();
        VideoDetailActivity detail = openFromFeed(id);
        View follow = detail.findViewById(R.id.iv_attention);
        // The follow button is shown on another user's video. After a follow its icon becomes the
        // already-followed one.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitFor(() -> string(R.string.attention_success).equals(toast()));
        assertTrue(follows(me, author));
        assertEquals(R.drawable.iv_already_attention, image(detail.getWindow().getDecorView(), R.id.iv_attention));
    }

    @Test
    public void reportAVideoFromDetailAndEveryList() throws Exception {
        LoginResponseData author = registerUser(newPhone(), "abc123");
        String id = publish(author, "举报 #亲子时光#");
        loginNewUser();
        // Following the author makes the video show in the attention tab too, so it can be
        // reported from there.
        taskCommand().followUser(author.getBepUserId());
        VideoDetailActivity detail = openFromFeed(id);
        moreAndConfirm(titleMore(detail), R.id.tv_report);
        waitFor(() -> string(R.string.report_success).equals(toast()));
        ShadowToast.reset();
        assertEquals(1, stored("reports", "targetId", id));

        // Each list adds one more report row for the same article, so the expected totals run from
        // 2 to 5.
        reportInList(homeList(home, "tag_recommend"), id, R.id.iv_video_more_action, 2);
        reportInList(homeList(home, "tag_attention"), id, R.id.iv_video_more_action, 3);
        TopicVideoListActivity topics = launch(TopicVideoListActivity.class,
                new Intent(home, TopicVideoListActivity.class).putExtra("topic", "#亲子时光#"));
        reportInList(listIn(topics.getWindow().getDecorView()), id, R.id.iv_video_more_action, 4);
        // The user center is launched straight with the author's id in oUserId, and its rows use
        // iv_more.
        UserCenterActivity center = launch(UserCenterActivity.class,
                new Intent(home, UserCenterActivity.class).putExtra("oUserId", author.getBepUserId()));
        reportInList(listIn(center.getWindow().getDecorView()), id, R.id.iv_more, 5);
    }

    @Test
    public void deleteMyVideoFromDetailAndEveryList() throws Exception {
        LoginResponseData me = loginNewUser();
        // Six videos, one for each place a delete is tried, since a deleted video cannot be
        // deleted again.
        String[] ids = new String[6];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = publish(me, "我的 #成长记录# " + i);
        }
        VideoDetailActivity detail = openFromFeed(ids[0]);
        moreAndConfirm(titleMore(detail), R.id.tv_delete);
        // Deleting from the detail finishes the screen. Once its result reaches home, the feed no
        // longer lists the video.
        waitFor(detail::isFinishing);
        assertEquals(0, stored("articles", "id", ids[0]));
        ListView feed = homeList(home, "tag_recommend");
        shadowOf(home).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Checked right away with no wait, so the result must update the feed at once.
        assertEquals(-1, find(feed, ids[0]));

        deleteInList(feed, ids[1], R.id.iv_video_more_action);
        deleteInList(homeList(home, "tag_attention"), ids[2], R.id.iv_video_more_action);
        TopicVideoListActivity topics = launch(TopicVideoListActivity.class,
                new Intent(home, TopicVideoListActivity.class).putExtra("topic", "#成长记录#"));
        deleteInList(listIn(topics.getWindow().getDecorView()), ids[3], R.id.iv_video_more_action);
        UserCenterActivity center = launch(UserCenterActivity.class,
                new Intent(home, UserCenterActivity.class).putExtra("oUserId", me.getBepUserId()));
        deleteInList(listIn(center.getWindow().getDecorView()), ids[4], R.id.iv_more);
        deleteInList(listIn(babyVideos(home).getWindow().getDecorView()), ids[5], R.id.iv_more);
    }

    private static void touch(Activity a, long down, long at, int action, float y) {
        // Every event is at x 200; only y changes. The gesture's events share one down time, so
        // they read as one gesture.
        a.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 200, y, 0));
    }

    private static void tap(Activity a) {
        // A 50 ms press, then half a second of looper time so the tap's handling can run before
        // the checks.
        long t = SystemClock.uptimeMillis();
        touch(a, t, t, MotionEvent.ACTION_DOWN, 400);
        touch(a, t, t + 50, MotionEvent.ACTION_UP, 400);
        idle(500);
    }

    @Test
    public void fullScreenFromTheControllerPausesOnATapAndSwipesTheVolume() throws Exception {
        String id = publish(registerUser(newPhone(), "abc123"), "全屏看");
        loginNewUser();
        playable(TaskCommand.getServerUrl() + VIDEO, 5000);
        VideoDetailActivity detail = openFromFeed(id);
        VideoPlayTextureView video = (VideoPlayTextureView) detail.findViewById(R.id.video_view);
        video.performClick();
        waitFor(video::isPlaying);
        // The Controller's fifth child is the full-screen button, whose label is checked. Tapping
        // it pauses the detail video and opens the full-screen screen, which plays on its own.
        TextView fullButton = (TextView) ((ViewGroup) find(detail.getWindow().getDecorView(), Controller.class)).getChildAt(4);
        assertEquals("全屏", fullButton.getText().toString());
        fullButton.performClick();
        assertFalse(video.isPlaying());
        FullScreenVideoActivity full = next(detail, FullScreenVideoActivity.class);
        VideoPlayTextureView fullVideo = (VideoPlayTextureView) full.findViewById(R.id.video_view);
        waitFor(fullVideo::isPlaying);

        // A single tap in full screen pauses and shows the play icon.
        tap(full);
        assertFalse(fullVideo.isPlaying());
        assertEquals(View.VISIBLE, full.findViewById(R.id.iv_video_play).getVisibility());

        AudioManager audio = (AudioManager) full.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A vertical drag from y 400 up to 100 at x 200 must raise the music volume and show the
        // volume and brightness overlay while the finger is down.
        long t = SystemClock.uptimeMillis();
        touch(full, t, t, MotionEvent.ACTION_DOWN, 400);
        touch(full, t, t + 50, MotionEvent.ACTION_MOVE, 250);
        touch(full, t, t + 100, MotionEvent.ACTION_MOVE, 100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        assertEquals(View.VISIBLE, full.findViewById(R.id.operation_volume_brightness).getVisibility());
        touch(full, t, t + 150, MotionEvent.ACTION_UP, 100);

        // A second tap resumes. Running past the 5000 ms clip then finishes the full-screen
        // activity.
        tap(full);
        assertTrue(fullVideo.isPlaying());
        idle(6000);
        assertTrue(full.isFinishing());
    }
}
