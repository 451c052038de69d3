/*
 * Exercises video publishing from the record tab onward: the recorder hands a video to
 * PublishVideoActivity, which uploads it with a cover, sends the description and its #topic# tags,
 * and then returns to Home. Tests set up a logged-in user with a baby through loginWithBaby, reach
 * screens with record, next or launch, and hand child results back with returnResult or
 * pickerReturns, since Robolectric runs no other activity. Outcomes are read from the server's
 * dumped articles, from uploaded files fetched by URL, from the draft table and draft files on
 * external storage, and, for the MV render screen, from RenderSettings and the exported file.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.library.RecordActivity2;
import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.widget.NumberProgress.NumberProgressBar;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jalrinix.video.render.activity.VideoRenderMVActivity;
import org.jalrinix.video.render.conf.RenderConfig;
import org.jalrinix.video.render.engine.RenderSettings;
import org.jalrinix.video.render.view.SwitchButton;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording, publishing, cover and topic choice, drafts and the MV render screen, through their
 * screens.
 */
public class PublishTest extends AppTestCase {

    /** A logged-in user with a baby, as the login screens store one. */
    private static LoginResponseData loginWithBaby() throws Exception {
        // The child is created on the server, and saveUserInfo stores its id together with the
        // other login fields. Publishing reads that stored child id;
        // publishWithoutCoverOrBabyIsRefused clears it to get a refusal.
        LoginResponseData d = loginNewUser();
        CreateChild c = TaskCommand.getInstance(RuntimeEnvironment.getApplication())
                .saveChild(d.getBepUserId(), "豆豆", "1", "2020-01-02").getReturnObj();
        PrefManager.getInstance().saveUserInfo(d.getBepUserId(), d.getLoginMobile(), d.getIconUrl(), d.getNickname(),
                d.getUserSex(), c.getBepChildId(), d.getIsComment(), d.getIsThumb(), d.getIsPrivateMessage(),
                d.getIsNotice(), d.getShowUserId(), d.getCheckUserToken(), d.getBirthday());
        return d;
    }

    /** Home's record tab, then the recorder's one button: the publish screen it hands the video to. */
    private static PublishVideoActivity record(HomeActivity home) {
        home.findViewById(R.id.video_layout).performClick();
        RecordActivity2 recorder = next(home, RecordActivity2.class);
        // The recorder's layout is walked by position, and the last child of the content root is
        // taken as its one button, so reordering that layout breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        return next(recorder, PublishVideoActivity.class);
    }

    /** Clicks the view under {@code root} that shows {@code text}. */
    private static boolean clickText(View root, String text) {
        // Unlike a plain lookup, this clicks as it searches and reports whether any view was
        // clicked, so callers can assert that the text was there.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the result {@code from} set back to the activity that started it. */
    private static void returnResult(Activity to, Activity from) {
        // getNextStartedActivityForResult consumes the oldest request made for a result, so calls
        // must come in the order in which the screens were started.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The percentage the upload bar draws. */
    private static int progressOf(NumberProgressBar bar) throws Exception {
        // The bar keeps its value in a private field named progress, which is read by reflection;
        // renaming that field breaks this helper.
        Field f = NumberProgressBar.class.getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(bar);
    }

    /** The user's last stored article, or null. */
    private static JsonObject article(String userId) {
        // The whole list is scanned and later matches overwrite earlier ones, so the user's last
        // stored article is returned, or null if the user has none.
        JsonObject found = null;
        for (JsonElement a : store().dump().getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                found = a.getAsJsonObject();
            }
        }
        return found;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL so that uploaded bytes can be compared with the local
        // source.
        try (InputStream in = new URL(url).openStream()) {
            return ByteStreams.toByteArray(in);
        }
    }

    private static File file(String name, byte[] data) throws Exception {
        // Files.write replaces any earlier file of the same name, so tests can reuse names such as
        // a.mp4.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(data, f);
        return f;
    }

    @Test
    public void recordedVideoIsPublishedWithEmojiAndTopicThenShared() throws Exception {
        LoginResponseData user = loginWithBaby();
        HomeActivity home = launch(HomeActivity.class, null);
        PublishVideoActivity publish = record(home);
        String videoPath = publish.getIntent().getStringExtra("videoPath");

        // The cursor is moved to the end so that the emoji chosen next is inserted after the
        // trailing space.
        publish.etDesc.setText("翻身啦 #第一次翻身# ");
        publish.etDesc.setSelection(publish.etDesc.length());
        publish.ivFace.performClick();
        // Idling the main looper lets the face panel build its pages before the first grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = (GridView) publish.faceViewPager.getChildAt(0);
        // Position 1 of the first face page is picked; its code must be appended to the content,
        // as the assert on content shows.
        faces.performItemClick(faces.getChildAt(1), 1, 1);
        publish.cbShareFriend.performClick();
        publish.tvCommit.performClick();
        // Publishing has ended once the screen starts its next activity, Home, which is only
        // peeked at here so that it can be read later on.
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);

        assertEquals(publish.getString(R.string.release_success), ShadowToast.getTextOfLatestToast());
        // 100 shows that the upload bar reached completion, not only that the request was sent.
        assertEquals(100, progressOf(publish.uploadVideoProgress));
        JsonObject a = article(user.getBepUserId());
        assertEquals("翻身啦 #第一次翻身# [f001]", a.get("content").getAsString());
        // Only the #...# part is sent as a topic, with its # marks kept.
        assertEquals("[\"#第一次翻身#\"]", a.get("topics").toString());
        assertArrayEquals(Files.toByteArray(new File(videoPath)), fetch(a.get("videoUrl").getAsString()));
        assertTrue(fetch(a.get("coverUrl").getAsString()).length > 0);
        // The new article must come first on the topic's first page of 20.
        assertEquals(a.get("id").getAsString(), TaskCommand.getInstance(home).findTopicArticles("#第一次翻身#", 1, 20)
                .getReturnObj().getList().get(0).getBepArticleId());

        // Home takes the WeChat choice and shares the article, which the server counts.
        Intent toHome = shadowOf(publish).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Ticking the share box makes the publish screen pass a platform extra to Home, which
        // performs the share.
        assertEquals("weixin", toHome.getStringExtra("platform"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package with this name is installed so that Home treats the share app as present and
        // goes on to share.
        shadowOf(home.getPackageManager()).installPackage(wechat);
        home.onNewIntent(toHome);
        // The share is recorded on the server asynchronously, so the test polls the article's
        // shareNum until it reaches 1.
        waitFor(() -> article(user.getBepUserId()).get("shareNum").getAsInt() == 1);
    }

    @Test
    public void publishWithoutCoverOrBabyIsRefused() throws Exception {
        LoginResponseData user = loginWithBaby();
        // The recorder's extras are built by hand: the cover list has one entry, an empty path,
        // which the screen must treat as no cover.
        Intent fromRecorder = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("videoPath", file("a.mp4", new byte[]{1}).getPath())
                .putExtra("coverList", new String[]{""}).putExtra("uploadType", "qiniu");
        PublishVideoActivity noCover = launch(PublishVideoActivity.class, fromRecorder);
        noCover.tvCommit.performClick();
        assertEquals(noCover.getString(R.string.choose_cover_pic), ShadowToast.getTextOfLatestToast());

        PublishVideoActivity publish = record(launch(HomeActivity.class, null));
        // Saving nulls while keeping the user id and token leaves no stored child id, so the next
        // commit finds no baby.
        PrefManager.getInstance().saveUserInfo(user.getBepUserId(), user.getLoginMobile(), null, null, null, null,
                null, null, null, null, null, user.getCheckUserToken(), null);
        publish.tvCommit.performClick();
        assertEquals(publish.getString(R.string.choose_baby), ShadowToast.getTextOfLatestToast());
        // A refused commit must leave the button clickable and store no article.
        assertTrue(publish.tvCommit.isClickable());
        assertNull(article(user.getBepUserId()));
    }

    @Test
    public void chosenCoverFrameIsTheOneUploaded() throws Exception {
        LoginResponseData user = loginWithBaby();
        // Each cover file holds distinct bytes, so the fetched cover shows which frame was
        // uploaded.
        File first = file("0.jpg", "cover-0".getBytes());
        File second = file("1.jpg", "cover-1".getBytes());
        Intent fromRecorder = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("videoPath", file("v.mp4", new byte[]{1, 2, 3}).getPath())
                .putExtra("coverList", new String[]{first.getPath(), second.getPath()}).putExtra("uploadType", "qiniu");
        PublishVideoActivity publish = launch(PublishVideoActivity.class, fromRecorder);
        pickSecondCover(publish);
        publish.tvCommit.performClick();
        waitFor(() -> article(user.getBepUserId()) != null);
        assertArrayEquals("cover-1".getBytes(), fetch(article(user.getBepUserId()).get("coverUrl").getAsString()));

        // saved as a draft and reopened: its two pictures are offered, and the chosen one is published
        PublishVideoActivity saved = launch(PublishVideoActivity.class, fromRecorder);
        pickSecondCover(saved);
        saved.findViewById(R.id.tv_save_draft).performClick();
        DraftBoxActivity box = launch(DraftBoxActivity.class, null);
        ListView list = box.pullToRefreshListView.getRefreshableView();
        // In a list with headers, positions count the headers too, so the first draft sits at
        // getHeaderViewsCount.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        PublishVideoActivity draft = next(box, PublishVideoActivity.class);
        // Without clearing, the peek after commit would see that earlier start and return before
        // the upload had ended.
        shadowOf(draft).clearNextStartedActivities(); // the draft's save opened Home too
        draft.iv_video_image.performClick();
        // The picker receives both saved frames in imageList, showing that the draft kept every
        // cover and not only the chosen one.
        assertEquals(2, shadowOf(draft).getNextStartedActivity().getStringArrayListExtra("imageList").size());
        draft.tvCommit.performClick();
        waitFor(() -> shadowOf(draft).peekNextStartedActivity() != null);
        assertArrayEquals("cover-1".getBytes(), fetch(article(user.getBepUserId()).get("coverUrl").getAsString()));
    }

    /** Picks the second frame in the cover picker. */
    private static void pickSecondCover(PublishVideoActivity publish) {
        publish.iv_video_image.performClick();
        SelectVideoImageActivity select = next(publish, SelectVideoImageActivity.class);
        ((ViewGroup) select.lv_image.getChildAt(0)).getChildAt(1).performClick();
        // The done action sits in the title bar, so it is found by its text rather than by an id.
        assertTrue(clickText(select.getTitleActionBar(), select.getString(R.string.complete)));
        assertTrue(select.isFinishing());
        returnResult(publish, select);
    }

    @Test
    public void topicIsPickedFromTheServersListOrTyped() throws Exception {
        loginWithBaby();
        PublishVideoActivity publish = record(launch(HomeActivity.class, null));

        publish.findViewById(R.id.tv_topic).performClick();
        SelectTopicActivity pick = next(publish, SelectTopicActivity.class);
        // The adapter is set only after the server's topic list arrives.
        waitFor(() -> pick.tag_topic_all.getAdapter() != null);
        // The expected title is fetched from the server rather than written into the test; item 0
        // of the grid must be that first new topic.
        String first = TaskCommand.getInstance(pick).findNewTopics().getReturnObj().getObjList().get(0).getTitle();
        pick.tag_topic_all.performItemClick(null, 0, 0);
        returnResult(publish, pick);
        assertEquals(first, publish.etDesc.getText().toString());

        publish.etDesc.setSelection(publish.etDesc.length());
        publish.findViewById(R.id.tv_topic).performClick();
        SelectTopicActivity typed = next(publish, SelectTopicActivity.class);
        // The one button reads cancel while the input is empty and switches to commit once text is
        // typed. Pressing it then hands back the typed text wrapped in # marks, which lands at the
        // cursor.
        assertEquals(typed.getString(R.string.cancel), typed.cancelTopic.getText().toString());
        typed.etTopic.setText("小手");
        assertEquals(typed.getString(R.string.commit), typed.cancelTopic.getText().toString());
        typed.cancelTopic.performClick();
        returnResult(publish, typed);
        assertEquals(first + "#小手#", publish.etDesc.getText().toString());
    }

    @Test
    public void eachTypedTopicIsSentOnItsOwn() throws Exception {
        LoginResponseData user = loginWithBaby();
        PublishVideoActivity publish = record(launch(HomeActivity.class, null));
        // Two tags in one description must arrive as two list entries, in the order they appear.
        publish.etDesc.setText("#猫# 和 #小手#");
        publish.tvCommit.performClick();
        waitFor(() -> article(user.getBepUserId()) != null);
        assertEquals("[\"#猫#\",\"#小手#\"]", article(user.getBepUserId()).get("topics").toString());
    }

    @Test
    public void draftIsSavedListedReopenedAndDeleted() throws Exception {
        LoginResponseData user = loginWithBaby();
        HomeActivity home = launch(HomeActivity.class, null);
        PublishVideoActivity publish = record(home);
        byte[] video = Files.toByteArray(new File(publish.getIntent().getStringExtra("videoPath")));
        publish.etDesc.setText("草稿一条");
        publish.findViewById(R.id.tv_save_draft).performClick();
        assertEquals(publish.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // Each draft gets its own directory under the external files dir, and the directory's name
        // also names the video; a directory d holds 0.jpg and d.mp4.
        File[] dirs = publish.getExternalFilesDir(null).listFiles();
        assertEquals(1, dirs.length);
        String[] names = dirs[0].list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("0.jpg", dirs[0].getName() + ".mp4"), Arrays.asList(names));
        assertArrayEquals(video, Files.toByteArray(new File(dirs[0], dirs[0].getName() + ".mp4")));

        // Mine's draft box lists it and a tap reopens it.
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_draft_box).performClick();
        DraftBoxActivity box = next(home, DraftBoxActivity.class);
        ListView list = box.pullToRefreshListView.getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted to count
        // drafts.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        PublishVideoActivity reopened = next(box, PublishVideoActivity.class);
        assertEquals("草稿一条", reopened.etDesc.getText().toString());

        // The user centre counts it; in its box a long press deletes it, and the count follows.
        Intent own = new Intent(home, UserCenterActivity.class).putExtra("oUserId", user.getBepUserId());
        UserCenterActivity center = launch(UserCenterActivity.class, own);
        TextView draftBox = (TextView) center.findViewById(R.id.tv_draft_box);
        // The counter shows the draft_box label directly followed by the number, here the label
        // plus 1.
        waitFor(() -> (center.getString(R.string.draft_box) + 1).equals(draftBox.getText().toString()));
        draftBox.performClick();
        DraftBoxActivity centerBox = next(center, DraftBoxActivity.class);
        ListView centerList = centerBox.pullToRefreshListView.getRefreshableView();
        // The long-press listener is called directly with a null view because only the position is
        // used to choose the draft.
        centerList.getOnItemLongClickListener().onItemLongClick(centerList, null, centerList.getHeaderViewsCount(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion ends in work queued on the main thread, and idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(box.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new VideoDraftHelper(box).countDrafts());
        centerBox.finish();
        // The box's result goes back to the user centre, which refreshes its counter to the label
        // plus 0.
        returnResult(center, centerBox);
        assertEquals(center.getString(R.string.draft_box) + 0, draftBox.getText().toString());
        // Deleting a draft removes its directory as well as its row.
        assertFalse(dirs[0].exists());
    }

    @Test
    public void publishedDraftLeavesTheDraftBox() throws Exception {
        LoginResponseData user = loginWithBaby();
        PublishVideoActivity publish = record(launch(HomeActivity.class, null));
        publish.findViewById(R.id.tv_save_draft).performClick();
        DraftBoxActivity box = launch(DraftBoxActivity.class, null);
        ListView list = box.pullToRefreshListView.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        PublishVideoActivity draft = next(box, PublishVideoActivity.class);
        shadowOf(draft).clearNextStartedActivities(); // the draft's save opened Home too
        draft.tvCommit.performClick();
        waitFor(() -> shadowOf(draft).peekNextStartedActivity() != null);
        assertNotNull(article(user.getBepUserId()));
        // Publishing a draft removes both its row and its files from external storage.
        assertEquals(0, new VideoDraftHelper(box).countDrafts());
        assertEquals(0, box.getExternalFilesDir(null).list().length);
    }

    @Test
    public void mvThemeAndMusicFromThePickersAreAppliedAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The input holds only a few header bytes; the export must write them unchanged to
        // out.mp4, as the final assert checks.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File out = new File(app.getFilesDir(), "out.mp4");
        HashMap<Integer, String> more = new HashMap<>();
        // moreRender gives the render screen an action for each key; pickerReturns then checks
        // that the request made from each list resolves to the expected download screen.
        more.put(12, "com.garlero.baby.action.DOWNLOAD_SPECIAL");
        more.put(14, "com.garlero.baby.action.DOWNLOAD_SOUND");
        Intent host = new Intent(app, VideoRenderMVActivity.class).putExtra("video", file("in.mp4", video).getPath())
                .putExtra("config", new RenderConfig(out.getPath(), 1, 25)).putExtra("moreRender", more);
        VideoRenderMVActivity render = launch(VideoRenderMVActivity.class, host);
        AdapterView<?> themes = (AdapterView<?>) render.findViewById(R.id.themelistview);
        AdapterView<?> musics = (AdapterView<?>) render.findViewById(R.id.musiclistview);

        // "More" in each list opens its download screen; what that hands back joins the list.
        String theme = file("theme.zip", new byte[]{'P', 'K'}).getPath();
        // The last item in each list opens its download screen; a returned path is added before
        // it, which is why it is later picked at count minus 2.
        themes.performItemClick(null, themes.getAdapter().getCount() - 1, 0);
        pickerReturns(render, DownloadSpecialActivity.class, theme);
        String music = file("song.wav", new byte[]{'R', 'I', 'F', 'F'}).getPath();
        // The music button switches the render screen to its music list before that list is
        // tapped.
        render.findViewById(R.id.easyVideoRenderBtnMusic).performClick();
        musics.performItemClick(null, musics.getAdapter().getCount() - 1, 0);
        pickerReturns(render, DownloadSoundActivity.class, music);

        themes.performItemClick(null, themes.getAdapter().getCount() - 2, 0);
        musics.performItemClick(null, musics.getAdapter().getCount() - 2, 0);
        assertEquals(theme, RenderSettings.getInstance().getThemeId());
        assertEquals(music, RenderSettings.getInstance().getMusicId());
        // Choosing a music track must also turn the out-music switch on.
        assertTrue(((SwitchButton) render.findViewById(R.id.btnSwitchOutMusic)).isOpened());

        // The previews' progress dialogs keep the export button out of reach until they end.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        render.findViewById(R.id.easyVideoRenderBtnSubmit).performClick();
        waitFor(render::isFinishing);
        assertArrayEquals(video, Files.toByteArray(out));
    }

    /** The picker the render screen asked for is {@code screen}; it hands back {@code path}. */
    private static void pickerReturns(Activity render, Class<?> screen, String path) {
        // The request is resolved through the package manager, so the assert proves that the
        // action opens the expected screen.
        Intent request = shadowOf(render).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(),
                render.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        // The picker's result carries the chosen path as a one-item list under input_res_url_list.
        Intent result = new Intent().putStringArrayListExtra("input_res_url_list", new ArrayList<>(Collections.singletonList(path)));
        shadowOf(render).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void renderScreenRefusesAMissingOrNonMp4Video() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RenderConfig config = new RenderConfig(new File(app.getFilesDir(), "out.mp4").getPath(), 1, 25);
        // One path does not exist and the other exists with a .3gp name; each must make the screen
        // finish on launch, and the path is used as the assert message so that a failure names its
        // case.
        for (String video : new String[]{"/nowhere/a.mp4", file("a.3gp", new byte[]{1}).getPath()}) {
            Intent host = new Intent(app, VideoRenderMVActivity.class).putExtra("video", video).putExtra("config", config);
            assertTrue(video, launch(VideoRenderMVActivity.class, host).isFinishing());
        }
    }
}
