/*
 * Drives the account flows through real activities against the in-process stub server that
 * AppTestCase starts. A guest reaches the login screens the way the app sends one: Home, then a
 * click on the Mine tab. The helpers type into fields, click views and follow each started intent
 * with next or started. Each test then checks toasts, PrefManager state, the push alias in shared
 * preferences or the server's store dump. Steps that wait on a server reply go through waitFor,
 * because TaskCommand's AsyncTasks run on the counting executor. Field checks assert the toast
 * right after the click, so they expect it before any background work. Every test makes its own
 * user with newPhone, so store contents left by earlier tests never clash.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.vo.LoginResponseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through their screens against the server stand-in: third-party and phone
 * login, guest, register, reset, agreement, change password, log out and the forced re-login.
 */
public class AccountTest extends AppTestCase {

    /** The login screen as the app opens it for a guest: Home, then the Mine tab. */
    private static LoginActivity loginScreen() {
        // The intent is null, as for a plain start of Home. With nobody logged in, a click on the
        // Mine tab must start LoginActivity, and next fails the test if it starts anything else.
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.mine_layout).performClick();
        return next(home, LoginActivity.class);
    }

    /**
     * Reached through the guest path and the phone icon, so every phone-login test also covers the
     * loginScreen route.
     */
    private static PhoneLoginActivity phoneLogin() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.iv_phone_login).performClick();
        return next(login, PhoneLoginActivity.class);
    }

    /** A user with a baby (so logins go Home), registered on the server. */
    private static LoginResponseData userWithChild(String pwd) throws Exception {
        // The child is saved straight through TaskCommand and nothing goes into PrefManager, so
        // the account exists on the server while the device is still logged out.
        LoginResponseData data = registerUser(newPhone(), pwd);
        TaskCommand.getInstance(RuntimeEnvironment.getApplication()).saveChild(data.getBepUserId(), "豆豆", "1", "2020-01-02");
        return data;
    }

    /**
     * setText fires the field's TextWatchers, as typing would, but sends no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener synchronously on the test thread. Work it hands to an
     * AsyncTask still needs waitFor or settle.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until the screen starts another one and returns its intent. */
    private static Intent started(Activity a) throws Exception {
        // peek does not consume the intent, so the loop can poll without losing it. The get that
        // follows removes it from the queue. If nothing starts within waitFor's 30 seconds, the
        // test fails.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toast() {
        // Null when no toast has been shown. AppTestCase clears ToastUtil's cached toast before
        // each test, so a toast from an earlier test is not reused.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String jpushAlias() {
        // Null when the alias was never written. The logout and re-login tests expect an empty
        // string once it has been cleared.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    private static void install(String pkg) {
        // Only the package name is registered, which is enough for the app's is-it-installed
        // check. No activity or signature of that package exists.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatLoginCreatesTheBabyFirstThenGoesHome() throws Exception {
        // Without this install the same click only toasts, as the next test shows.
        install("com.tencent.mm");
        LoginActivity login = loginScreen();
        click(login, R.id.iv_wx_login);
        // A first third-party login for an account without a child goes to CreateChildActivity
        // with type "2". The user is not saved locally yet.
        Intent create = started(login);
        assertEquals(CreateChildActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("2", create.getStringExtra("type"));
        assertFalse(PrefManager.getInstance().isLoggedIn());

        // The new account's id comes from the create intent. Saving a child for it on the server
        // changes where the next login goes.
        String userId = create.getStringExtra("userId");
        TaskCommand.getInstance(login).saveChild(userId, "豆豆", "1", "2020-01-02");
        // A second, fresh login screen, reached the same way. The first one's started intent was
        // already consumed.
        LoginActivity again = loginScreen();
        click(again, R.id.iv_wx_login);
        assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals(userId, PrefManager.getInstance().getUserId());
        assertTrue(PrefManager.getInstance().isLoggedIn());
        // A successful login saves the user, sets the push alias to the user id and finishes the
        // login screen.
        assertEquals(userId, jpushAlias());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginWithoutThePlatformAppToastsIt() {
        // No package is installed in this test, so each login button shows its own missing-app
        // toast and starts nothing.
        LoginActivity login = loginScreen();
        click(login, R.id.iv_wx_login);
        assertEquals(login.getString(R.string.no_weixin), toast());
        click(login, R.id.iv_qq_login);
        assertEquals(login.getString(R.string.no_qq), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestGoesOnWithGoOnOrBack() {
        // Both ways out, go-on and back, finish the screen and leave the user logged out.
        LoginActivity login = loginScreen();
        click(login, R.id.ivGoOn);
        assertTrue(login.isFinishing());
        LoginActivity other = loginScreen();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertFalse(PrefManager.getInstance().isLoggedIn());
    }

    @Test
    public void phoneLoginGoesHome() throws Exception {
        // The user has a child, so the phone login is expected to land on Home rather than on the
        // create screen.
        LoginResponseData user = userWithChild("abc123");
        PhoneLoginActivity login = phoneLogin();
        type(login, R.id.etUserName, user.getLoginMobile());
        type(login, R.id.etPsd, "abc123");
        click(login, R.id.tvLogin);
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(user.getBepUserId(), PrefManager.getInstance().getUserId());
        assertTrue(PrefManager.getInstance().isLoggedIn());
    }

    @Test
    public void phoneLoginChecksItsFields() throws Exception {
        PhoneLoginActivity login = phoneLogin();
        // The checks run in order: empty phone, then format, then empty password. "1390000000" has
        // ten digits and gets the format error. A fresh newPhone passes the format check and
        // reaches the password check.
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.input_phone), toast());
        type(login, R.id.etUserName, "1390000000");
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.input_phone_wrong_format), toast());
        type(login, R.id.etUserName, newPhone());
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.input_pwd), toast());

        // A real account with a wrong password passes every local check. The error text then
        // arrives from the server reply, hence the wait.
        type(login, R.id.etUserName, userWithChild("abc123").getLoginMobile());
        type(login, R.id.etPsd, "wrong1");
        click(login, R.id.tvLogin);
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(PrefManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerWithSmsCodeThenCreateTheBaby() throws Exception {
        PhoneLoginActivity login = phoneLogin();
        click(login, R.id.tvRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.etUserName, phone);
        TextView getCode = register.findViewById(R.id.tvGetRegiter);
        // One click sends the code request and starts the button's countdown.
        getCode.performClick();
        // Three things must hold before the test goes on: the server has stored a code for this
        // phone, the button is disabled, and its label shows the first countdown tick, starting
        // with "59".
        waitFor(() -> store().lastVerifyCode(phone) != null && !getCode.isEnabled()
                && getCode.getText().toString().startsWith("59"));

        // The code is read from the server store, the same value the app would get by SMS.
        type(register, R.id.etVerification, store().lastVerifyCode(phone));
        type(register, R.id.etPsd, "abc123");
        click(register, R.id.tvRegister);
        Intent create = started(register);
        assertEquals(CreateChildActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("2", create.getStringExtra("type"));
        // Unlike the third-party path, phone registration logs the user in at once and passes the
        // new id to the create screen.
        assertEquals(create.getStringExtra("userId"), PrefManager.getInstance().getUserId());
        assertTrue(PrefManager.getInstance().isLoggedIn());

        // Sixty seconds of looper time run the countdown to its end. The button comes back enabled
        // with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals(register.getString(R.string.get_sms_msg), getCode.getText().toString());
    }

    @Test
    public void registerChecksPhonePasswordAndCode() {
        PhoneLoginActivity login = phoneLogin();
        click(login, R.id.tvRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        // "12345678901" has eleven digits yet fails the format check, on both the get-code button
        // and the register button.
        type(register, R.id.etUserName, "12345678901");
        click(register, R.id.tvGetRegiter);
        assertEquals(register.getString(R.string.input_phone_wrong_format), toast());
        click(register, R.id.tvRegister);
        assertEquals(register.getString(R.string.input_phone_wrong_format), toast());
        type(register, R.id.etUserName, newPhone());
        // A five-character password is refused and a six-character one passes. The missing SMS
        // code is reported only after that, so the password check comes first.
        type(register, R.id.etPsd, "abc12");
        click(register, R.id.tvRegister);
        assertEquals(register.getString(R.string.new_pwd_wrong_format), toast());
        type(register, R.id.etPsd, "abc123");
        click(register, R.id.tvRegister);
        assertEquals(register.getString(R.string.input_sms_code), toast());
    }

    @Test
    public void resetPasswordWithSmsCodeThenLogin() throws Exception {
        // The user must already exist, since a reset code is requested for a known phone.
        LoginResponseData user = userWithChild("abc123");
        String phone = user.getLoginMobile();
        PhoneLoginActivity login = phoneLogin();
        click(login, R.id.tvForgetpass);
        ForgetPsdActivity forget = next(login, ForgetPsdActivity.class);
        type(forget, R.id.etUserName, phone);
        click(forget, R.id.tvGetRegiter);
        waitFor(() -> store().lastVerifyCode(phone) != null && !((TextView) forget.findViewById(R.id.tvGetRegiter)).isEnabled());

        type(forget, R.id.etVerification, store().lastVerifyCode(phone));
        type(forget, R.id.etPsd, "new456");
        click(forget, R.id.tvRegister);
        // After the reset the screen goes straight to Home with the same user id saved. The direct
        // login afterwards shows the server now accepts the new password.
        assertEquals(HomeActivity.class.getName(), started(forget).getComponent().getClassName());
        assertEquals(forget.getString(R.string.find_pwd_success), toast());
        assertEquals(user.getBepUserId(), PrefManager.getInstance().getUserId());
        assertEquals(2000, TaskCommand.getInstance(forget).login(phone, "new456").getCode());
    }

    @Test
    public void userAgreementOpensFromTheThreeScreens() {
        PhoneLoginActivity login = phoneLogin();
        click(login, R.id.tvRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The login screen starts register and then forget. Each next call takes the oldest
        // started intent, so the order must match.
        click(login, R.id.tvForgetpass);
        ForgetPsdActivity forget = next(login, ForgetPsdActivity.class);
        // On each of the three screens the agreement link opens WebViewActivity with the agreement
        // title and the fixed agreement page.
        for (Activity screen : new Activity[]{login, register, forget}) {
            click(screen, R.id.tvUserAgreement);
            WebViewActivity web = next(screen, WebViewActivity.class);
            assertEquals(web.getString(R.string.user_agreement), web.getTitleText());
            assertEquals("http://interf.example/ysxy.jsp", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void showPasswordBoxMatchesThePasswordField() {
        PhoneLoginActivity login = phoneLogin();
        click(login, R.id.tvRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(login, R.id.tvForgetpass);
        ForgetPsdActivity forget = next(login, ForgetPsdActivity.class);
        for (Activity screen : new Activity[]{register, forget}) {
            EditText pwd = screen.findViewById(R.id.etPsd);
            CheckBox show = screen.findViewById(R.id.cb_show);
            // Two passes check both states. Before each click, a checked box must mean the
            // password field is not masked, and an unchecked box must mean it is masked.
            for (int tap = 0; tap < 2; tap++) {
                assertEquals(show.isChecked(), !(pwd.getTransformationMethod() instanceof PasswordTransformationMethod));
                show.performClick();
            }
        }
    }

    /** Home on the Mine tab of a logged-in user, its data loaded. */
    private static HomeActivity mineTab() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.mine_layout);
        // The name view exists only once the Mine fragment's view has been made. It is filled only
        // after the user's data has loaded, so both conditions are checked.
        waitFor(() -> home.findViewById(R.id.tv_my_name) != null
                && ((TextView) home.findViewById(R.id.tv_my_name)).length() > 0);
        return home;
    }

    private static SetActivity settings(HomeActivity home) {
        click(home, R.id.ll_set);
        return next(home, SetActivity.class);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        LoginResponseData user = loginNewUser();
        // Settings are reached from the loaded Mine tab, as a user would reach them.
        SetActivity set = settings(mineTab());
        click(set, R.id.rlSafe);
        ChangePswActivity change = next(set, ChangePswActivity.class);
        type(change, R.id.et_old, "abc123");
        type(change, R.id.et_new, "new456");
        type(change, R.id.et_new_sure, "new456");
        click(change, R.id.btn_psw);
        // The screen finishes only after a successful server reply. Then the toast is checked, and
        // both logins prove the old password no longer works.
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.pwd_modify_success), toast());
        TaskCommand taskCommand = TaskCommand.getInstance(change);
        assertEquals(2000, taskCommand.login(user.getLoginMobile(), "new456").getCode());
        assertFalse(2000 == taskCommand.login(user.getLoginMobile(), "abc123").getCode());
    }

    @Test
    public void changePasswordChecksItsFields() throws Exception {
        loginNewUser();
        // Opened directly with a null intent. The checks need only a logged-in user, not the
        // settings route.
        ChangePswActivity change = launch(ChangePswActivity.class, null);
        click(change, R.id.btn_psw);
        // Each click adds one field and gets the next message: old empty, new empty, repeat empty,
        // then repeat not matching.
        assertEquals(change.getString(R.string.old_pwd_cannot_null), toast());
        type(change, R.id.et_old, "abc123");
        click(change, R.id.btn_psw);
        assertEquals(change.getString(R.string.new_pwd_cannot_null), toast());
        type(change, R.id.et_new, "new456");
        click(change, R.id.btn_psw);
        assertEquals(change.getString(R.string.again_new_pwd_cannot_null), toast());
        type(change, R.id.et_new_sure, "new457");
        click(change, R.id.btn_psw);
        assertEquals(change.getString(R.string.pwd_different), toast());
        // With matching new passwords and a wrong old one, the request reaches the server. Its
        // error toast appears and the screen stays open.
        type(change, R.id.et_old, "wrong1");
        type(change, R.id.et_new_sure, "new456");
        click(change, R.id.btn_psw);
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        loginNewUser();
        // The token is kept so the test can show that the server dropped it after logout.
        String token = PrefManager.getInstance().getCheckUserToken();
        HomeActivity home = mineTab();
        SetActivity set = settings(home);
        Intent setIntent = set.getIntent();
        // Logout asks for confirmation first, and only the dialog's positive button goes on.
        click(set, R.id.btnExit);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(set::isFinishing);
        // Settings end with result code 100. Home reacts to that code further down.
        assertEquals(100, shadowOf(set).getResultCode());
        assertFalse(PrefManager.getInstance().isLoggedIn());
        assertEquals("", jpushAlias());
        // The token's text no longer appears anywhere in the store dump, so the server removed the
        // session.
        assertTrue(store().dump().toString().indexOf(token) < 0);

        // Hands Settings' result back to Home as the system would, using Settings' own intent as
        // the request. Home then opens login, drops the Mine fragment and shows the home tab.
        shadowOf(home).receiveResult(setIntent, 100, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag_mine"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tag_home").isVisible());
    }

    /** The alert shown last; Home's update dialog may open after it. */
    private static AlertDialog alertDialog() {
        // Walks every dialog shown and keeps the last AlertDialog. A later dialog of another kind
        // therefore cannot hide it.
        AlertDialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    @Test
    public void replyCode3000ClearsTheUserAndLeadsToLogin() throws Exception {
        // After the second login the token that loginNewUser saved in PrefManager is no longer the
        // latest one. The Mine tab's request is sent with that older token.
        LoginResponseData user = loginNewUser();
        // the same account signs in on another device
        TaskCommand.getInstance(RuntimeEnvironment.getApplication()).login(user.getLoginMobile(), "abc123");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.mine_layout);
        // The alert comes from a background reply, so the test waits for it. By then the user must
        // already be cleared.
        waitFor(() -> alertDialog() != null);
        AlertDialog dialog = alertDialog();
        assertFalse(PrefManager.getInstance().isLoggedIn());
        assertEquals("", jpushAlias());
        shadowOf(home).clearNextStartedActivities(); // the mine tab may have opened login already
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's startActivity is recorded only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
