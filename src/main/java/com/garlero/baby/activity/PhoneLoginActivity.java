/*
 * Logs a user in by phone number and password. login checks the network and the trimmed inputs,
 * keeps them in userPhone and userPassword, and starts loginTask, whose background step calls
 * taskCommand.login. On success handleLoginResult records the sign-in with analytics, binds the
 * push alias, then either opens child creation or saves the user info and starts unreadCountTask,
 * which caches four unread counts and opens HomeActivity. A text watcher colours the login button
 * by whether both fields hold text.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PatternUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.UnreadMsgNumResponseVo;
import com.garlero.baby.widget.TitleActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity {

    @InjectView(R.id.etUserName)
    EditText etUserName;
    @InjectView(R.id.etPsd)
    EditText etPsd;
    @InjectView(R.id.tvLogin)
    TextView tvLogin;

    /**
     * Written on the UI thread by login just before loginTask starts and read by its background
     * step, so they hold the last submitted values.
     */
    private String userPhone;
    private String userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the keyboard from both fields before going back.
        getTitleActionBar().setBackAction(new TitleActionBar.Action() {
            @Override
            public void action(View v) {
                KeyboardUtil.hideKeyboard(etPsd);
                KeyboardUtil.hideKeyboard(etUserName);
                onBackPressed();
            }
        });
        // One watcher serves both fields, so typing in either recolours the button.
        etUserName.addTextChangedListener(inputWatcher);
        etPsd.addTextChangedListener(inputWatcher);
    }

    @OnClick(R.id.tvLogin)
    void login() {
        // Without a network the press does nothing in this method; each later check stops at the
        // first failing input with its own toast.
        if (NetworkUtil.isNetworkAvailable(this)) {
            userPhone = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(userPhone)) {
                ToastUtil.showToast(this, getString(R.string.input_phone));
                return;
            }
            // The trimmed number must pass PatternUtil.isElevenLength before the password is read.
            if (!PatternUtil.isElevenLength(userPhone)) {
                ToastUtil.showToast(this, getString(R.string.input_phone_wrong_format));
                return;
            }
            // Trimming makes a password of only spaces count as empty; inner spaces are kept.
            userPassword = etPsd.getText().toString().trim();
            if (TextUtils.isEmpty(userPassword)) {
                ToastUtil.showToast(this, getString(R.string.input_pwd));
                return;
            }
            startAsyncTask(loginTask, null);
        }
    }

    @OnClick(R.id.tvRegister)
    void openRegister() {
        goToWithNoDataForResult(RegisterActivity.class, 1);
    }

    @OnClick(R.id.tvUserAgreement)
    void onAgreementClicked() {
        Intent agreementIntent = new Intent(this, WebViewActivity.class);
        agreementIntent.putExtra("webUrl", "http://interf.example/ysxy.jsp");
        agreementIntent.putExtra("type", "2");
        startActivityWithAnimation_FromRightEnter(agreementIntent);
    }

    @OnClick(R.id.tvForgetpass)
    void onForgetPasswordClicked() {
        goToWithNoData(ForgetPsdActivity.class);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String userName = etUserName.getText().toString();
            String psd = etPsd.getText().toString();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psd)) {
                tvLogin.setTextColor(getResources().getColor(R.color.color9_default));
            } else {
                tvLogin.setTextColor(getResources().getColor(R.color.color11_default));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private ExecuteListener loginTask = new ExecuteListener() {

        @Override
        public void onPrepare(Message antMessage) {
            showSubmittingDialog(getString(R.string.logining));
        }

        @Override
        public void onSuccess(Message antMessage) {
            handleLoginResult(antMessage);
        }

        @Override
        public void onFailure(Message antMessage) {
            // obj holds whatever taskCommand.login returned; a null response gets the network
            // toast, any other one shows its own message.
            BaseResponse response = (BaseResponse) antMessage.obj;
            if (response == null) {
                // 网络出现问题
                ToastUtil.showToast(PhoneLoginActivity.this, getString(R.string.network_exception));
            } else {
                // 提示错误信息
                ToastUtil.showToast(PhoneLoginActivity.this, response.getMsg());
            }
        }

        @Override
        public void onComplete(Message antMessage) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message requestMessage, Message successMessage, Message failureMessage) {
            Message returnMessage = requestMessage;
            try {
                BaseResponse<LoginResponseData> response = taskCommand.login(userPhone, userPassword);
                successMessage.obj = response;
                requestMessage.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    returnMessage = successMessage;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return returnMessage;
        }
    };

    /**
     * Closes the dialog itself as well as in onComplete. isChild "0" goes to child creation
     * without saving the session. "1" saves the session and fetches unread counts, whose task opens home. Any
     * other value leaves the user on this screen.
     */
    private void handleLoginResult(Message antMessage) {
        closeSubmittingDialog();
        final BaseResponse<LoginResponseData> result = (BaseResponse<LoginResponseData>) antMessage.obj;
        LoginResponseData data = result.getReturnObj();

        // Analytics sign-in and the push alias run before routing, so they happen for any isChild
        // value, including ones that leave the user here.
        MobclickAgent.onProfileSignIn(data.getBepUserId());

        bindJPushAlias(data);

        if ("0".equals(data.getIsChild())) {
            Intent intent = new Intent(this, CreateChildActivity.class);
            // CreateChildActivity receives type "2", the user id, and the whole response
            // serialized under the key LoginResponseData.
            intent.putExtra("type", "2");
            intent.putExtra("userId", data.getBepUserId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginResponseData", data);
            intent.putExtras(bundle);
            startActivityWithAnimation_FromRightEnter(intent);
        } else if ("1".equals(data.getIsChild())) {
            // The user info, including the token, is saved before the unread-count request is
            // started.
            prefManager.saveUserInfo(data.getBepUserId(), data.getLoginMobile(),
                    data.getIconUrl(), data.getNickname(), data.getUserSex(),
                    data.getBepChildId(), data.getIsComment(),
                    data.getIsThumb(), data.getIsPrivateMessage(), data.getIsNotice(),
                    data.getShowUserId(), data.getCheckUserToken(), data.getBirthday());

            // 获取未读消息数
            startAsyncTask(unreadCountTask, null);
        }
    }

    private void bindJPushAlias(LoginResponseData data) {
        // The alias is the user id and the tag set holds just "login".
        Set<String> tempSet = new HashSet<>();
        tempSet.add("login");
        JPushInterface.setAliasAndTags(this, data.getBepUserId(), tempSet);
    }

    private ExecuteListener unreadCountTask = new ExecuteListener() {
        @Override
        public void onPrepare(Message antMessage) {

        }

        @Override
        public void onSuccess(Message antMessage) {
            // obj is the response's return object, set only when checkResponse passed; each of the
            // four counts goes to its own cache key.
            UnreadMsgNumResponseVo data = (UnreadMsgNumResponseVo) antMessage.obj;
            PrefManager.getInstance().putCacheInt("key_of_msg_comment_num", data.getNoCommentNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_reply_num", data.getNoReplyNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_zan_num", data.getNoThumbNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_gift_num", data.getNoGiftNum());
        }

        @Override
        public void onFailure(Message antMessage) {
        }

        // 未读数取回后再进首页，首页的角标才读得到
        @Override
        public void onComplete(Message antMessage) {
            // Nothing here checks the outcome, so whenever this callback runs HomeActivity opens
            // and this screen finishes.
            goToWithNoData(HomeActivity.class);
            finish(false);
        }

        @Override
        public Message onExecuteInBackground(Message requestMessage, Message successMessage, Message failureMessage) {
            // Unlike loginTask, only the return object is passed on, and only on success;
            // otherwise requestMessage comes back, after a 5000 message on exceptions.
            Message returnMessage = requestMessage;
            try {
                BaseResponse<UnreadMsgNumResponseVo> taskResult = taskCommand.findUnreadMsgNum();
                if (ResponseStateUtil.checkResponse(taskResult, responseHandler)) {
                    successMessage.obj = taskResult.getReturnObj();
                    returnMessage = successMessage;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return returnMessage;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAsyncTask();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.login_title);
    }
}
