/*
 * Tests the baby profile screens: create, edit, relationship and growth videos. The helpers first
 * set up the server and local state with TaskCommand and PrefManager, as the app's own screens
 * would. They then drive the screens by clicking the view that shows a given text, because
 * title-bar and wheel-dialog buttons are found by text rather than by id. Results are checked
 * through result intents and the server store's JSON dump, whose "children" and "families" arrays
 * are searched by id. Every wheel dialog is confirmed through its 确定 button.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.LoginResponseData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hl.ui.refresh.PullToRefreshVideoListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My baby's profile: create it, edit it, my relationship to it and its growth videos, through the
 * real screens against the server stand-in.
 */
public class BabyTest extends AppTestCase {

    @Test
    public void createBabyFromRecordTab() throws Exception {
        // The user has no baby yet, so the Record tab opens the create screen instead of the video
        // list.
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.video_layout).performClick();
        final CreateChildActivity create = next(home, CreateChildActivity.class);

        ((EditText) create.findViewById(R.id.et_child_nickname)).setText("小米");
        // The birthday wheel is confirmed with its initial value. The test picks no date.
        create.findViewById(R.id.layout_birthday).performClick();
        confirmDialog();
        // This choice is stored as childSex "0", as the store check below shows.
        create.findViewById(R.id.tv_gril).performClick();
        clickText(create.getTitleActionBar(), "确定");
        waitFor(() -> create.isFinishing());

        assertEquals("添加宝宝成功", ShadowToast.getTextOfLatestToast());
        // The new child's id is taken from PrefManager, so saving the child must also have stored
        // it as the current child.
        JsonObject child = child(PrefManager.getInstance().getChildId());
        assertEquals("小米", child.get("childName").getAsString());
        assertEquals("0", child.get("childSex").getAsString());
        // After finishing, the create screen starts Home.
        next(create, HomeActivity.class);
    }

    @Test
    public void babyFormRefusesMissingFields() throws Exception {
        loginNewUser();
        // The count taken first shows at the end that no refused form reached the server.
        int children = store().dump().getAsJsonArray("children").size();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.video_layout).performClick();
        CreateChildActivity create = next(home, CreateChildActivity.class);
        clickText(create.getTitleActionBar(), "确定");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_child_nickname)).setText("  ");
        clickText(create.getTitleActionBar(), "确定");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_child_nickname)).setText("小米");
        clickText(create.getTitleActionBar(), "确定");
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());

        // "my baby" of a user who has none comes without a sex
        EditDataActivity edit = editScreen(home);
        // From the profile screen, "my baby" of a user without a child opens the same form with no
        // sex preselected, unlike the Record-tab route.
        edit.findViewById(R.id.ll_mine_wa).performClick();
        CreateChildActivity form = next(edit, CreateChildActivity.class);
        ((EditText) form.findViewById(R.id.et_child_nickname)).setText("小米");
        form.findViewById(R.id.layout_birthday).performClick();
        confirmDialog();
        clickText(form.getTitleActionBar(), "确定");
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());
        assertEquals(children, store().dump().getAsJsonArray("children").size());
    }

    @Test
    public void editBabyFromMyProfile() throws Exception {
        // The baby comes from babyUser, born 2020-03-04, sex "1". The form is expected to open
        // prefilled.
        CreateChild baby = babyUser("豆豆");
        HomeActivity home = launch(HomeActivity.class, null);
        EditDataActivity edit = editScreen(home);
        edit.findViewById(R.id.ll_mine_wa).performClick();
        final CreateChildActivity form = next(edit, CreateChildActivity.class);
        assertEquals("豆豆", ((TextView) form.findViewById(R.id.et_child_nickname)).getText().toString());

        ((EditText) form.findViewById(R.id.et_child_nickname)).setText("豆豆二");
        // This option is stored as childSex "2". The birthday is not touched, so the stored date
        // stays the one from babyUser.
        form.findViewById(R.id.tv_pregnancy).performClick();
        clickText(form.getTitleActionBar(), "确定");
        waitFor(() -> form.isFinishing());

        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        // The result extra "updataChild" set to "1" is what the profile screen receives when it is
        // handed the form's result.
        assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("updataChild"));
        JsonObject child = child(baby.getBepChildId());
        assertEquals("豆豆二", child.get("childName").getAsString());
        assertEquals("2", child.get("childSex").getAsString());
        assertEquals("2020-03-04", child.get("birthday").getAsString());

        // the editor keeps the new sex: opened again and saved with only a new name, it stays
        shadowOf(edit).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        edit.findViewById(R.id.ll_mine_wa).performClick();
        final CreateChildActivity again = next(edit, CreateChildActivity.class);
        ((EditText) again.findViewById(R.id.et_child_nickname)).setText("豆豆三");
        clickText(again.getTitleActionBar(), "确定");
        waitFor(() -> again.isFinishing());
        assertEquals("2", child(baby.getBepChildId()).get("childSex").getAsString());
    }

    /**
     * Confirming with no relationship chosen is refused before any request is made.
     */
    @Test
    public void setMyRelationship() throws Exception {
        CreateChild baby = babyUser("豆豆");
        HomeActivity home = launch(HomeActivity.class, null);
        EditDataActivity edit = editScreen(home);
        edit.findViewById(R.id.layout_relation).performClick();
        final IamEvaActivity eva = next(edit, IamEvaActivity.class);

        clickText(eva.getTitleActionBar(), "确定");
        assertEquals("请选择你和宝宝的关系", ShadowToast.getTextOfLatestToast());

        eva.findViewById(R.id.tv_other).performClick();
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)).setValue(3);
        confirmDialog();
        clickText(eva.getTitleActionBar(), "确定");
        waitFor(() -> eva.isFinishing());

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("奶奶", shadowOf(eva).getResultIntent().getStringExtra("relation"));
        assertEquals("奶奶", family(baby.getBepChildId(), baby.getBepUserId()).get("relationshipName").getAsString());
    }

    @Test
    public void growthVideosFromMine() throws Exception {
        CreateChild baby = babyUser("豆豆");
        // The video is published through TaskCommand before Home starts, so the list has something
        // to load.
        publish(baby, "第一次翻身");
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_my_name)).length() > 0);
        home.findViewById(R.id.ll_baby_video).performClick();
        final BabyVideoListActivity videos = next(home, BabyVideoListActivity.class);

        assertEquals("豆豆", ((TextView) videos.findViewById(R.id.tv_baby_name)).getText().toString());
        final ListView list = ((PullToRefreshVideoListView) videos.findViewById(R.id.lv_baby_Video)).getRefreshableView();
        // The list's rows come from a background load, so the test waits until a view with the
        // video's content text appears under the list.
        waitFor(() -> find(list, "第一次翻身") != null);
    }

    // ------------------------------------------------------------ helpers

    static TaskCommand taskCommand() {
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new logged-in user whose baby was made as the create screen makes it (born 2020-03-04, a boy). */
    static CreateChild babyUser(String name) throws Exception {
        LoginResponseData user = loginNewUser();
        // Sex "1" and the fixed birthday match what the edit test expects. The returned
        // CreateChild also carries the user's fields, including the child id.
        CreateChild c = taskCommand().saveChild(user.getBepUserId(), name, "1", "2020-03-04").getReturnObj();
        // Saving it again puts the new child id into PrefManager. The Mine tab and publish depend
        // on that.
        loginAs(c);
        return c;
    }

    /** Stores the user as the create screen does. */
    static void loginAs(CreateChild c) {
        // The arguments follow saveUserInfo's order. The other overload passes the same fields
        // from a login reply.
        PrefManager.getInstance().saveUserInfo(c.getBepUserId(), c.getLoginMobile(), c.getIconUrl(), c.getNickname(),
                c.getUserSex(), c.getBepChildId(), c.getIsComment(), c.getIsThumb(), c.getIsPrivateMessage(),
                c.getIsNotice(), c.getShowUserId(), c.getCheckUserToken(), c.getBirthday());
    }

    /** Stores the user as the login screens do. */
    static void loginAs(LoginResponseData d) {
        PrefManager.getInstance().saveUserInfo(d.getBepUserId(), d.getLoginMobile(), d.getIconUrl(), d.getNickname(),
                d.getUserSex(), d.getBepChildId(), d.getIsComment(), d.getIsThumb(), d.getIsPrivateMessage(),
                d.getIsNotice(), d.getShowUserId(), d.getCheckUserToken(), d.getBirthday());
    }

    /** Publishes a video of the baby as the logged-in user; returns its id. */
    static String publish(CreateChild baby, String content) throws Exception {
        // The token is read from PrefManager, so a user must be stored first, as babyUser does.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", baby.getBepUserId());
        params.put("checkUserToken", PrefManager.getInstance().getCheckUserToken());
        params.put("bepChildId", baby.getBepChildId());
        // The video id is built from the content text, so two videos with the same content share
        // an id.
        params.put("videoId", "baby-video/" + content);
        params.put("content", content);
        return taskCommand().saveArticle(params).getReturnObj().getBepArticleId();
    }

    /** Home's Mine tab, loaded, then its avatar: the profile screen. */
    static EditDataActivity editScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.mine_layout).performClick();
        // The avatar is clicked only after the Mine tab's name has loaded.
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_my_name)).length() > 0);
        home.findViewById(R.id.iv_user_head).performClick();
        return next(home, EditDataActivity.class);
    }

    /** The stored child with this id. */
    static JsonObject child(String id) {
        // A linear scan of the dump. A missing id throws AssertionError, so the test fails with
        // that id in the message.
        for (JsonElement c : store().dump().getAsJsonArray("children")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError("no child " + id);
    }

    /** The stored family link of a user to a child, or null. */
    static JsonObject family(String childId, String userId) {
        for (JsonElement f : store().dump().getAsJsonArray("families")) {
            JsonObject o = f.getAsJsonObject();
            // Entries without a userId are skipped, not read, so they cannot throw.
            if (o.get("childId").getAsString().equals(childId) && o.has("userId")
                    && o.get("userId").getAsString().equals(userId)) {
                return o;
            }
        }
        return null;
    }

    /** Taps 确定 in the wheel dialog shown last. */
    static void confirmDialog() {
        // Uses the dialog shown most recently. If no dialog was ever shown, getLatestDialog gives
        // null and the call throws.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Clicks the view under root that shows this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        // performClick returns true only when a click listener ran, so a view showing the text but
        // handling no clicks fails here.
        assertTrue(v.performClick());
    }

    /** Hands the result of the screen the activity started last back to it, as the system does. */
    static Intent answer(Activity a, int resultCode, Intent data) {
        // Takes the oldest start still queued for the activity and replays it as the request of
        // the result.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertNotNull(request);
        shadowOf(a).receiveResult(request, resultCode, data);
        return request;
    }

    /** The first view under v showing this text (a String) or of this type (a Class). */
    static View find(View v, Object what) {
        // A Class matches by isInstance. Anything else must equal a TextView's whole text exactly,
        // so partial text never matches.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first: a parent is checked before its children, and children in index order, so
        // the first match in that order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
