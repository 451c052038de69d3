/*
 * Tests the user pages under Robolectric against TaskCommand calls and the data read back from
 * store().dump(). Accounts come from loginNewUser, and session writes one account's login fields
 * into PrefManager between TaskCommand calls, so the follow and gift calls that follow run with
 * that account saved. Screens are launched with the user ids they expect as extras, lists are read
 * as the refreshable ListView of a pull-to-refresh view, and assertions wait for loaded text.
 * Results are then checked against the dump's follows and feedback arrays. The invitation test
 * sets PhoneBook's numbers before registering it as the contacts provider.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.VideoDraftVo;
import com.google.gson.JsonElement;
import com.hl.ui.refresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User pages: my page, anyone's page, fans and following lists, diamonds, feedback and inviting
 * friends from the phone book, against the server stand-in.
 */
public class UserPageTest extends AppTestCase {

    /**
     * Fetched fresh before each test from TaskCommand.getInstance and used to set up the server
     * data directly.
     */
    private TaskCommand tc;

    @Before
    public void taskCommand() {
        // Runs before each test, so every setup call below has tc ready.
        tc = TaskCommand.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void minePageNeedsLogin() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no one logged in, the Mine tab adds no fragment and the login screen starts
        // instead.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag_mine"));
        next(home, LoginActivity.class);

        // signed in elsewhere once Home has started: the page fails, and its error view leads to login
        LoginResponseData me = loginNewUser();
        home = launch(HomeActivity.class, null);
        settle();
        // A second login for the same mobile, made after Home has started; the code 2000 that
        // every setup call must return marks success here too.
        assertEquals(2000, tc.login(me.getLoginMobile(), "abc123").getCode());
        home.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final BaseFragment mine = (BaseFragment) home.getSupportFragmentManager().findFragmentByTag("tag_mine");
        // The page must show its error view and the stored user id must have become null before
        // the error view is used.
        waitFor(() -> mine.errorView.getVisibility() == View.VISIBLE && PrefManager.getInstance().getUserId() == null);
        // Clearing the started activities ensures the next() below sees the login started by the
        // error view click, not the earlier one.
        shadowOf(home).clearNextStartedActivities();
        mine.errorView.performClick();
        next(home, LoginActivity.class);
    }

    @Test
    public void minePageShowsMyDataAndItsRowsOpenTheirScreens() throws Exception {
        LoginResponseData fan = loginNewUser();
        LoginResponseData me = loginNewUser();
        // Sets up the counts asserted below: me follows fan, and fan follows me and sends a gift
        // on my article, giving one fan, one following and one gift.
        assertEquals(2000, tc.saveChild(me.getBepUserId(), "豆豆", "1", "2023-05-01").getCode());
        assertEquals(2000, tc.editUser("豆豆妈", "0", "notice_icon.png").getCode());
        String article = publish(me);
        assertEquals(2000, tc.followUser(fan.getBepUserId()).getCode());
        session(fan);
        assertEquals(2000, tc.followUser(me.getBepUserId()).getCode());
        assertEquals(2000, tc.sendGift(me.getBepUserId(), article, "1").getCode());
        session(me);

        HomeActivity home = launch(HomeActivity.class, null);
        // the day's first visit earns a diamond
        waitFor(() -> PrefManager.getInstance().getCacheString("key_of_current_time") != null);
        final View mine = mine(home);
        assertEquals("豆豆妈", text(mine, R.id.tv_my_name));
        assertEquals("1", text(mine, R.id.tv_fans_num));
        assertEquals("1", text(mine, R.id.tv_attention_num));
        assertEquals("6", text(mine, R.id.tv_diamond_num));
        assertEquals("1", text(mine, R.id.tv_gift_num));
        // The background image loads on its own, so the test waits for a drawable.
        waitFor(() -> ((android.widget.ImageView) mine.findViewById(R.id.iv_background)).getDrawable() != null);

        // rows and screens are parallel arrays paired by index; a row added to one needs its
        // screen at the same index in the other.
        int[] rows = {R.id.ll_fans, R.id.ll_attention, R.id.ll_gift, R.id.ll_baby_video, R.id.ll_mine_news,
                R.id.ll_draft_box, R.id.ll_skin_center, R.id.ll_advice, R.id.ll_set, R.id.iv_user_head};
        Class<?>[] screens = {FansActivity.class, AttentionActivity.class, MsgGiftActivity.class,
                BabyVideoListActivity.class, MyMessageActivity.class, DraftBoxActivity.class,
                SkinCenterActivity.class, AdviceActivity.class, SetActivity.class, EditDataActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // getNextStartedActivity returns the start from this click, so each loop pass checks
            // only its own row.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void myDiamondsOpenTheDiamondPageWithMyId() throws Exception {
        LoginResponseData me = loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        mine(home).findViewById(R.id.ll_diamond).performClick();
        WebViewActivity web = next(home, WebViewActivity.class);
        // The page title is the second child of the title bar, and the loaded URL carries my user
        // id as bepUserId.
        assertEquals("我的钻石", ((TextView) web.getTitleActionBar().getChildAt(1)).getText().toString());
        assertEquals("http://interf.app.example/doIntegralNum?bepUserId=" + me.getBepUserId(),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aFansAvatarOpensTheirPageWithVideosAndFollowing() throws Exception {
        LoginResponseData fan = loginNewUser();
        publish(fan);
        LoginResponseData me = loginNewUser();
        session(fan);
        assertEquals(2000, tc.followUser(me.getBepUserId()).getCode());
        session(me);

        FansActivity fans = launch(FansActivity.class, new Intent().putExtra("beUserId", me.getBepUserId()));
        final ListView list = list(fans, R.id.lv_funs);
        // Waits on data rows alone, since the list's footers make getCount non-zero even when it
        // is empty.
        waitFor(() -> rows(list) >= 1);
        row(list, 0).findViewById(R.id.ivUserIcon).performClick();
        UserCenterActivity page = next(fans, UserCenterActivity.class);
        final ListView videos = list(page, R.id.lv_baby_Video);
        // Position 0 of the videos list is the profile header, so the wrapped adapter holds the
        // one published video and its row is position 1.
        final View header = row(videos, 0);
        waitFor(() -> fan.getNickname().equals(text(header, R.id.tv_my_name)));
        assertEquals("粉丝 0", text(header, R.id.tv_fans_num));
        assertEquals(1, ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("宝宝的第一步", text(row(videos, 1), R.id.tv_info));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_attention).getVisibility());
        // On someone else's page the follow button shows and the settings button is invisible.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.ivSet).getVisibility());

        // Following from the header bumps the fans label to 1 and adds a me-to-fan entry in the
        // follows array.
        header.findViewById(R.id.iv_attention).performClick();
        waitFor(() -> "粉丝 1".equals(text(header, R.id.tv_fans_num)));
        assertTrue(follows(me, fan));
    }

    @Test
    public void myOwnPageShowsDraftsEditAndSettings() throws Exception {
        LoginResponseData me = loginNewUser();
        // One draft is stored before the page opens, so the header's draft label ends in 1.
        new VideoDraftHelper(RuntimeEnvironment.getApplication()).insertDraft(
                new VideoDraftVo(0, "1717207200000", "/sdcard/c.png", "/sdcard/v.mp4", "草稿", "1"));
        // oUserId is my own id, so the page shows its own-profile controls: edit visible, follow
        // invisible.
        UserCenterActivity page = launch(UserCenterActivity.class, new Intent().putExtra("oUserId", me.getBepUserId()));
        final View header = row(list(page, R.id.lv_baby_Video), 0);
        waitFor(() -> me.getNickname().equals(text(header, R.id.tv_my_name)));
        assertEquals("草稿箱1", text(header, R.id.tv_draft_box));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivBianJi).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.iv_attention).getVisibility());
        header.findViewById(R.id.ivSet).performClick();
        next(page, SetActivity.class);
        header.findViewById(R.id.iv_user_head).performClick();
        next(page, EditDataActivity.class);
        header.findViewById(R.id.ivBianJi).performClick();
        next(page, EditDataActivity.class);
        header.findViewById(R.id.tv_draft_box).performClick();
        next(page, DraftBoxActivity.class);
        header.findViewById(R.id.tv_fans_num).performClick();
        // The fans count opens FansActivity with my own id as beUserId.
        assertEquals(me.getBepUserId(), next(page, FansActivity.class).getIntent().getStringExtra("beUserId"));
    }

    @Test
    public void fansListFollowsBackAndUnfollowsAfterConfirming() throws Exception {
        LoginResponseData fan = loginNewUser();
        LoginResponseData me = loginNewUser();
        session(fan);
        assertEquals(2000, tc.followUser(me.getBepUserId()).getCode());
        session(me);

        FansActivity fans = launch(FansActivity.class, new Intent().putExtra("beUserId", me.getBepUserId()));
        final ListView list = list(fans, R.id.lv_funs);
        waitFor(() -> rows(list) >= 1);
        // Following back happens on the first click without a confirmation; the second click asks
        // first.
        row(list, 0).findViewById(R.id.iv_attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows(me, fan));

        row(list, 0).findViewById(R.id.iv_attention).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows(me, fan));
    }

    @Test
    public void followingListUnfollowsOnlyWhenConfirmed() throws Exception {
        LoginResponseData star = loginNewUser();
        LoginResponseData me = loginNewUser();
        assertEquals(2000, tc.followUser(star.getBepUserId()).getCode());

        AttentionActivity following = launch(AttentionActivity.class, new Intent().putExtra("beUserId", me.getBepUserId()));
        final ListView list = list(following, R.id.lv_funs);
        waitFor(() -> rows(list) >= 1);
        assertEquals(star.getNickname(), text(row(list, 0), R.id.tvUserName));
        row(list, 0).findViewById(R.id.iv_attention).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定取消关注吗？", text(confirm.getWindow().getDecorView(), android.R.id.message));
        // The negative button must leave the follow in place; idling runs any posted work before
        // the store is checked.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(follows(me, star));

        row(list, 0).findViewById(R.id.iv_attention).performClick();
        // The positive button of the dialog obtained earlier is clicked this time, and the follow
        // must disappear.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !follows(me, star));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() throws Exception {
        LoginResponseData me = loginNewUser();
        AdviceActivity advice = launch(AdviceActivity.class, null);
        // Submitting with empty text shows the empty-content toast and keeps the screen open.
        advice.findViewById(R.id.btn_advice_submit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) advice.findViewById(R.id.et_advice)).setText("希望能加上倒放功能");
        advice.findViewById(R.id.btn_advice_submit).performClick();
        waitFor(advice::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Takes the last entry of the feedback array and checks its content and user id.
        JsonElement last = null;
        for (JsonElement n : store().dump().getAsJsonArray("feedback")) {
            last = n;
        }
        assertEquals("希望能加上倒放功能", last.getAsJsonObject().get("content").getAsString());
        assertEquals(me.getBepUserId(), last.getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void invitationListsContactsWhoHaveAnAccount() throws Exception {
        // The friend is registered under a new phone number but the test logs in as another, new
        // user.
        String friendPhone = newPhone();
        LoginResponseData friend = registerUser(friendPhone, "abc123");
        loginNewUser();
        // The friend's digits are regrouped as 3, 4 and 4 with a space and a dash, so 12345678901
        // becomes "123 4567-8901"; the second number has no account, so a single row is expected.
        PhoneBook.numbers = new String[]{friendPhone.substring(0, 3) + " " + friendPhone.substring(3, 7) + "-"
                + friendPhone.substring(7), "13800000000"};
        // Registers PhoneBook at the contacts authority before the screen queries it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        InvitationFriendActivity invite = launch(InvitationFriendActivity.class, null);
        final ListView list = (ListView) invite.findViewById(R.id.lv_invitation_friend);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(friend.getNickname(), text(row(list, 0), R.id.tvName));
        assertEquals(View.GONE, invite.findViewById(R.id.tv_invitation_empty).getVisibility());
    }

    /** The phone book: one contact per number. */
    public static class PhoneBook extends ProviderStandIn {
        /**
         * Static so the test can set it before the provider is built; query reads it on every
         * call.
         */
        static String[] numbers;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, and each row fills the first column with a
            // name and the second with the number by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String n : numbers) {
                // The name is a fixed prefix plus the number's last character.
                cursor.addRow(new Object[]{"联系人" + n.charAt(n.length() - 1), n});
            }
            return cursor;
        }
    }

    /** Opens the mine tab and waits for my page to load. */
    private static View mine(HomeActivity home) throws Exception {
        home.findViewById(R.id.mine_layout).performClick();
        // Idling attaches the tab's fragment, which the code then finds by the tag "tag_mine".
        shadowOf(Looper.getMainLooper()).idle();
        final View mine = home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
        // My name is shown only once the page has loaded, so an empty name means still loading.
        waitFor(() -> !text(mine, R.id.tv_my_name).isEmpty());
        return mine;
    }

    /**
     * Saves an article for the given user with a video path built from that user's id, and returns
     * the new article id.
     */
    private String publish(LoginResponseData user) throws Exception {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("bepUserId", user.getBepUserId());
        p.put("videoId", "video/" + user.getBepUserId() + ".mp4");
        p.put("content", "宝宝的第一步");
        return tc.saveArticle(p).getReturnObj().getBepArticleId();
    }

    /**
     * Linear scan of the dump's follows array for an entry whose from and to match the two user
     * ids.
     */
    private static boolean follows(LoginResponseData from, LoginResponseData to) {
        for (JsonElement f : store().dump().getAsJsonArray("follows")) {
            if (f.getAsJsonObject().get("from").getAsString().equals(from.getBepUserId())
                    && f.getAsJsonObject().get("to").getAsString().equals(to.getBepUserId())) {
                return true;
            }
        }
        return false;
    }

    private static void session(LoginResponseData d) {
        // Saves every field of the login response, including the user token, as the current
        // session in PrefManager.
        PrefManager.getInstance().saveUserInfo(d.getBepUserId(), d.getLoginMobile(), d.getIconUrl(), d.getNickname(),
                d.getUserSex(), d.getBepChildId(), d.getIsComment(), d.getIsThumb(), d.getIsPrivateMessage(),
                d.getIsNotice(), d.getShowUserId(), d.getCheckUserToken(), d.getBirthday());
    }

    private static ListView list(android.app.Activity a, int id) {
        // The id names a pull-to-refresh container, whose refreshable view is the ListView.
        return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** The list's data rows, without the load-more and empty-view footers. */
    private static int rows(ListView list) {
        // getCount includes header and footer views, so a count of 4 with 1 header and 2 footers
        // gives 1 data row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
