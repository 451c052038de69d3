/*
 * Tests the baby family and fan screens end to end under Robolectric. Each test creates users and
 * babies with BabyTest's helpers or loginNewUser, then drives the screens through clicks, dialogs
 * and activity results. It waits for replies with waitFor and checks toasts, views and the records
 * that store().dump() returns as JSON arrays: families, childFans, articles and media. next
 * obtains the screen a tap opened. answer replies to a screen's pending request and returns the
 * intent that was started. Results from a finished child screen are passed back by hand with
 * receiveResult. The private helpers at the end read list rows, image resources and fan counts.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.qr.CaptureActivity;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.LoginResponseData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hl.ui.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.garlero.baby.activity.BabyTest.answer;
import static com.garlero.baby.activity.BabyTest.babyUser;
import static com.garlero.baby.activity.BabyTest.child;
import static com.garlero.baby.activity.BabyTest.clickText;
import static com.garlero.baby.activity.BabyTest.confirmDialog;
import static com.garlero.baby.activity.BabyTest.family;
import static com.garlero.baby.activity.BabyTest.find;
import static com.garlero.baby.activity.BabyTest.publish;
import static com.garlero.baby.activity.BabyTest.taskCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A baby's family and fans: creating or linking a baby, its centre, QR code, fans, the family
 * circle and family invitations, through the real screens against the server stand-in.
 * BabyCenterActivity and ChildFamilyListActivity are started as the manifest allows; no screen
 * of the app opens them.
 */
public class FamilyTest extends AppTestCase {

    @Test
    public void createBabyFromAccountManager() throws Exception {
        // The logged-in new user is the one the created baby's ownerId must name.
        LoginResponseData user = loginNewUser();
        ChildAccountManagerActivity manager = launch(ChildAccountManagerActivity.class, null);
        manager.findViewById(R.id.layout_create_child).performClick();
        final CreateChildActivity create = next(manager, CreateChildActivity.class);
        ((EditText) create.findViewById(R.id.et_child_nickname)).setText("乐乐");
        // The birthday row opens a dialog. Confirming it fills the birthday before the title bar's
        // confirm button submits the form.
        create.findViewById(R.id.layout_birthday).performClick();
        confirmDialog();
        clickText(create.getTitleActionBar(), "确定");
        // The screen finishes after the server reply, so this wait places the toast and store
        // checks after that reply.
        waitFor(() -> create.isFinishing());

        assertEquals("添加宝宝成功", ShadowToast.getTextOfLatestToast());
        // The child id saved in preferences must lead to a stored child whose ownerId is this
        // user.
        assertEquals(user.getBepUserId(), child(PrefManager.getInstance().getChildId()).get("ownerId").getAsString());
    }

    @Test
    public void linkBabyByQrCode() throws Exception {
        CreateChild owner = babyUser("豆豆");
        LoginResponseData relative = loginNewUser();
        ChildAccountManagerActivity manager = launch(ChildAccountManagerActivity.class, null);
        manager.findViewById(R.id.layout_attach_child).performClick();
        final AttachChildActivity attach = next(manager, AttachChildActivity.class);

        attach.findViewById(R.id.ll_child_QR).performClick();
        // The scan request is answered with the owner's bare child id. The returned intent is the
        // one the screen started, and it must target CaptureActivity.
        Intent scan = answer(attach, Activity.RESULT_OK, new Intent().putExtra("captureResult", owner.getBepChildId()));
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        final TextView name = (TextView) attach.findViewById(R.id.tvUserName);
        // The name appears only after the screen has looked up the scanned id, so the relation and
        // request steps wait for it.
        waitFor(() -> "豆豆".equals(name.getText().toString()));
        attach.findViewById(R.id.layout_relation).performClick();
        // The relation confirmed here is the one stored later as relationshipName.
        confirmDialog();
        attach.findViewById(R.id.layout_request).performClick();
        waitFor(() -> attach.isFinishing());

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject link = family(owner.getBepChildId(), relative.getBepUserId());
        assertEquals("爸爸", link.get("relationshipName").getAsString());
        assertEquals(1, link.get("isPass").getAsInt());
        // The scan intent, retargeted at AttachChildActivity, serves as the request for feeding
        // the attach result to the manager. The manager must then finish and pass on the linked
        // bepChildId.
        shadowOf(manager).receiveResult(scan.setComponent(attach.getComponentName()), Activity.RESULT_OK,
                shadowOf(attach).getResultIntent());
        assertTrue(manager.isFinishing());
        assertEquals(owner.getBepChildId(), shadowOf(manager).getResultIntent().getStringExtra("bepChildId"));
    }

    @Test
    public void linkRefusesStrangeCodeAndMissingRelation() throws Exception {
        CreateChild owner = babyUser("豆豆");
        LoginResponseData relative = loginNewUser();
        AttachChildActivity attach = launch(AttachChildActivity.class, null);
        attach.findViewById(R.id.ll_child_QR).performClick();
        // An id wrapped in a URL is rejected with a toast, and the content layout stays hidden.
        answer(attach, Activity.RESULT_OK, new Intent().putExtra("captureResult", "http://x.example/" + owner.getBepChildId()));
        assertEquals("无法识别此二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, attach.findViewById(R.id.layout_content).getVisibility());

        attach.findViewById(R.id.ll_child_QR).performClick();
        answer(attach, Activity.RESULT_OK, new Intent().putExtra("captureResult", owner.getBepChildId()));
        // Requesting without a relation is refused by the screen, so no family record exists for
        // the pair afterwards.
        attach.findViewById(R.id.layout_request).performClick();
        assertEquals("请选择与萌娃关系", ShadowToast.getTextOfLatestToast());
        assertNull(family(owner.getBepChildId(), relative.getBepUserId()));
    }

    @Test
    public void visitorFollowsAndUnfollowsBaby() throws Exception {
        CreateChild owner = babyUser("豆豆");
        // The owner publishes one video before the visitor logs in, so the centre has an entry to
        // list.
        publish(owner, "学走路");
        LoginResponseData visitor = loginNewUser();
        BabyCenterActivity center = launch(BabyCenterActivity.class, babyIntent(owner));
        waitFor(() -> "豆豆".equals(text(center, R.id.tv_baby_nickname)));
        // A count above one is awaited. ownerDeletesOwnVideo reads the video from child 1, so
        // entry 0 is some other row.
        waitFor(() -> listOf(center, R.id.lv_baby_Video).getCount() > 1);
        // A visitor gets no QR button but does get a visible follow button.
        assertEquals(View.GONE, center.findViewById(R.id.iv_erweima).getVisibility());
        View follow = center.findViewById(R.id.iv_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // the next tap unfollows once the reply has turned the button
        waitFor(() -> fans(owner) == 1 && shown(follow) == R.mipmap.baby_attentioned_bg);
        follow.performClick();
        // Both the stored fan count and the button's drawable must return to their starting state.
        waitFor(() -> fans(owner) == 0 && shown(follow) == R.mipmap.baby_attention_bg);
        // Neither the follow reply nor the unfollow reply showed a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerDeletesOwnVideo() throws Exception {
        CreateChild owner = babyUser("豆豆");
        String article = publish(owner, "学走路");
        BabyCenterActivity center = launch(BabyCenterActivity.class, babyIntent(owner));
        waitFor(() -> listOf(center, R.id.lv_baby_Video).getCount() > 1);
        // The edit button is visible because the logged-in user owns this baby.
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_edit_data).getVisibility());

        listOf(center, R.id.lv_baby_Video).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // The delete tap opens a dialog, and the request is only sent after it is confirmed.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the success toast has appeared, no stored article may still carry the published id.
        for (JsonElement a : store().dump().getAsJsonArray("articles")) {
            assertTrue(!a.getAsJsonObject().get("id").getAsString().equals(article));
        }
    }

    @Test
    public void editBabyInfoWithAvatar() throws Exception {
        CreateChild owner = babyUser("豆豆");
        final BabyCenterActivity center = launch(BabyCenterActivity.class, babyIntent(owner));
        waitFor(() -> "豆豆".equals(text(center, R.id.tv_baby_nickname)));
        center.findViewById(R.id.iv_edit_data).performClick();
        final EditChildInfoActivity edit = next(center, EditChildInfoActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.et_child_nickname);
        assertEquals("男孩", text(edit, R.id.tv_child_sex));
        // An empty nickname is refused with a toast before anything is sent.
        name.setText("");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.ll_child_head).performClick();
        // Choosing the album option starts a picker. The reply below returns a temporary 60x60 PNG
        // filled with one opaque colour.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.take_albums));
        File picture = File.createTempFile("album", ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Given the picked file's uri, the screen starts a crop request with the standard crop
        // action. Answering that with a null data intent leads to the avatar upload and its toast.
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("com.android.camera.action.CROP", answer(edit, Activity.RESULT_OK, null).getAction());
        waitFor(() -> "提交头像成功".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("豆豆三");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> edit.isFinishing());

        assertEquals("资料提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject child = child(owner.getBepChildId());
        assertEquals("豆豆三", child.get("childName").getAsString());
        // The stored icon URL lies under /media/, which shows the uploaded picture was saved.
        assertTrue(child.get("iconUrl").getAsString().contains("/media/"));
        // The edit screen's result is delivered to the centre by hand, and the centre must then
        // show the new name.
        shadowOf(center).receiveResult(new Intent(center, EditChildInfoActivity.class), Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        assertEquals("豆豆三", text(center, R.id.tv_baby_nickname));
    }

    @Test
    public void babyQrCodeFromCentre() throws Exception {
        CreateChild owner = babyUser("豆豆");
        BabyCenterActivity center = launch(BabyCenterActivity.class, babyIntent(owner));
        // The button is awaited because it only becomes visible to the owner after the centre has
        // loaded.
        waitFor(() -> center.findViewById(R.id.iv_erweima).getVisibility() == View.VISIBLE);
        center.findViewById(R.id.iv_erweima).performClick();
        final BabyErweimaActivity qr = next(center, BabyErweimaActivity.class);
        waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_erweima)).getDrawable() != null);
        // Opening the QR screen must leave a media record whose path names this child's QR image.
        assertTrue(store().dump().getAsJsonArray("media").toString().contains("qr/child_" + owner.getBepChildId()));
    }

    @Test
    public void babyFansFromCentre() throws Exception {
        CreateChild owner = babyUser("豆豆");
        LoginResponseData fan = loginNewUser();
        // The follow is sent while the new fan is logged in, and the centre is then opened as that
        // same fan.
        taskCommand().followChild(owner.getBepChildId());
        final BabyCenterActivity center = launch(BabyCenterActivity.class, babyIntent(owner));
        waitFor(() -> "1".equals(text(center, R.id.tv_fun_num)));
        center.findViewById(R.id.ll_funs).performClick();
        BabyFunsActivity funs = next(center, BabyFunsActivity.class);
        final ListView list = listOf(funs, R.id.lv_funs);
        // Both the adapter count and the laid-out children are awaited, since the name is read
        // from child 0.
        waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
        assertEquals(fan.getNickname(), text(list.getChildAt(0), R.id.tvUserName));

        // Tapping the fan's row opens UserCenterActivity with that fan's id under oUserId.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent user = shadowOf(funs).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(fan.getBepUserId(), user.getStringExtra("oUserId"));
    }

    @Test
    public void familyCircleRemoveAndInvite() throws Exception {
        CreateChild owner = babyUser("豆豆");
        LoginResponseData grandma = loginNewUser();
        // relateFamily runs as the logged-in grandma. loginAs then switches back to the owner, who
        // views the circle.
        taskCommand().relateFamily(owner.getBepChildId(), "奶奶");
        BabyTest.loginAs(owner);
        final ChildFamilyListActivity circle = launch(ChildFamilyListActivity.class, null);
        waitFor(() -> find(circle.findViewById(R.id.mPullToRefreshView), "奶奶") != null);
        assertEquals("豆豆", text(circle, R.id.tv_childname));
        GridView grid = (GridView) circle.findViewById(R.id.gv_relation);
        assertEquals(3, grid.getCount());

        // The cell at position 0 cannot be removed, and a toast reports this.
        longClick(grid, 0);
        assertEquals("无法删除该关系", ShadowToast.getTextOfLatestToast());
        // The long press on position 1 comes before the tap that removes that link, and the store
        // then holds no link for the grandma.
        longClick(grid, 1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> "取消关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(family(owner.getBepChildId(), grandma.getBepUserId()));

        grid = (GridView) circle.findViewById(R.id.gv_relation);
        // After the removal, position 1 holds the add cell that opens the invite screen.
        assertEquals("+添加", text(grid.getChildAt(1), R.id.tv_relationname));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        final InviteRelationActivity invite = next(circle, InviteRelationActivity.class);
        String phone = newPhone();
        ((EditText) invite.findViewById(R.id.et_invite_mobile)).setText(phone);
        invite.findViewById(R.id.btn_invite).performClick();
        // An invite with a number but no relation is refused with a toast.
        assertEquals("请选择你和宝宝的关系", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.layout_invite_relation).performClick();
        confirmDialog();
        invite.findViewById(R.id.btn_invite).performClick();
        waitFor(() -> invite.isFinishing());
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());

        // The invite result is passed back by hand. A second of looper time lets the circle's
        // follow-up work run before the grid is counted.
        shadowOf(circle).receiveResult(invite.getIntent(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((GridView) circle.findViewById(R.id.gv_relation)).getCount() == 3);
        JsonObject invited = null;
        // Scans every family record for the invited mobile, and the last match wins. With no
        // match, invited stays null and the next line throws.
        for (JsonElement f : store().dump().getAsJsonArray("families")) {
            if (f.getAsJsonObject().has("mobile") && phone.equals(f.getAsJsonObject().get("mobile").getAsString())) {
                invited = f.getAsJsonObject();
            }
        }
        // The invitation is stored with isPass 0, unlike the links in linkBabyByQrCode and the
        // accepted invitation, which are stored with 1.
        assertEquals(0, invited.get("isPass").getAsInt());
        assertEquals("爸爸", invited.get("relationshipName").getAsString());
    }

    @Test
    public void acceptAndRefuseFamilyInvitations() throws Exception {
        CreateChild first = babyUser("豆豆");
        CreateChild second = babyUser("乐乐");
        LoginResponseData relative = loginNewUser();
        BabyTest.loginAs(first);
        // Each invitation is sent while logged in as that baby's owner. The relative then logs in
        // to answer both.
        taskCommand().inviteFamily(first.getBepChildId(), relative.getLoginMobile(), "爷爷");
        BabyTest.loginAs(second);
        taskCommand().inviteFamily(second.getBepChildId(), relative.getLoginMobile(), "外公");
        BabyTest.loginAs(relative);

        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        // The mine tab must show the user's name before the news entry is used.
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_my_name)).length() > 0);
        home.findViewById(R.id.ll_mine_news).performClick();
        MyMessageActivity messages = next(home, MyMessageActivity.class);
        messages.findViewById(R.id.ll_msg_invite).performClick();
        // The invitation list is a second MyMessageActivity started from the first.
        MyMessageActivity invites = next(messages, MyMessageActivity.class);
        final ListView list = listOf(invites, R.id.mPullToRefreshView);
        waitFor(() -> rows(list) == 2);

        // newest first: 乐乐's invitation, then 豆豆's
        assertTrue(text(list.getChildAt(0), R.id.iv_invite_content).startsWith("乐乐"));
        list.getChildAt(0).findViewById(R.id.tv_invite_ok).performClick();
        waitFor(() -> "成功接受邀请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, family(second.getBepChildId(), relative.getBepUserId()).get("isPass").getAsInt());
        // Accepting removes that row, leaving only 豆豆's invitation.
        waitFor(() -> rows(list) == 1);

        assertTrue(text(list.getChildAt(0), R.id.iv_invite_content).startsWith("豆豆"));
        list.getChildAt(0).findViewById(R.id.tv_invite_refuse).performClick();
        waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, family finds no record for this baby and relative.
        assertNull(family(first.getBepChildId(), relative.getBepUserId()));
    }

    // ------------------------------------------------------------ helpers

    private static Intent babyIntent(CreateChild baby) {
        return new Intent().putExtra("bepChildId", baby.getBepChildId());
    }

    /** The resource an image view shows. */
    private static int shown(View v) {
        // Reads, through Robolectric's shadow, the resource id the drawable was created from. This
        // only works for drawables made from a resource.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static ListView listOf(Activity a, int id) {
        // The id names a PullToRefreshListView, and its inner ListView holds the adapter and rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Rows of a list, without its header and footer views. */
    private static int rows(ListView list) {
        // For example, a count of 3 with one header and no footer gives 2 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Counts childFans records whose to field equals the baby's id. A baby without fans gives 0.
     */
    private static int fans(CreateChild baby) {
        int n = 0;
        for (JsonElement f : store().dump().getAsJsonArray("childFans")) {
            if (f.getAsJsonObject().get("to").getAsString().equals(baby.getBepChildId())) {
                n++;
            }
        }
        return n;
    }

    /** A long press on a grid cell, as the grid reports it. */
    private static void longClick(GridView grid, int position) {
        // The test fails here if the screen registered no long-click listener.
        AdapterView.OnItemLongClickListener listener = grid.getOnItemLongClickListener();
        assertNotNull(listener);
        // The listener is called directly with the cell's view, and the position doubles as the
        // row id.
        listener.onItemLongClick(grid, grid.getChildAt(position), position, position);
    }
}
