/*
 * Drives the profile-editing screens end to end under Robolectric and checks both the UI and the
 * server data dumped by store(). Each test logs in a new user, opens Home's Mine tab and reaches
 * EditDataActivity through editScreen. Child screens are reached with next(), and their results
 * are fed back by hand with receiveResult or answer, because Robolectric runs no other activity.
 * The find, clickText and writePicture helpers locate views by text or type and create the picture
 * files that the pick, camera and crop steps read. Server checks look up the saved user by id in
 * the dumped users array.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.R;
import com.garlero.baby.vo.LoginResponseData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing my profile from the Mine tab's avatar: nickname, gender and an avatar picked, cropped
 * and uploaded to the stand-in's Qiniu-style upload before doEditUser.
 */
public class ProfileTest extends AppTestCase {

    /** The first view under root that is a TextView showing text (or, with text null, of type cls). */
    private static View find(View root, String text, Class<?> cls) {
        // A null text switches the match from text equality to a type check, so one depth-first
        // walk serves both kinds of lookup; the root itself is tested before its children.
        if (text == null ? cls.isInstance(root)
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Children are searched in index order and the first hit wins, so when two views show the
        // same text the one earlier in the tree is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text, cls);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null means no match; clickText and the tests call performClick or setValue on the result
        // directly, so a missing view ends the test with a NullPointerException.
        return null;
    }

    private static void clickText(Activity a, int textId) {
        // Searching the whole decor view reaches buttons in the title bar as well as those in the
        // content.
        find(a.getWindow().getDecorView(), a.getString(textId), null).performClick();
    }

    /** Writes a small picture, as a camera or the crop screen would. */
    private static void writePicture(File file) throws Exception {
        // Any small decodable image will do here; the size and colour only need to yield a valid
        // PNG that the edit screen can read.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3399ff);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static JsonObject serverUser(String id) {
        // The dump is reread on every call, so it reflects whatever the server has saved up to
        // now; an unknown id fails the test with an AssertionError instead of returning null.
        for (JsonElement u : store().dump().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(id)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    /** Home's Mine tab, loaded, then its avatar: the edit screen. */
    private static EditDataActivity editScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.mine_layout).performClick();
        // The avatar is clicked only once the name text is non-empty, which shows that the Mine
        // tab has finished loading the user.
        waitFor(() -> home.findViewById(R.id.tv_my_name) != null
                && ((TextView) home.findViewById(R.id.tv_my_name)).length() > 0);
        home.findViewById(R.id.iv_user_head).performClick();
        return next(home, EditDataActivity.class);
    }

    /** Hands the result of the screen the activity started last back to it, as the system does. */
    private static Intent answer(Activity a, int resultCode, Intent data) {
        // getNextStartedActivity removes the request from the queue, so each call consumes one
        // started screen; returning the request lets the caller check which screen was asked for.
        Intent request = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(request, resultCode, data);
        return request;
    }

    @Test
    public void editNicknameGenderAndAvatarFromMine() throws Exception {
        LoginResponseData user = loginNewUser();
        HomeActivity home = launch(HomeActivity.class, null);
        EditDataActivity edit = editScreen(home);
        // The intent is kept so that Home can later receive the edit screen's result as the answer
        // to this request.
        Intent editIntent = edit.getIntent();

        edit.findViewById(R.id.ll_nick_name).performClick();
        EditUserNickNameActivity nick = next(edit, EditUserNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("豆豆妈");
        clickText(nick, R.string.submit);
        // The nickname screen's result code and intent are delivered to the edit screen by hand,
        // and that delivery is what fills tv_nickname.
        shadowOf(edit).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("豆豆妈", ((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());

        edit.findViewById(R.id.ll_gender).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(wheel.getWindow().getDecorView(), null, NumberPicker.class)).setValue(1);
        find(wheel.getWindow().getDecorView(), "确定", null).performClick();
        assertEquals(edit.getString(R.string.woman), ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());

        edit.findViewById(R.id.layout_headicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_albums).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picked);
        // The album pick is answered with a file Uri, and the assert confirms that the consumed
        // request was ACTION_PICK. The edit screen then starts the crop, which is only peeked at
        // here so that the next answer call can consume it.
        assertEquals(Intent.ACTION_PICK, answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
        Intent crop = shadowOf(edit).peekNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), crop.getData().getPath());
        // The crop screen writes to the Uri passed in its output extra, so the test writes a
        // picture there itself before answering OK with no data.
        writePicture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        answer(edit, Activity.RESULT_OK, null);

        clickText(edit, R.string.save);
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.edit_user_info_success), ShadowToast.getTextOfLatestToast());
        JsonObject saved = serverUser(user.getBepUserId());
        assertEquals("豆豆妈", saved.get("nickname").getAsString());
        assertEquals("0", saved.get("userSex").getAsString());
        String icon = saved.get("iconUrl").getAsString();
        // The upload key is the last path segment of iconUrl; for an iconUrl ending in /k1 the key
        // is k1. It must appear quoted in the media list to prove that the avatar file was stored.
        String key = icon.substring(icon.lastIndexOf('/') + 1);
        assertTrue(store().dump().getAsJsonArray("media").toString().contains("\"" + key + "\""));

        // Home gets the edit screen's result through the request it made earlier, and the name
        // shown on the Mine tab must follow it.
        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("豆豆妈", ((TextView) home.findViewById(R.id.tv_my_name)).getText().toString());
    }

    /**
     * The device's media scanner, as far as the platform calls it: an app targeting SDK 22 hands
     * the camera a file Uri, which the platform has scanned into the media store first.
     */
    public static class MediaScanner extends ProviderStandIn {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The returned Bundle carries, under EXTRA_STREAM, a file Uri built from the path
            // passed in arg.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        // Registering MediaScanner under the media store authority means the platform's
        // media-store call is answered by it during the camera step.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        loginNewUser();
        EditDataActivity edit = editScreen(launch(HomeActivity.class, null));
        edit.findViewById(R.id.layout_headicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(edit).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The edit screen tells the camera where to write through EXTRA_OUTPUT; the test writes
        // the photo there because no camera app runs.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(photo.getPath()));
        answer(edit, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo.getPath(), crop.getData().getPath());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        loginNewUser();
        EditDataActivity edit = editScreen(launch(HomeActivity.class, null));
        edit.findViewById(R.id.ll_nick_name).performClick();
        EditUserNickNameActivity nick = next(edit, EditUserNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("  ");
        clickText(nick, R.string.submit);
        assertEquals(nick.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        // A refused nickname keeps the screen open so the user can type again.
        assertFalse(nick.isFinishing());
    }
}
