/*
 * Registers a new account from a phone number, an SMS verification code and a password. The
 * send-code button validates the number and runs sendSmsListener as a background task; once that
 * succeeds, a Handler counts down before the button can be used again. The register button
 * validates all three inputs and copies them into fields, which registerListener reads on the
 * background thread. On success it saves the returned user data, sets the push alias and tags, and
 * opens CreateChildActivity. A shared TextWatcher only recolors the register button to show
 * whether every field has text.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PatternUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.widget.TitleActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class RegisterActivity extends BaseActivity {

    /**
     * The what-code for every countdown message, so removeMessages can stop the whole chain at
     * once.
     */
    private static final int SMS_RESEND_MSG_ID = 1;
    @InjectView(R.id.etUserName)
    EditText etUserName;
    @InjectView(R.id.etVerification)
    EditText etVerification;
    @InjectView(R.id.etPsd)
    EditText etPsd;
    @InjectView(R.id.tvGetRegiter)
    TextView tvGetRegister;
    @InjectView(R.id.cb_show)
    CheckBox cbShow;
    @InjectView(R.id.tvRegister)
    TextView tvRegister;
    private static final int COUNTDOWN_SECONDS = 60;


    /**
     * Seconds left before another code may be requested; startCountdown resets it to
     * COUNTDOWN_SECONDS and each handler message lowers it by one.
     */
    private int countdownSeconds = COUNTDOWN_SECONDS;
    /**
     * These three fields are written by the click handlers on the UI thread before startAsyncTask,
     * and the background methods read them there, so they must be set before the task starts.
     */
    private String phoneNumber;
    private String verificationCode;
    private String password;

    /**
     * Registered on all three inputs, so it rereads every field on each change no matter which
     * field fired; it changes only the text color and never enables or disables the button.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phoneNumber = etUserName.getText().toString();
            String psd = etPsd.getText().toString();
            String code = etVerification.getText().toString();
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(psd) || TextUtils.isEmpty(code)) {
                tvRegister.setTextColor(getResources().getColor(R.color.color11_default));
            } else {
                tvRegister.setTextColor(getResources().getColor(R.color.color9_default));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The password starts out as plain text, and after that the checkbox listener switches
        // between plain and masked.
        etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        cbShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbShow.isChecked()) {
                    etPsd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etPsd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                etPsd.setSelection(etPsd.getText().length());

            }
        });
        getTitleActionBar().setBackAction(new TitleActionBar.Action() {
            @Override
            public void action(View view) {
                // Hides the keyboard for each input field before leaving the screen.
                KeyboardUtil.hideKeyboard(etPsd);
                KeyboardUtil.hideKeyboard(etUserName);
                KeyboardUtil.hideKeyboard(etVerification);
                onBackPressed();
            }
        });

        etUserName.addTextChangedListener(inputWatcher);
        etVerification.addTextChangedListener(inputWatcher);
        etPsd.addTextChangedListener(inputWatcher);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    // Counts down the wait before another SMS code can be requested, one step per second.
    private Handler countdownHandler = new Handler() {

        // Each message lowers the count and posts the next one 1000 ms later. Starting from 60,
        // the first message shows 59 and the one that brings it to 0 still shows "0"; the next
        // message, the 61st, takes the else branch and restores the label and enabled state, about
        // 60 seconds after the start.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                countdownSeconds--;
                tvGetRegister.setText(countdownSeconds + getString(R.string.wait_sms_msg));
                tvGetRegister.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(SMS_RESEND_MSG_ID, 1000);
            } else {
                tvGetRegister.setText(getString(R.string.get_sms_msg));
                tvGetRegister.setEnabled(true);
                // Drops any message still queued so the chain stops here.
                countdownHandler.removeMessages(SMS_RESEND_MSG_ID);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so a delayed message cannot update tvGetRegister
        // after the activity is destroyed.
        countdownHandler.removeMessages(SMS_RESEND_MSG_ID);
    }

    @OnClick(R.id.tvGetRegiter)
    void sendRegistMsgVerify(View view) {
        // Without a network it returns here without showing any toast.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        phoneNumber = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.input_phone));
            return;
        }
        if (!PatternUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.input_phone_wrong_format));
            return;
        }
        // phoneNumber now holds the validated, trimmed number that onExecuteInBackground sends.
        startAsyncTask(sendSmsListener, null);
    }

    @OnClick(R.id.tvRegister)
    void regist(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        phoneNumber = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.input_phone));
            return;
        }
        if (!PatternUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.input_phone_wrong_format));
            return;
        }
        // The password is trimmed before the format check, while the verification code below is
        // only checked for being empty.
        password = etPsd.getText().toString().trim();
        if (!PatternUtil.isValidPassword(password)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.new_pwd_wrong_format));
            return;
        }
        verificationCode = etVerification.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.input_sms_code));
            return;
        }
        startAsyncTask(registerListener, null);

    }

    /**
     * The first message is sent with no delay, so the label changes as soon as the SMS request
     * succeeds.
     */
    private void startCountdown() {
        countdownSeconds = COUNTDOWN_SECONDS;
        countdownHandler.sendEmptyMessage(SMS_RESEND_MSG_ID);
    }

    /**
     * onPrepare disables the button so the request cannot be sent twice. onSuccess starts the
     * countdown, which keeps the button disabled, and only onFailure enables it again right away.
     */
    private ExecuteListener sendSmsListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message prepareMsg) {
            ToastUtil.showToast(RegisterActivity.this, getString(R.string.geting_sms_msg));
            tvGetRegister.setEnabled(false);
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(app, getString(R.string.sms_send_success));
            startCountdown();
        }

        @Override
        public void onFailure(Message prepareMsg) {
            // The response is present when the server answered; if an exception was thrown before
            // the assignment, obj can be null and the generic failure text is shown instead.
            BaseResponse baseRes = (BaseResponse) prepareMsg.obj;
            if (baseRes != null) {
                ToastUtil.showToast(app, baseRes.getMsg());
            } else {
                ToastUtil.showToast(app, getString(R.string.sms_send_failed));
            }
            tvGetRegister.setEnabled(true);
        }

        @Override
        public Message onExecuteInBackground(Message prepareMsg, Message msg, Message failureMsg) {
            try {
                BaseResponse baseRes = taskCommand.sendVerifyCode(phoneNumber);
                prepareMsg.obj = baseRes;
                if (ResponseStateUtil.checkResponse(baseRes, responseHandler)) {
                    return msg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return prepareMsg;
        }

        @Override
        public void onComplete(Message msg) {

        }
    };

    /**
     * onPrepare opens the submitting dialog and onComplete closes it, so the dialog is dismissed
     * after either success or failure.
     */
    private ExecuteListener registerListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message prepareMsg) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(app, getString(R.string.registered_successfully));
            LoginResponseData data = (LoginResponseData) msg.obj;
            // Stores thirteen values from the login data in prefManager before the analytics
            // sign-in and push alias use the user id.
            prefManager.saveUserInfo(
                    data.getBepUserId(),
                    data.getLoginMobile(),
                    data.getIconUrl(),
                    data.getNickname(),
                    data.getUserSex(),
                    data.getBepChildId(),
                    data.getIsComment(),
                    data.getIsThumb(),
                    data.getIsPrivateMessage(),
                    data.getIsNotice(),
                    data.getShowUserId(),
                    data.getCheckUserToken(),
                    data.getBirthday()
            );
            MobclickAgent.onProfileSignIn(data.getBepUserId());
            setJPushAlias(data);
            // Passes type "2", the user id and the whole LoginResponseData to the child-creation
            // screen.
            Intent intent = new Intent(RegisterActivity.this, CreateChildActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("userId", data.getBepUserId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginResponseData", data);
            intent.putExtras(bundle);
            startActivityWithAnimation_FromRightEnter(intent);
        }

        @Override
        public void onFailure(Message prepareMsg) {
            // Shows the server message only when a response exists; unlike the SMS path, there is
            // no fallback toast here.
            BaseResponse<String> baseResp = (BaseResponse) prepareMsg.obj;
            if (baseResp != null) {
                ToastUtil.showToast(RegisterActivity.this, baseResp.getMsg());
            }
        }

        @Override
        public Message onExecuteInBackground(Message prepareMsg, Message msg, Message failureMsg) {
            try {
                BaseResponse<LoginResponseData> baseRes = taskCommand.register(phoneNumber, password, verificationCode);
                // msg.obj is filled before the check, so onSuccess can cast it to
                // LoginResponseData; a null baseRes throws here and takes the catch path.
                msg.obj = baseRes.getReturnObj();
                prepareMsg.obj = baseRes;
                if (ResponseStateUtil.checkResponse(baseRes, responseHandler)
                        ) {
                    return msg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return prepareMsg;
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }
    };

    @OnClick(R.id.tvUserAgreement)
    void tvUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Opens the user agreement in WebViewActivity with type "2".
        intent.putExtra("webUrl", "http://interf.example/ysxy.jsp");
        intent.putExtra("type", "2");
        startActivityWithAnimation_FromRightEnter(intent);
    }

    /**
     * Uses the user id as the push alias with the single tag "login".
     */
    private void setJPushAlias(LoginResponseData data) {
        Set<String> tags = new HashSet<>();
        tags.add("login");
        JPushInterface.setAliasAndTags(this,data.getBepUserId(), tags);
    }

    /**
     * Only a RESULT_OK result for request code 1 closes this screen, through finish(false); every
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                finish(false);
                break;
            default:
                break;
        }

    }
}
