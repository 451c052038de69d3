/*
 * Adds third-party sharing through the Umeng share SDK to fragments built on BaseFragment.
 * onCreate builds one reusable ShareAction and its listener. Subclasses call share3, which stores
 * the share id, checks that the target app is installed, and then sends the title, text, link and
 * image. On a reported success the listener shows a toast and, if an id was stored, runs a
 * background task that reports it to the server. Activity results are forwarded to the SDK so it
 * can finish flows that return through the activity.
 */
package com.garlero.baby.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

/**
 * 分享基础Fragment，负责第三方分享
 */
public abstract class ShareBaseFragment extends BaseFragment {
    private UMShareListener shareListener;
    /**
     * Created once in initShare and reused by every share3 call, so each share overwrites the
     * platform, callback and content of the previous one.
     */
    private ShareAction shareAction;

    /**
     * Id reported to the server after a successful share. It is set by share3, the next call
     * overwrites it, and the report task carries the value it had at the share's result.
     */
    private String pendingShareId;
    /**
     * Background task that reports a successful share; its UI callbacks are empty, so the user
     * never sees the outcome of the report.
     */
    private ExecuteListener shareTaskListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message message) {

        }

        @Override
        public void onSuccess(Message message) {

        }

        @Override
        public void onFailure(Message message) {

        }

        @Override
        public void onComplete(Message message) {
        }

        @Override
        public Message onExecuteInBackground(Message message, Message resultMsg, Message inMessage) {

            try {
                // Expects the share id as a String in inMessage.obj, as set by the share listener.
                BaseResponse resp = TaskCommand.getInstance(getActivity()).shareArticleNum((String) inMessage.obj);
                if (ResponseStateUtil.checkResponse(resp, handler)) {
                    return resultMsg;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return message;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that the action and listener exist before any subclass calls share3
        // from its views.
        initShare();
    }

    private void initShare() {
        // Turns off the SDK's log output and its own toast tips; this class shows its own toasts
        // instead.
        Log.LOG = false;
        Config.IsToastTip = false;
        shareAction = new ShareAction(getActivity());
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showToast(getContext(), getString(R.string.share_success));

                // No report is sent when share3 received a null id; the value read is whatever the
                // latest share3 call stored.
                if (pendingShareId != null) {
                    Message msg = Message.obtain();
                    msg.obj = pendingShareId;
                    executeTask(shareTaskListener, msg);
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable th) {
                ToastUtil.showToast(getContext(), getString(R.string.share_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SDK so that share flows returning to the activity reach
        // shareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    protected void share3(SHARE_MEDIA platform, String title, String content, String url, String logoUrl, String extraKey) {
        // Stored before the install checks, so a share aborted for a missing app still replaces
        // the previous id.
        pendingShareId = extraKey;
        // Each app is checked only when its platform is selected; any other platform goes straight
        // to sharing without an install check.
        if (platform == SHARE_MEDIA.WEIXIN && !UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showToast(getContext(), getString(R.string.no_weixin));
        } else if (platform == SHARE_MEDIA.QQ && !UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            ToastUtil.showToast(getContext(), getString(R.string.no_qq));
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && !UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
            // A missing app for WEIXIN_CIRCLE shows the same no-WeChat message as WEIXIN.
            ToastUtil.showToast(getContext(), getString(R.string.no_weixin));
        } else {
            UMImage umImage;
            // Without a logo URL, the bundled share icon is decoded from resources; a null URL and
            // an empty URL both take this path.
            if (TextUtils.isEmpty(logoUrl)) {
                umImage = new UMImage(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon));
            } else {
                umImage = new UMImage(getContext(), logoUrl);
            }

            // The callback is set again on every share, so shareListener receives the result of
            // whichever share ran last.
            shareAction.setPlatform(platform)
                    .setCallback(shareListener)
                    .withTitle(title)
                    .withText(content)
                    .withTargetUrl(url)
                    .withMedia(umImage)
                    .share();

        }
    }
}
