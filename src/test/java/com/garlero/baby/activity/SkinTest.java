/*
 * Drives the skin screens under Robolectric. skinCentre logs in, opens Home's Mine tab and its
 * skin centre row, then waits for the three catalogue items. download opens an item's detail page,
 * taps the download button, waits for the complete text and reads the stored row by bag id. Tests
 * then open My Skins from the centre's title bar to apply or delete skins, checking PrefUtils'
 * current skin id, the SkinHelper table, the files and the grid. The last test deletes the
 * database and opens the skin, draft and download helpers in each rotation.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.R;
import com.garlero.baby.download.MVDBController;
import com.garlero.baby.utils.sql.SkinHelper;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.SkinItem;
import com.hl.ui.refresh.PullToRefreshGridView;
import com.zhy.changeskin.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skin jobs through their screens: the skin centre, a skin's download, applying and deleting,
 * and the database file the skin, draft and download helpers share.
 */
public class SkinTest extends AppTestCase {

    /** The skin centre as the app opens it: Home, the Mine tab, then its skin centre row. */
    private static SkinCenterActivity skinCentre() throws Exception {
        // A user is logged in first; the skin centre row is on the Mine page, which has to be
        // shown before it can be clicked.
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        // Idling lets the Mine tab's fragment attach so that ll_skin_center can be found in Home's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_skin_center).performClick();
        SkinCenterActivity centre = next(home, SkinCenterActivity.class);
        // The catalogue loads after the screen opens, so the helper waits until the grid shows all
        // three items.
        waitFor(() -> grid(centre).getAdapter().getCount() == 3);
        return centre;
    }

    private static GridView grid(Activity activity) {
        // The GridView is the refreshable view inside the pull-to-refresh container.
        return ((PullToRefreshGridView) activity.findViewById(R.id.mPullToRefreshView)).getRefreshableView();
    }

    /** Taps the thumbnail of the grid's item at {@code position}. */
    private static void tapItem(Activity activity, int position) {
        GridView grid = grid(activity);
        // getView with a null convertView builds that position's cell, and its thumbnail is
        // clicked as a user would.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_skin_thumbnails).performClick();
    }

    /** The title bar action showing {@code text}. */
    private static TextView action(Activity activity, int text) {
        // Looks an action up by its displayed string rather than by id, searching the whole title
        // bar; returns null when no view shows that text.
        return find((ViewGroup) activity.findViewById(R.id.bar_title), activity.getString(text));
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text equals the given
     * string, or null when none does.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    /** Opens the centre's item at {@code position} and downloads it; returns the stored row. */
    private static SkinItem download(SkinCenterActivity centre, int position) throws Exception {
        tapItem(centre, position);
        SkinDetailActivity detail = next(centre, SkinDetailActivity.class);
        TextView button = detail.findViewById(R.id.downloadProgressButton);
        // A skin not yet stored shows the download_skin text before the click.
        assertEquals(detail.getString(R.string.download_skin), button.getText().toString());
        button.performClick();
        // Done is taken to mean the button text has changed to download_complete.
        waitFor(() -> detail.getString(R.string.download_complete).equals(button.getText().toString()));
        // Catalogue items carry bag ids from 101 upward by position: position 1 gives "102", as
        // the first test asserts.
        return new SkinHelper(detail).findSkinByBagId(String.valueOf(101 + position));
    }

    private static MySkinActivity mySkins(SkinCenterActivity centre) {
        action(centre, R.string.my_skin_title).performClick();
        return next(centre, MySkinActivity.class);
    }

    @Test
    public void skinCentreListsTheCatalogueAndDownloadsASkin() throws Exception {
        SkinCenterActivity centre = skinCentre();
        SkinItem stored = download(centre, 1);
        assertEquals("102", stored.getBepSkinbagId());
        // The downloaded file must exist on disk with a non-zero length.
        assertTrue(new File(stored.getLocationPath()).length() > 0);
        // A second download replaces the row instead of adding one.
        download(centre, 1);
        // querySkinPage(20, 0) must return exactly one row after the same item is downloaded
        // twice.
        assertEquals(1, new SkinHelper(centre).querySkinPage(20, 0).size());
    }

    @Test
    public void detailWithoutASkinToastsAndCloses() {
        // The intent carries no extras, so the detail page has no skin: it toasts
        // skin_detail_error and finishes.
        SkinDetailActivity detail = launch(SkinDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinDetailActivity.class));
        assertEquals(detail.getString(R.string.skin_detail_error), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void appliesADownloadedSkinThenTheDefault() throws Exception {
        SkinCenterActivity centre = skinCentre();
        download(centre, 0);
        MySkinActivity mine = mySkins(centre);
        // My Skins lists the default skin at position 0 and the downloaded one, bag id "101"
        // (centre position 0), at position 1.
        assertEquals(2, grid(mine).getAdapter().getCount());
        tapItem(mine, 1);
        // Applying toasts the text asserted here and stores "101" as the current id in PrefUtils.
        assertEquals("换肤成功", ShadowToast.getTextOfLatestToast());
        assertEquals("101", new PrefUtils(mine).getCurrentSkinId());

        // The kept id marks the skin when the screen opens again; the default goes back to "-1".
        MySkinActivity again = mySkins(centre);
        assertEquals(0, ((SkinItem) grid(again).getAdapter().getItem(1)).getDefaultSkin());
        tapItem(again, 0);
        assertEquals("-1", new PrefUtils(again).getCurrentSkinId());
    }

    @Test
    public void deletesTheSelectedDownloadedSkins() throws Exception {
        SkinCenterActivity centre = skinCentre();
        // Before any download, the editor action only toasts no_delete_skin.
        MySkinActivity empty = mySkins(centre);
        action(empty, R.string.editor).performClick();
        assertEquals(empty.getString(R.string.no_delete_skin), ShadowToast.getTextOfLatestToast());

        // Centre position 2 stores bag id "103", the id checked after the delete.
        SkinItem stored = download(centre, 2);
        MySkinActivity mine = mySkins(centre);
        // Entering edit mode switches the title bar action to complete, which the test keeps to
        // click later.
        action(mine, R.string.editor).performClick();
        TextView complete = action(mine, R.string.complete);
        assertNotNull(complete);
        // The default skin at position 0 can't be picked for deletion and toasts not_delete_skin;
        // position 1 is the downloaded skin.
        tapItem(mine, 0);
        assertEquals(mine.getString(R.string.not_delete_skin), ShadowToast.getTextOfLatestToast());
        tapItem(mine, 1);
        // Clicking complete with a skin picked opens a confirmation, and its positive button
        // deletes; the looper is then idled so the deletion runs.
        complete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After deletion the row and the file are gone, the grid is back to just the default skin,
        // and the action reads editor again.
        assertNull(new SkinHelper(mine).findSkinByBagId("103"));
        assertFalse(new File(stored.getLocationPath()).exists());
        assertEquals(1, grid(mine).getAdapter().getCount());
        assertEquals(mine.getString(R.string.editor), complete.getText().toString());
    }

    @Test
    public void everyTableOfTheSharedDatabaseExistsWhicheverHelperOpensItFirst() {
        Context app = RuntimeEnvironment.getApplication();
        // Each round deletes the database and opens the helpers in the order first, first+1,
        // first+2 mod 3, so first=1 gives draft, download tables, skin; each helper creates the
        // file in one round, and the test passes when no query throws.
        for (int first = 0; first < 3; first++) {
            app.deleteDatabase(SkinHelper.DATABASE_NAME);
            for (int i = 0; i < 3; i++) {
                useHelper(app, (first + i) % 3);
            }
        }
    }

    /**
     * 0 queries the skin table, 1 counts drafts, and any other value loads both MVDBController
     * tables.
     */
    private static void useHelper(Context app, int which) {
        if (which == 0) {
            new SkinHelper(app).querySkinPage(1, 0);
        } else if (which == 1) {
            new VideoDraftHelper(app).countDrafts();
        } else {
            new MVDBController(MVDBController.MUSIC_TABLE).loadAll();
            new MVDBController(MVDBController.MV_TABLE).loadAll();
        }
    }
}
