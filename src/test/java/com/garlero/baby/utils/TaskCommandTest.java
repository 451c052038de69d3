/*
 * Drives TaskCommand against the server through a real register, login and account flow, with 2000
 * as the success code throughout. Each test makes a fresh phone number with newPhone and registers
 * it with registerUser before acting, so the tests do not share an account. loginAs copies a login
 * result into PrefManager, and later TaskCommand calls are expected to carry that stored token.
 */
package com.garlero.baby.utils;

import com.garlero.baby.AppTestCase;
import com.garlero.baby.PrefManager;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

/**
 * TaskCommand against the server stand-in: the account calls, the token and its single sign-on.
 */
public class TaskCommandTest extends AppTestCase {

    private TaskCommand taskCommand() {
        return TaskCommand.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerThenLoginStoresTheToken() throws Exception {
        String phone = newPhone();
        registerUser(phone, "abc123");

        BaseResponse<LoginResponseData> login = taskCommand().login(phone, "abc123");
        assertEquals(2000, login.getCode());
        LoginResponseData data = login.getReturnObj();
        assertNotNull(data.getCheckUserToken());
        assertEquals(phone, data.getLoginMobile());
        // The token the screens store is the one the server takes.
        loginAs(data);
        // editUser answers 2000 only if the token saved by loginAs is accepted, which proves the
        // stored token is the live one.
        assertEquals(2000, taskCommand().editUser("宝爸", "1", null).getCode());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        String phone = newPhone();
        registerUser(phone, "abc123");
        BaseResponse<LoginResponseData> login = taskCommand().login(phone, "wrong1");
        assertNotEquals(2000, login.getCode());
        assertEquals("密码错误", login.getMsg());
    }

    @Test
    public void secondLoginMakesTheFirstTokenAnswer3000() throws Exception {
        String phone = newPhone();
        LoginResponseData first = registerUser(phone, "abc123");
        loginAs(first);
        assertEquals(2000, taskCommand().loadPersonalCenter().getCode());

        // This second login for the same phone issues a new token, but PrefManager still holds the
        // first one from loginAs.
        assertEquals(2000, taskCommand().login(phone, "abc123").getCode());
        // The stale first token is now refused with ResponseStateUtil.MSG_FAILURE, the 3000 of the
        // test's name.
        assertEquals(ResponseStateUtil.MSG_FAILURE, taskCommand().loadPersonalCenter().getCode());
    }

    @Test
    public void wrongVerifyCodeIsRefused() throws Exception {
        String phone = newPhone();
        taskCommand().sendVerifyCode(phone);
        String code = store().lastVerifyCode(phone);
        // Picks a code certain to differ from the one sent: a sent 000000 gives 111111, any other
        // gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals(2000, taskCommand().register(phone, "abc123", wrong).getCode());
    }

    /**
     * Saves only user id, mobile and token, with every other profile field null.
     */
    private static void loginAs(LoginResponseData data) {
        PrefManager.getInstance().saveUserInfo(data.getBepUserId(), data.getLoginMobile(), null, null, null, null,
                null, null, null, null, null, data.getCheckUserToken(), null);
    }
}
