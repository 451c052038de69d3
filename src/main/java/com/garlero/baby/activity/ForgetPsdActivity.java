/*
 * Resets a forgotten password by phone number: the user requests an SMS code, then submits the
 * number, a new password and the code. Both buttons start ExecuteListener tasks whose background
 * calls read the username, password and verificationCode fields that the click handlers fill just
 * before. A successful code request starts a 60-second countdown, driven by countdownHandler, that
 * keeps the code button disabled. A successful reset reports the sign-in to MobclickAgent and sets
 * the JPush alias. Depending on getIsChild, it then either opens CreateChildActivity or saves the
 * user and goes home.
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

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PatternUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * 忘记密码
 */
public class ForgetPsdActivity extends BaseActivity {
    /**
     * What countdownHandler sends to itself. onDestroy and the last tick remove pending messages
     * of this kind.
     */
    private static final int COUNTDOWN_MSG = 1;
    private static final int COUNTDOWN_SECONDS = 60;
    @InjectView(R.id.etUserName)
    EditText etUserName;
    @InjectView(R.id.etVerification)
    EditText etVerification;
    @InjectView(R.id.etPsd)
    EditText etPsd;
    @InjectView(R.id.tvGetRegiter)
    TextView forgetpaCheckNum;
    @InjectView(R.id.cb_show)
    CheckBox cbShow;
    @InjectView(R.id.tvRegister)
    TextView tvRegister;

    private String username;
    private String password;

    private String verificationCode;
    /**
     * Seconds left before the code button is enabled again. startCountdown resets it and
     * countdownHandler counts it down.
     */
    private int countdown = COUNTDOWN_SECONDS;

    /**
     * Shared by all three inputs. On every change it re-reads them and colors tvRegister with
     * color11 while any one is empty, and with color9 once all have text. It only changes the
     * color; validateAndSubmit still checks each field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = etUserName.getText().toString();
            String pwd = etPsd.getText().toString();
            String mobileCode = etVerification.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mobileCode)) {
                tvRegister.setTextColor(getResources().getColor(R.color.color11_default));
            } else {
                tvRegister.setTextColor(getResources().getColor(R.color.color9_default));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Ticks once a second by posting itself with a 1000 ms delay. Example: startCountdown sets 60
     * and posts at once, so the button shows 59 right away, 58 a second later and 0 after 59
     * seconds. The tick after that sees 0, restores the get-code text and enables the button.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown > 0) {
                countdown--;
                forgetpaCheckNum.setText(countdown + getString(R.string.wait_sms_msg));
                forgetpaCheckNum.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
            } else {
                forgetpaCheckNum.setText(getString(R.string.get_sms_msg));
                forgetpaCheckNum.setEnabled(true);
                countdownHandler.removeMessages(COUNTDOWN_MSG);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The password starts in plain text, and cbShow switches it between plain and masked.
        etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        cbShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ForgetPsdActivity.this.cbShow.isChecked()) {
                    //选择状态 显示明文--设置为可见的密码
                    ForgetPsdActivity.this.etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //未选择状态 以密文显示密码
                    ForgetPsdActivity.this.etPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //切换后将EditText光标置于末尾
                ForgetPsdActivity.this.etPsd.setSelection(ForgetPsdActivity.this.etPsd.getText().length());
            }
        });
        etUserName.addTextChangedListener(textWatcher);
        etVerification.addTextChangedListener(textWatcher);
        etPsd.addTextChangedListener(textWatcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pas;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.find_pwd_title);
    }

    @OnClick(R.id.tvRegister)
    void onSubmitClick() {
        validateAndSubmit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler does not touch the views after the activity is
        // destroyed.
        countdownHandler.removeMessages(COUNTDOWN_MSG);
    }

    @OnClick(R.id.tvUserAgreement)
    void openUserAgreement() {
        Intent intent = new Intent(ForgetPsdActivity.this, WebViewActivity.class);
        intent.putExtra("webUrl", "http://app.example/ysxy.jsp");
        intent.putExtra("type", "2");
        startActivityWithAnimation_FromRightEnter(intent);
    }

    @OnClick(R.id.tvGetRegiter)
    void onSendSmsClick(View view) {
        // Without network nothing happens and no toast is shown. The trimmed number is stored in
        // username, where sendSmsListener's background call reads it.
        if (NetworkUtil.isNetworkAvailable(this)) {
            username = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showToast(this, getString(R.string.input_phone));
                return;
            } else if (!PatternUtil.isPhoneNumber(username)) {
                ToastUtil.showToast(this, getString(R.string.input_phone_wrong_format));
                return;
            }
            startAsyncTask(sendSmsListener, null);
        }
    }

    /**
     * 验证输入并且发起找回密码
     */
    private void validateAndSubmit() {
        // Checks the number, then the password, then the SMS code. It toasts the first one that is
        // missing or bad and stops there. All three values are stored in fields for
        // registerListener's background call. Without network it returns without a message.
        if (NetworkUtil.isNetworkAvailable(this)) {
            username = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showToast(this, getString(R.string.input_phone));
                return;
            } else if (!PatternUtil.isElevenLength(username)) {
                ToastUtil.showToast(this, getString(R.string.input_phone_wrong_format));
                return;
            }


            password = etPsd.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(this, getString(R.string.input_pwd));
                return;
            }
            verificationCode = etVerification.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtil.showToast(this, getString(R.string.input_sms_code));
                return;
            }

            startAsyncTask(registerListener, null);
        }
    }

    /**
     * Sets countdown back to 60 and sends the first tick at once.
     */
    private void startCountdown() {
        this.countdown = COUNTDOWN_SECONDS;
        countdownHandler.sendEmptyMessage(COUNTDOWN_MSG);
    }

    /**
     * Requests a reset code for username. onPrepare disables the code button and only a failure
     * re-enables it; on success the countdown keeps it disabled until it runs out.
     */
    private ExecuteListener sendSmsListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
            forgetpaCheckNum.setEnabled(false);
        }

        @Override
        public void onSuccess(Message msg) {

            ToastUtil.showToast(app, getString(R.string.sms_send_success));
            startCountdown();

        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(app, getString(R.string.sms_send_failed));
            forgetpaCheckNum.setEnabled(true);
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }


        @Override
        public Message onExecuteInBackground(Message inMsg, Message resultMsg, Message localMsg) {
            try {
                // resultMsg is returned only when checkResponse accepts the response. Otherwise,
                // or after an exception, inMsg is returned.
                BaseResponse response = taskCommand.sendResetVerifyCode(username);

                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return resultMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }

            return inMsg;
        }
    };

    /**
     * Sends username, password and verificationCode to resetPassword. On success the returned
     * LoginResponseData rides in resultMsg.obj to onSuccess.
     */
    private ExecuteListener registerListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message msg) {
            closeSubmittingDialog();
            ToastUtil.showToast(app, getString(R.string.find_pwd_success));


            LoginResponseData logoData = (LoginResponseData) msg.obj;
            MobclickAgent.onProfileSignIn(logoData.getBepUserId());

            setJPushAlias(logoData);
            // With getIsChild "0", CreateChildActivity opens with type "2", the user id and the
            // whole response, and the user is not saved here. With "1", the user info is saved,
            // HomeActivity opens and this screen finishes. Any other value leaves only the toast
            // and the alias already set.
            if ("0".equals(logoData.getIsChild())) {
                Intent intent = new Intent(ForgetPsdActivity.this, CreateChildActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("userId", logoData.getBepUserId());

                Bundle bundle = new Bundle();
                bundle.putSerializable("LoginResponseData", logoData);
                intent.putExtras(bundle);

                startActivityWithAnimation_FromRightEnter(intent);
            } else if ("1".equals(logoData.getIsChild())) {
                prefManager.saveUserInfo(logoData.getBepUserId(),
                        logoData.getLoginMobile(),
                        logoData.getIconUrl(),
                        logoData.getNickname(),
                        logoData.getUserSex(),
                        logoData.getBepChildId(),
                        logoData.getIsComment(),
                        logoData.getIsThumb(),
                        logoData.getIsPrivateMessage(),
                        logoData.getIsNotice(),
                        logoData.getShowUserId(),
                        logoData.getCheckUserToken(),
                        logoData.getBirthday());
                goToWithNoData(HomeActivity.class);
                finish(false);
            }
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(app, getString(R.string.find_pwd_failed));
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }


        @Override
        public Message onExecuteInBackground(Message inMsg, Message resultMsg, Message localMsg) {
            try {
                BaseResponse<LoginResponseData> response = taskCommand.resetPassword(username, password, verificationCode);

                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    resultMsg.obj = response.getReturnObj();
                    return resultMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return inMsg;
        }
    };


    /**
     * 用户登录或者注册成功一定条件设置JPush的别名
     */
    private void setJPushAlias(LoginResponseData logoData) {
        Set<String> set = new HashSet<String>();
        set.add("login");
        // The user id becomes the JPush alias, with a single tag "login".
        JPushInterface.setAliasAndTags(ForgetPsdActivity.this, logoData.getBepUserId(), set);
    }
}
