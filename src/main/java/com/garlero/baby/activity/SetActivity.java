/*
 * Drives the settings screen: it shows the image-cache size, keeps a wifi-only preference in step
 * with a switch, and routes row taps to other screens, dialogs or background tasks. Logout and the
 * version check each run as an ExecuteListener through startAsyncTask, with server work in
 * onExecuteInBackground and UI reactions in onSuccess. A successful logout wipes the stored user,
 * resets push alias and tags, returns result 100 and finishes. Any running task and the update
 * dialog are released in onDestroy.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.AppUtils;
import com.garlero.baby.utils.ChangeUtil;
import com.garlero.baby.utils.MarketUtils;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.VersionVo;
import com.garlero.baby.widget.UpdateDialog;
import com.garlero.baby.widget.switchbutton.SwitchButton;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Function :设置界面
 */
public class SetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @InjectView(R.id.sbWifi)
    SwitchButton sbWifi;
    @InjectView(R.id.tvCleanCache)
    TextView     tvCleanCache;

    /**
     * 应用程序缓存目录
     */
    private File            cacheDir;
    /**
     * 应用程序缓存大小
     */
    private String          cacheSize;
    private String          umengChannel;
    /**
     * Built by showUpdateDialog the first time a newer version is found, then reused; onDestroy
     * cancels it and nulls it.
     */
    private UpdateDialog    updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because refreshCacheSize writes to tvCleanCache and the next
        // lines use sbWifi, so both must already be bound when super.onCreate returns.
        refreshCacheSize();
        // The listener is attached before the stored value is applied, so any callback from
        // setChecked only writes back the value just read from prefManager.
        sbWifi.setOnCheckedChangeListener(this);
        sbWifi.setChecked(prefManager.isWifiOnly());

        try {
            // The channel comes from the UMENG_CHANNEL meta-data entry of this package. If the
            // package is not found, the trace is printed and umengChannel stays null.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.rlSafe)
    void openChangePassword()
    {
        goToWithNoData(ChangePswActivity.class);
    }

    //推送设置
    @OnClick(R.id.rlPush)
    void openPushSet()
    {
        goToWithNoData(PushSetActivity.class);
    }

    //清理缓存
    @OnClick(R.id.rlCleanCache)
    void clearCache()
    {
        showClearCacheDialog();
    }

    //关于程序
    @OnClick(R.id.rlAbout)
    void openAbout()
    {
        goToWithNoData(AboutOurActivity.class);
    }

    //退出程序
    @OnClick(R.id.btnExit)
    void onExitClicked()
    {
        showLogoutDialog();
    }

    //评价应用
    @OnClick(R.id.rlEvaluation)
    void rateApp()
    {
        // A null or empty market list opens the app's web page in WebViewActivity with type "3".
        // If any market is installed, its detail page for this app's package is launched instead.
        ArrayList<String> pkgList=MarketUtils.getInstalledMarkets(this);
        if(pkgList==null || pkgList.isEmpty()){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webUrl",  "http://a.app.qq.com/o/simple.jsp?pkgname=com.garlero.baby");
            intent.putExtra("type", "3");
            startActivityWithAnimation_FromRightEnter(intent);
        }else{
            MarketUtils.launchAppDetail(this, AppUtils.getPackageName(this), "");
        }

    }

    //检查更新
    @OnClick(R.id.rlCheckUpdate)
    void checkUpdate()
    {
        // No input message is needed; the server answer is handled in
        // versionCheckListener.onSuccess.
        startAsyncTask(versionCheckListener, null);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_set;
    }

    @Override
    public String getTitleText()
    {
        return getString(R.string.set_title);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the wifi switch is routed here, and its checked state is stored unchanged as the
        // wifi-only preference.
        switch (buttonView.getId()) {
            case R.id.sbWifi:
                if (isChecked) {
                    prefManager.setWifiOnly(true);
                } else {
                    prefManager.setWifiOnly(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both the async task and the update dialog are released here so neither outlives the
        // screen.
        stopAsyncTask();
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //private method
    /**
     * 获取应用程序缓存大小
     */
    private void refreshCacheSize()
    {
        // Only Glide's photo cache directory is measured, so the label counts nothing outside it.
        cacheDir = Glide.getPhotoCacheDir(this);
        long cacheSIze = 0;
        cacheSIze += ChangeUtil.getFileSize(cacheDir);
        cacheSize = ChangeUtil.formatSize(cacheSIze);
        // When formatSize yields ".00B", the label shows "0KB" instead; any other string is shown
        // as returned. showClearCacheDialog repeats the same check after clearing.
        if (cacheSize.equals(".00B")) {
            tvCleanCache.setText("0KB");
        } else {
            tvCleanCache.setText(cacheSize);
        }
    }

    private ExecuteListener logoutListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message inputMessage) { }

        @Override
        public Message onExecuteInBackground(Message outMessage, Message resultMessage, Message inMessage) {
            try {
                // When checkResponse passes, the return object goes into resultMessage. A failing
                // check returns outMessage, and an exception also sends empty message 5000 to
                // responseHandler.
                BaseResponse response = taskCommand.logout();
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    resultMessage.obj= response.getReturnObj();
                    return resultMessage;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return outMessage;
        }

        @Override
        public void onSuccess(Message message) {
          //友盟账号注销
            MobclickAgent.onProfileSignOff();
            clearPushAlias();
            prefManager.saveUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null);
            setResult(100);
            finish();
        }


        @Override
        public void onFailure(Message message) { }


        @Override
        public void onComplete(Message message) { }
    };

    /**
     * 推送设置：推送别名
     */
    private void clearPushAlias() {
        // The alias is replaced with an empty string, and the tag set with the single tag
        // "unLogin".
        Set<String>  tags = new HashSet<>();
        tags.add("unLogin");
        JPushInterface.setAliasAndTags(this, "", tags);
    }

    //清理缓存的提示框
    private void showClearCacheDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.is_clear_cache));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // The current time is passed as the cutoff to deleteOldFiles; cacheDir is then
                // re-measured and the label refreshed.
                long oldTime = System.currentTimeMillis();
                ChangeUtil.deleteOldFiles(cacheDir, oldTime);
                long cacheSIze = 0;
                cacheSIze += ChangeUtil.getFileSize(cacheDir);
                // This local shadows the cacheSize field, so the field keeps the value computed in
                // refreshCacheSize.
                String cacheSize = ChangeUtil.formatSize(cacheSIze);
                if (cacheSize.equals(".00B")) {
                    tvCleanCache.setText("0KB");
                } else {
                    tvCleanCache.setText(cacheSize);
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 退出提示的dialog
     */
    private void showLogoutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.login_out_dialog_prompt));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.unlogin), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Logout starts only after the user confirms; the cancel button just dismisses the
                // dialog.
                startAsyncTask(logoutListener, null);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Like logoutListener, an exception here sends empty message 5000 to responseHandler. It also
     * prints the trace and returns outMessage.
     */
    private ExecuteListener versionCheckListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message inputMessage) { }

        @Override
        public Message onExecuteInBackground(Message outMessage, Message resultMessage, Message inMessage) {
            try {
                BaseResponse<VersionVo> response = taskCommand.findAndroidVersion();
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    resultMessage.obj = (VersionVo) response.getReturnObj();
                    return resultMessage;
                }
            } catch (Exception e) {
               responseHandler.sendEmptyMessage(5000);
               e.printStackTrace();
            }
            return outMessage;
        }

        @Override
        public void onSuccess(Message message) {
            // Compares the server's version number with the installed version code. With server 12
            // and installed 11 the update dialog opens; with installed 12 or higher a
            // latest-version toast is shown.
            VersionVo versionVo=(VersionVo)message.obj;
            if(versionVo.getVersionNum()>Utils.getVersionCode(SetActivity.this)){
                showUpdateDialog(versionVo);
            }else{
                ToastUtil.showToast(SetActivity.this, getString(R.string.latest_version));
            }
        }

        @Override
        public void onFailure(Message message) {

        }

        @Override
        public void onComplete(Message message) {

        }
    };

    private void showUpdateDialog(VersionVo versionVo){
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this, getString(R.string.new_version));
        }

        // showVersionDialog is called on the same instance each time, so repeated checks refill
        // one dialog.
        updateDialog.showVersionDialog(versionVo);
    }

}
