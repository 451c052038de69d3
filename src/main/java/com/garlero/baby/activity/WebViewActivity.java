/*
 * Shows a web page inside the app and lets page script trigger sharing. onCreate picks the title
 * and URL from the intent's type and webUrl extras. initWebView then enables JavaScript, registers
 * a bridge object, sets link routing and loads the page. Links on the starting URL's host stay in
 * the WebView, while other hosts and .apk links go to an external viewer. Script calls
 * jsShareActivityVideo to store share fields and open a WEIXIN / WEIXIN_CIRCLE share dialog. Back
 * first walks page history, then opens HomeActivity when no recent task has it as its base.
 */
package com.garlero.baby.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.widget.PersonalMoreDialog;
import com.garlero.baby.widget.TitleActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Html页
 */
public class WebViewActivity extends ShareBaseActivity {
    @InjectView(R.id.webView)
    WebView webView;

    String title;
    String type;
    String url;
    /**
     * Page script reaches the GetJavaScripte object as window.bepJsToAndroid under this name.
     */
    private String jsBridgeName = "bepJsToAndroid";
    /**
     * The four share fields are filled by the script bridge just before the dialog shows, and they
     * are read when a share target is tapped.
     */
    private String shareImageUrl;
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    private PersonalMoreDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // Default title; types 2 and 5 replace it below.
            title = "详情";
            url = intent.getStringExtra("webUrl");
        }

        // Type 2 ignores webUrl and loads a fixed agreement page. Type 5 keeps webUrl and only
        // changes the title. Any other type appends the user id when one is saved.
        if ("2".equals(type)) {
            url = "http://interf.example/ysxy.jsp";
            title = getString(R.string.user_agreement);
        } else if ("5".equals(type)) {
            title = getString(R.string.my_diamond_title);
        } else {
            if (prefManager.getUserId() != null) {
                // Joined with &, so the parameter extends any query webUrl already has; with no
                // saved user id the URL is left as given.
                url = url + "&bepUserId=" + prefManager.getUserId();
            }
        }


        // Set after the type check so the overridden title is shown.
        getTitleActionBar().setTitle(title);

        initWebView();

    }

    /**
     * 初始化WebView及返回按钮
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must be on for the bridge to work; file access is turned off for this
        // WebView.
        webSettings.setAllowFileAccess(false);

        webView.addJavascriptInterface(new GetJavaScripte(), jsBridgeName);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A link goes to an external viewer when it ends in .apk or its host differs from
                // the starting URL's host; otherwise it loads in place. Returning true in both
                // cases means the WebView never follows a link on its own.
                if (url.endsWith(".apk") || !isSameHost(url)) {
                    try {
                        openInBrowser(url);
                    } catch (Exception e) {
                        // Starting the external viewer fails when nothing handles the intent; the
                        // user then sees a toast.
                        String msg = getString(R.string.install_the_browser);
                        ToastUtil.showToast(WebViewActivity.this, msg);
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

        });

        webView.loadUrl(url);

        // The title bar's back button follows the same rule as the hardware key: step back in page
        // history first.
        getTitleActionBar().setBackAction(new TitleActionBar.Action() {
            @Override
            public void action(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // If HomeActivity is not the base of a recent task, back starts HomeActivity and finishes
        // this screen; otherwise normal back handling runs.
        if (!isActivityInStack(HomeActivity.class)) {
            goToWithNoData(HomeActivity.class);
            finish(false);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isActivityInStack(Class<?> activity) {

        Intent intent = new Intent(this, activity);
        // Resolves the class to the ComponentName the system would launch, so it can be compared
        // with each task's baseActivity; if nothing resolves, the result is false.
        ComponentName componentName = intent.resolveActivity(getPackageManager());

        if (componentName != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the base activity of each of up to ten tasks is compared, so a HomeActivity
            // sitting above another activity in a task does not count.
            List<ActivityManager.RunningTaskInfo> infos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo info : infos) {
                if (info.baseActivity.equals(componentName))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.reload();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through page history while there is any; only with empty history
        // does super run, which reaches the onBackPressed override above.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页分享：用视频的分享框，只留微信好友和朋友圈
     */
    private void showShareDialog() {
        // The dialog is built once and reused; its listener reads the share fields at tap time, so
        // each bridge call shares its own values.
        if (shareDialog == null) {
            shareDialog = new PersonalMoreDialog(this);
            shareDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
                @Override
                public void onWxFriend() {
                    share2(SHARE_MEDIA.WEIXIN, shareTitle, shareContent, shareUrl, shareImageUrl, null);
                }

                @Override
                public void onWxGroup() {
                    share2(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareContent, shareUrl, shareImageUrl, null);
                }

                // The delete and report actions do nothing on this screen.
                @Override
                public void onDelete() {
                }

                @Override
                public void onReport() {
                }
            });
        }
        shareDialog.show();
        // The report entry is hidden after show on every call, including when the dialog is
        // reused.
        shareDialog.findViewById(R.id.tv_report).setVisibility(View.GONE);
    }

    private boolean isSameHost(String target) {
        String host = Uri.parse(target).getHost();
        return url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);

    }


    public class GetJavaScripte {
        @JavascriptInterface
        public void jsShareActivityVideo(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {

            // The fields are written before the dialog is posted, so its listener reads these
            // values.
            WebViewActivity.this.shareImageUrl = shareImageUrl;
            WebViewActivity.this.shareContent = shareContent;
            WebViewActivity.this.shareTitle = shareTitle;
            WebViewActivity.this.shareUrl = shareUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        }
    }


}
