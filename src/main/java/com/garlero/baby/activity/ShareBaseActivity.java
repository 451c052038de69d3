/*
 * Gives subclass screens a share2 call that posts a title, text, link and thumbnail to a social
 * platform through the Umeng share SDK, then records a successful share on the server. initShare
 * runs in onCreate and builds one ShareAction and one callback, which every share reuses. share2
 * stores the article id and refuses WeChat or QQ targets that are not installed, showing a toast;
 * otherwise it fires the share. The callback's success path starts shareRecordListener with the
 * stored id. onActivityResult hands activity results to UMShareAPI so the SDK can deliver its
 * outcome to the callback.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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

public abstract class ShareBaseActivity extends BaseActivity {


    private ShareAction shareAction;
    private UMShareListener shareListener;
    private String shareId;//分享的文章id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initShare();
    }

    private void initShare()
    {
        // Turns off the SDK's log output and its own toasts; the success and failure toasts come
        // from shareListener instead.
        Log.LOG = false;
        Config.IsToastTip = false;
        shareAction = new ShareAction(this);
        shareListener = new UMShareListener() {
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showToast(ShareBaseActivity.this, getString(R.string.share_success));

                // With a null shareId the share is not recorded; otherwise the id travels in
                // msg.obj to shareRecordListener.
                if(shareId!=null){
                    Message msg = Message.obtain();
                    msg.obj = shareId;
                    startAsyncTask(shareRecordListener, msg);
                }

            }

            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.showToast(ShareBaseActivity.this, getString(R.string.share_failed));
            }

            // Cancelling shows nothing and records nothing.
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     *
     * @param platform:分享平台
     * @param shareTitle
     * @param shareContent：分享内容
     * @param shareUrl             :分享的url
     * @param thumUrl              :缩略图
     */
    protected void share2( SHARE_MEDIA platform,
                           String shareTitle, String shareContent, String shareUrl, String thumUrl,
                          String shareId) {
        // shareId is stored before the install checks. A refused share leaves it set until the
        // next share2.
        this.shareId=shareId;
        // Each platform is checked only against its own install state, and WeChat Moments reuses
        // the WeChat-missing message. Any other platform goes straight to sharing.
        if (platform == SHARE_MEDIA.WEIXIN && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showToast(this, getString(R.string.no_weixin));
        }
         else if (platform == SHARE_MEDIA.QQ && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            ToastUtil.showToast(this, getString(R.string.no_qq));
        }
          else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ToastUtil.showToast(this, getString(R.string.no_weixin));
        } else {

            UMImage thumb = null;
            // A null or empty thumUrl falls back to the bundled share_app_icon bitmap; otherwise
            // the image is taken from the URL.
            if (TextUtils.isEmpty(thumUrl)) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon);
                thumb = new UMImage(this, icon);
            } else {
                thumb =new UMImage(this,thumUrl);
            }

            // The same ShareAction is reconfigured on every call, so each value set here replaces
            // the previous share's value.
            shareAction
                    .setPlatform(platform)
                    .setCallback(shareListener)
                    .withTitle(shareTitle)
                    .withText(shareContent)
                    .withTargetUrl(shareUrl)
                    .withMedia(thumb).share();
        }
    }

    //记录分享
    private ExecuteListener shareRecordListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message inputMessage) { }

        @Override
        public Message onExecuteInBackground(Message outMessage, Message resultMessage, Message inMessage) {
            try {
				// The article id comes from inMessage.obj as set in shareListener. Unlike the
				// other tasks, an exception here is only printed, and none of the callbacks react
				// to the outcome.
				BaseResponse response = TaskCommand.getInstance(ShareBaseActivity.this).shareArticleNum((String) inMessage.obj);
				if(ResponseStateUtil.checkResponse(response,responseHandler)){
					return resultMessage;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            return outMessage;
        }

        @Override
        public void onSuccess(Message message) { }

        @Override
        public void onFailure(Message message) { }

        @Override
        public void onComplete(Message message) { }
    };

}
