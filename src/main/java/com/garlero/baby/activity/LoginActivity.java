/*
 * Handles sign-in through WeChat, QQ or Weibo, with links to phone login and to skipping. A button
 * sets shareMedia and loginType and runs the SDK OAuth step. The flow then fetches the platform
 * profile, maps it into a parameter map and posts it to the server through loginListener. The
 * response either leads to child creation or saves the user, caches unread message counts through
 * unreadListener and opens HomeActivity. The background bitmap decoded in onCreate is recycled in
 * onDestroy.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.AppUtils;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.UnreadMsgNumResponseVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends ShareBaseActivity {

    @InjectView(R.id.rl_bg)
    RelativeLayout rlBg;

    /**
     * Set by the button handlers before OAuth starts; loginType holds the code sent to the server:
     * 2 for WeChat, 3 for QQ, 4 for Weibo.
     */
    SHARE_MEDIA shareMedia;
    private String loginType;
    /**
     * Both are kept as fields so onDestroy can drop the drawable and recycle the bitmap decoded in
     * onCreate.
     */
    private Bitmap bgBitmap;
    private BitmapDrawable bgDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources r = getResources();
        // Decoded once per activity instance from the resource and wrapped as the container
        // background.
        bgBitmap = BitmapFactory.decodeResource(r, R.drawable.bg_login);
        bgDrawable = new BitmapDrawable(r, bgBitmap);
        rlBg.setBackgroundDrawable(bgDrawable);
    }

    @OnClick(R.id.iv_wx_login)
    void loginWechat() {
        // OAuth starts only when the client app is reported installed; the Weibo handler has no
        // such check.
        if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)){
            shareMedia = SHARE_MEDIA.WEIXIN;
            loginType = "2";
            startOauth();
        }else {
            ToastUtil.showToast(LoginActivity.this,getString(R.string.no_weixin));
        }
    }

    @OnClick(R.id.iv_qq_login)
    void loginQq() {
       if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this,SHARE_MEDIA.QQ) ){
           shareMedia = SHARE_MEDIA.QQ;
           loginType = "3";
           startOauth();
       }else {
           ToastUtil.showToast(LoginActivity.this, getString(R.string.no_qq));
       }
    }

    @OnClick(R.id.iv_weibo_login)
    void loginWeibo() {
        shareMedia = SHARE_MEDIA.SINA;
        loginType = "4";
        startOauth();
    }

    @OnClick(R.id.iv_phone_login)
    void loginPhone() {
        goToWithNoData(PhoneLoginActivity.class);
    }

    @OnClick(R.id.ivGoOn)
    void skipLogin() {
        finishLogin();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the skip button; both go through finishLogin.
        finishLogin();
    }

    /**
     * The toast shows before the SDK call, and results arrive in authListener.
     */
    private void startOauth() {
     ToastUtil.showToast(this, getString(R.string.login_auth));
        UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, shareMedia, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A finishing activity does not go on to the profile request; otherwise a successful
            // authorization chains straight into infoListener.
            if (!isFinishing()) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, platform, infoListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors only show a toast; loginType and shareMedia keep their values.
            ToastUtil.showToast(LoginActivity.this, getString(R.string.login_failed));
        }

        // Cancelling authorization is silent: no toast and no further request.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    private UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Logs only the key names the platform returned, never their values.
            if (data != null) {
                for (String key : data.keySet()) {
                    LogUtil.debug("mine", "key = " + key);
                }
            }

            if (data == null) {
                ToastUtil.showToast(LoginActivity.this, getString(R.string.the_third_party_logon_failure));
            } else {
                // Each platform fills the same keys from differently named profile fields; a
                // platform outside these three leaves the map empty, and the empty map is still
                // sent.
                HashMap<String, String> map = new HashMap<>();

                if(platform == SHARE_MEDIA.WEIXIN){
                    map.put("openid", data.get("openid"));
                    map.put("unionid", data.get("unionid"));
                    // The push registration id, device id, app version and channel come from the
                    // device, not from the profile.
                    map.put("clientId", JPushInterface.getRegistrationID(LoginActivity.this));
                    map.put("mobileType", "0");
                    map.put("osVersion", android.os.Build.VERSION.RELEASE);
                    map.put("loginType", loginType);
                    map.put("idfa", Utils.getDeviceId(LoginActivity.this));
                    map.put("iconUrl", data.get("profile_image_url"));
                    map.put("nickname", data.get("screen_name"));

                    String sex = "";
                    // WeChat gender may arrive as the localized word or as 1 or 0; both forms map
                    // to 1 or 0, and anything else, including a missing value, gives an empty
                    // string.
                    if (getString(R.string.male).equals(data.get("gender")) || "1".equals(data.get("gender"))) {
                        sex = "1";
                    } else if (getString(R.string.woman).equals(data.get("gender")) || "0".equals(data.get("gender"))) {
                        sex = "0";
                    }
                    map.put("userSex", sex);

                    // userArea joins province and city with no separator.
                    map.put("userArea", data.get("province")+data.get("city"));
                    map.put("versionNumber", Utils.getVersionName(LoginActivity.this));
                    map.put("androidChannel", AppUtils.getChannel());

                }else if(platform == SHARE_MEDIA.QQ){
                    map.put("openid", data.get("openid"));
                    // For QQ, openid fills both openid and unionid, and gender matches only the
                    // localized words.
                    map.put("unionid", data.get("openid"));
                    map.put("clientId", JPushInterface.getRegistrationID(LoginActivity.this));
                    map.put("mobileType", "0");
                    map.put("osVersion", android.os.Build.VERSION.RELEASE);
                    map.put("loginType", loginType);
                    map.put("idfa", Utils.getDeviceId(LoginActivity.this));
                    map.put("iconUrl", data.get("profile_image_url"));
                    map.put("nickname", data.get("screen_name"));

                    String sex = "";
                    if (getString(R.string.male).equals(data.get("gender"))) {
                        sex = "1";
                    } else if (getString(R.string.woman).equals(data.get("gender"))) {
                        sex = "0";
                    }
                    map.put("userSex", sex);

                    map.put("userArea", data.get("province")+data.get("city"));
                    map.put("versionNumber", Utils.getVersionName(LoginActivity.this));
                    map.put("androidChannel", AppUtils.getChannel());

                }else if(platform == SHARE_MEDIA.SINA){
                    // Weibo's id fills both id keys, and the large avatar, name and single
                    // location field stand in for the WeChat-style keys.
                    map.put("openid", data.get("id"));
                    map.put("unionid", data.get("id"));
                    map.put("clientId", JPushInterface.getRegistrationID(LoginActivity.this));
                    map.put("mobileType", "0");
                    map.put("osVersion", android.os.Build.VERSION.RELEASE);
                    map.put("loginType", loginType);
                    map.put("idfa", Utils.getDeviceId(LoginActivity.this));
                    map.put("iconUrl", data.get("avatar_large"));
                    map.put("nickname", data.get("name"));

                    String sex = "";
                    // Weibo gender uses m and f, mapped to 1 and 0; other values leave it empty.
                    if ("m".equals(data.get("gender"))) {
                        sex = "1";
                    } else if ("f".equals(data.get("gender"))) {
                        sex = "0";
                    }
                    map.put("userSex", sex);

                    map.put("userArea", data.get("location"));
                    map.put("versionNumber", Utils.getVersionName(LoginActivity.this));
                    map.put("androidChannel", AppUtils.getChannel());
                }

                // The map travels to the background task as the Message object.
                Message msg = Message.obtain();
                msg.obj = map;
                startAsyncTask(loginListener, msg);
            }
        }

        // Profile fetch errors show the same toast as authorization errors.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.showToast(LoginActivity.this, getString(R.string.login_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Drives the server login; it is started from infoListener with the mapped profile.
     */
    private ExecuteListener loginListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            // The dialog stays open after success, because this onComplete is empty;
            // handleLoginResponse or unreadListener.onComplete closes it later.
            if (!isFinishing()) {
                showSubmittingDialog(getString(R.string.login_auth));
            }
        }

        @Override
        public Message onExecuteInBackground(Message sourceMsg, Message newMsg, Message errorMsg) {
            try {
                // The request map is read from errorMsg.obj; on an accepted response newMsg
                // carries the LoginResponseData, otherwise sourceMsg comes back in its place.
                BaseResponse<LoginResponseData> response = taskCommand.thirdPartyLogin((HashMap) errorMsg.obj);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    newMsg.obj = response.getReturnObj();
                } else {
                    newMsg = sourceMsg;
                }
            } catch (Exception e) {
                // Unlike the other tasks, an exception here posts nothing to responseHandler; it
                // is only logged.
                e.printStackTrace();
                newMsg = sourceMsg;
            }
            return newMsg;
        }

        @Override
        public void onSuccess(Message msg) {
            handleLoginResponse(msg);
        }

        @Override
        public void onFailure(Message msg) {
            // In this listener, only the failure path closes the dialog.
            closeSubmittingDialog();
            ToastUtil.showToast(app, getString(R.string.login_failed));
        }

        @Override
        public void onComplete(Message msg) {
        }
    };

    /**
     * Started only from handleLoginResponse after the user info is saved; its onComplete is what
     * leaves this screen.
     */
    private ExecuteListener unreadListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message sourceMsg, Message newMsg, Message errorMsg) {
            try {
                Object object = null;
                BaseResponse<UnreadMsgNumResponseVo> response
                        = taskCommand.findUnreadMsgNum();
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    object = response.getReturnObj();
                    newMsg.obj = object;
                } else {
                    newMsg = sourceMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                newMsg = sourceMsg;
            }

            return newMsg;
        }

        @Override
        public void onSuccess(Message msg) {
        // Copies the four unread counts, comment, reply, thumb and gift, into the PrefManager
        // cache under fixed keys.
        UnreadMsgNumResponseVo unreadMsgNumResponseVo= (UnreadMsgNumResponseVo) msg.obj;

            PrefManager.getInstance().putCacheInt("key_of_msg_comment_num", unreadMsgNumResponseVo.getNoCommentNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_reply_num", unreadMsgNumResponseVo.getNoReplyNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_zan_num", unreadMsgNumResponseVo.getNoThumbNum());
            PrefManager.getInstance().putCacheInt("key_of_msg_gift_num", unreadMsgNumResponseVo.getNoGiftNum());
        }

        @Override
        public void onFailure(Message msg) {
        }

        @Override
        public void onComplete(Message msg) {
            // Closing the dialog and opening HomeActivity happen here, not in onSuccess, which
            // only caches counts.
            closeSubmittingDialog();
            goToWithNoData(HomeActivity.class);
            finish(false);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK ends this screen; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    finish(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleLoginResponse(Message msg) {
        LoginResponseData data = (LoginResponseData) msg.obj;
        //这个id设置是用来监控用户行为的
        MobclickAgent.onProfileSignIn(data.getBepUserId());
        setJPushAlias(data);
        // On 0 the dialog is closed and CreateChildActivity opens with type 2, the user id and the
        // whole response as a serializable extra, while this screen stays open. On 1 the user is
        // saved and the unread count task runs. Any other value does neither and leaves the dialog
        // showing.
        if ("0".equals(data.getIsChild())) {
            closeSubmittingDialog();
            Intent intent = new Intent(LoginActivity.this, CreateChildActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("userId", data.getBepUserId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginResponseData", data);
            intent.putExtras(bundle);
            startActivityWithAnimation_FromRightEnter(intent);
        } else if ("1".equals(data.getIsChild())) {
            prefManager.saveUserInfo(data.getBepUserId(), data.getLoginMobile(), data.getIconUrl(), data.getNickname(), data.getUserSex(),
                    data.getBepChildId(), data.getIsComment(), data.getIsThumb(), data.getIsPrivateMessage(), data.getIsNotice(), data.getShowUserId(), data.getCheckUserToken(),data.getBirthday());
            startAsyncTask(unreadListener, null);
        }
    }

    private void setJPushAlias(LoginResponseData data) {
        // Registers the user id as the push alias with the single tag login.
        Set<String> tags = new HashSet<String>();
        tags.add("login");
        //设置别名，同时设置标签
        JPushInterface.setAliasAndTags(this, data.getBepUserId(), tags);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.login_title);
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable reference is dropped and the bitmap recycled after super.onDestroy;
        // bgBitmap is then nulled so it cannot be drawn again.
        stopAsyncTask();
        bgDrawable = null;
        bgBitmap.recycle();
        bgBitmap = null;
    }
}
