/*
 * Gives every screen a shared shell: onCreate puts the subclass layout from getLayoutId inside a
 * common container, sets up the title bar from getTitleText and isActionBarVisible, and only then
 * runs ButterKnife injection, so subclass fields resolve against the full view tree. Background
 * work goes through startAsyncTask. Subclass background code posts status messages to the public
 * responseHandler, which shows toasts and, for what 3000, clears the saved login and shows the
 * sign-on dialog. The class also holds paging fields, loading, error and empty views, a reusable
 * submitting dialog, and navigation helpers that pair each start or finish with a slide animation.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.BaseAppManager;
import com.garlero.baby.BaseApplication;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.async.AppDataLoadAsyncTask;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.widget.TitleActionBar;
import com.hl.ui.refresh.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Layout resource added into layout_container during onCreate, before ButterKnife.inject, so
     * it must be usable before the subclass's own onCreate body runs.
     */
    public abstract int getLayoutId();

    /**
     * Passed straight to the title bar in onCreate; a subclass that hides the bar may return null,
     * as BrithdaySplashActivity does.
     */
    public abstract String getTitleText();

    private TitleActionBar titleActionBar;
    /**
     * Refers to the same view as titleActionBar; updateStatusTitleColor paints its background.
     */
    private View statusTitleBar;

    BaseApplication app;
    TaskCommand taskCommand;
    PrefManager prefManager;

    /**
     * Found in activity_container during onCreate; the show and hide helpers check for null before
     * changing visibility.
     */
    private View loadingView = null;
    private LinearLayout containerLayout = null;

    public View layout_error_view;
    /**
     * Read by finish(); once finish(false) sets it to false, later finish() calls on this activity
     * also skip the slide-out animation.
     */
    private boolean animateOnFinish = true;

    public View emptyView;
    public TextView tv_empty_notice;

    public static final int REQUEST_USER_CODE = 0x65;

    private FragmentTransaction fragmentTransaction;

    /**
     * 加载数据从第一页开始
     */
    int pageNumber = 1;

    /**
     * 加载数据每页的item数量,固定
     */
    int pageSize = 20;

    boolean hasMoreData = true;

    /**
     * Holds every task started by startAsyncTask so that stopAsyncTask can cancel them together;
     * only stopAsyncTask empties it.
     */
    private ArrayList<AppDataLoadAsyncTask> asyncTasks = new ArrayList<>();

    /**
     * Created on the first showSubmittingDialog call and reused after that; onDestroy dismisses it
     * if it is still showing.
     */
    private SpotsDialog submittingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be a BaseApplication, otherwise it
        // throws ClassCastException here.
        app = (BaseApplication) getApplication();
        taskCommand = TaskCommand.getInstance(this);
        prefManager = PrefManager.getInstance();
        // Registers this activity; onDestroy removes the same instance.
        BaseAppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_container);
        loadingView = ButterKnife.findById(this, R.id.layout_loading);
        layout_error_view = ButterKnife.findById(this, R.id.layout_error_view);
        // Clicks on the error view go to onClick, which does nothing here, so subclasses override
        // onClick to react.
        layout_error_view.setOnClickListener(this);
        containerLayout = (LinearLayout) ButterKnife.findById(this, R.id.layout_container);
        // Inflating with a null parent drops the root's layout params, so MATCH_PARENT is given
        // again for both width and height when the view is added.
        containerLayout.addView(getLayoutInflater().inflate(getLayoutId(), null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        titleActionBar = (TitleActionBar) ButterKnife.findById(this, R.id.bar_title);
        statusTitleBar = titleActionBar;
        // Called while the base onCreate runs, before the subclass onCreate body, so an override
        // must not rely on fields the subclass sets later.
        titleActionBar.setVisibility(isActionBarVisible() ? View.VISIBLE : View.GONE);
        titleActionBar.setTitle(getTitleText());
        // Sending back through onBackPressed means a subclass override of onBackPressed also
        // handles the title-bar back button.
        titleActionBar.setBackAction(new TitleActionBar.Action() {
            @Override
            public void action(View v) {
                onBackPressed();
            }
        });

        // 注入其他使用ButterKnife来配置的View
        ButterKnife.inject(this);

        //默认列表的空视图
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        // One empty view per activity; setListEmptyView attaches it to a list as a footer, and its
        // clicks also go to onClick.
        emptyView.setOnClickListener(this);
        tv_empty_notice = (TextView) emptyView.findViewById(R.id.tv_empty_notice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so text keeps scale 1 even after the user changes the system font
        // size while the app is in the background.
        resetFontScale();
        // Paired with MobclickAgent.onPause in onPause, so the analytics library sees each time
        // this screen comes to the front and each time it leaves.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 统一设置列表的空视图
     * @param listData
     * @param personListView
     * @param pullRefreshLV
     * @param emptyNotice
     */
    public void setListEmptyView(List listData, ListView personListView, PullToRefreshBase pullRefreshLV, String emptyNotice){
        // A null or empty list gets the notice footer and a blank bottom label. A non-empty list
        // loses the footer and shows the no-more-messages label. Removing the footer first keeps
        // repeated calls with empty data from attaching it a second time.
        if (listData == null || listData.isEmpty()) {
            pullRefreshLV.setBottomLabel(" ");
            personListView.removeFooterView(emptyView);
            personListView.addFooterView(emptyView);
            // Dividers are turned off while the only footer is the empty notice, and turned back
            // on once there is data.
            personListView.setFooterDividersEnabled(false);
            tv_empty_notice.setText(emptyNotice);
        } else {
            pullRefreshLV.setBottomLabel(getResources().getString(R.string.pushmsg_center_no_more_msg));
            personListView.removeFooterView(emptyView);
            personListView.setFooterDividersEnabled(true);
        }
    }


    /**
     * Changes the shared Configuration in place and pushes it back with updateConfiguration, so
     * resources report text at scale 1.
     */
    private void resetFontScale() {
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        config.fontScale = 1;
        resource.updateConfiguration(config, resource.getDisplayMetrics());
    }

    /**
     * On API 19 and up, adds the translucent-status flag to the window attributes; on older
     * versions it does nothing.
     */
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the activity window still exists, so it is not left
        // attached to a destroyed window.
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        super.onDestroy();
        BaseAppManager.getInstance().removeActivity(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public TitleActionBar getTitleActionBar() {
        return this.titleActionBar;
    }

    public void setTitleActionBarShow(boolean is) {
        if (this.titleActionBar != null) {
            this.titleActionBar.setVisibility(is ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The value goes to setBackgroundResource, so it must be a color or drawable resource id, not
     * an ARGB int.
     */
    public void updateStatusTitleColor(int color) {
        statusTitleBar.setBackgroundResource(color);
    }

    public void finish(boolean isAnim) {
        animateOnFinish = isAnim;
        this.finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect when called right after finish, which is why
        // it follows super.finish().
        super.finish();
        if (animateOnFinish) {
            overridePendingTransition(R.anim.activity_close_in_to_right, R.anim.activity_close_out_to_right);
        }
    }

    /**
     * Calls super.finish() directly, so it ignores animateOnFinish and always uses the
     * slide-down-and-out pair.
     */
    public void finishLogin() {
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_close_out_from_bottom);
    }

    /**
     * Default target for the error view and the empty view; the empty body means those clicks do
     * nothing unless a subclass overrides this.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 异步处理
     *
     * @param executeListener
     * @param paramsMessage
     */
    public void startAsyncTask(ExecuteListener executeListener, Message paramsMessage) {
        // The task is recorded before it starts, so stopAsyncTask can reach it even if it is still
        // running.
        AppDataLoadAsyncTask asyncTask = new AppDataLoadAsyncTask(executeListener, paramsMessage);
        asyncTasks.add(asyncTask);
        // Each call passes a new cached thread pool, so this task does not wait behind other
        // AsyncTasks on the default serial executor.
        asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    //创建一个异步请求Handler
    public Handler responseHandler = new Handler() {
        // The Handler is created while the activity is being built on the main thread, so
        // handleMessage runs there and may show toasts and dialogs.
        @Override
        public void handleMessage(android.os.Message msg) {
            // For what 3000, the push tags are replaced with the single tag unLogin and an empty
            // alias, every saved user field is set to null, and the sign-on dialog is shown.
            // Processing then continues, so a String in obj still produces a toast.
            if(msg.what==3000){//处理 3000 现象
                Set<String> set = new HashSet<>();
                set.add("unLogin");
                JPushInterface.setAliasAndTags(BaseActivity.this, "", set);    //重点：操作极光推送ALIAS，解除原来设置的别名
                BaseActivity.this.prefManager.saveUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null);
                BaseActivity.this.showSingleSignOnDialog();
            }
            // A String in obj always wins. Without obj, only what 5000 maps to text: for example,
            // sendEmptyMessage(5000) shows connection_exception. Any other what with a null obj
            // shows no toast. A non-String obj throws ClassCastException.
            String message = null;
            if (msg.obj != null) {
                message = (String) msg.obj;
            } else {
                switch (msg.what) {
                    case 5000:
                        message = getString(R.string.connection_exception);
                        break;
                    default:
                        break;
                }
            }
            if (message != null) {
                ToastUtil.showToast(getApplication(), message);
            }
        }
    };

    public void stopAsyncTask() {
        // cancel(true) also interrupts tasks that are already running; the list is then cleared so
        // later stops do not cancel old tasks again.
        if (asyncTasks != null && !asyncTasks.isEmpty()) {
            for (int i = 0; i < asyncTasks.size(); i++) {
                AppDataLoadAsyncTask asyncTask = asyncTasks.get(i);
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
            }
            asyncTasks.clear();
        }
    }

    public void showSubmittingDialog(String message) {
        // Skipped while the activity is finishing, so a late prepare callback cannot show a dialog
        // on a closing window.
        if (!isFinishing()) {
            if (submittingDialog == null) {
                submittingDialog = new SpotsDialog(this, R.style.SubmitPDialog);
                submittingDialog.setCanceledOnTouchOutside(false);
            }
            submittingDialog.show();
            // The message is set after show(). A null or empty message falls back to
            // updating_data, and the ellipsis string is always appended.
            submittingDialog
                    .setMessage((TextUtils.isEmpty(message) ? getString(R.string.updating_data) : message) + getString(R.string.ellipsis));
        }
    }

    public void closeSubmittingDialog() {
        // Does nothing while the activity is finishing; in that case onDestroy dismisses the
        // dialog instead.
        if (!isFinishing()) {
            if (submittingDialog != null && submittingDialog.isShowing()) {
                submittingDialog.dismiss();
            }
        }
    }

    public void hidnLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hidnErrorView() {
        if (layout_error_view != null) {
            layout_error_view.setVisibility(View.GONE);
        }
    }

    public void showErrorView() {
        if (layout_error_view != null) {
            layout_error_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default true; override it to return false to hide the title bar when the activity is
     * created.
     */
    public boolean isActionBarVisible() {
        return true;
    }


    /**
     * 切换碎片
     *
     * @param formfragment 将要被隐藏的碎片
     * @param toFragment   将要显示的碎片
     * @param toFragmentTag    将要显示的碎片的tag
     */
    public BaseFragment turnToFragment(BaseFragment formfragment, BaseFragment toFragment, String toFragmentTag) {
        // A fragment that is not yet added is added to R.id.content under the given tag; an added
        // one is only shown. Either way the previous fragment is hidden rather than removed, so
        // its state survives switching back. formfragment may be null. The subclass layout must
        // contain R.id.content.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!toFragment.isAdded()) {
            if (formfragment != null) {
                fragmentTransaction.hide(formfragment);
            }
            fragmentTransaction.add(R.id.content, toFragment, toFragmentTag);
        } else {
            if (formfragment != null) {
                fragmentTransaction.hide(formfragment);
            }
            fragmentTransaction.show(toFragment);
        }
        fragmentTransaction.commit();
        return toFragment;
    }

    /**
     * 将fragment完全移除
     */
    public void removeAllFragment() {
        // The count is read once because popBackStack is asynchronous and does not change the
        // count right away; one pop is queued per entry.
        int count = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            getFragmentManager().popBackStack();
        }
    }

    public void goToWithNoData(Class<?> cls) {
        goToWithData(cls, null);
    }

    /**
     * A null bundle starts the activity with no extras; either way it opens with the
     * slide-in-from-right animation.
     */
    public void goToWithData(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityWithAnimation_FromRightEnter(intent);
    }

    public void goToWithNoDataForResult(Class<?> cls, int requestCode) {
        goToWithDataForResult(cls, null, requestCode);
    }

    public void goToWithDataForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResultWithAnimation_FromRightEnter(intent, requestCode);
    }

    /**
     * 从右侧进入
     */
    public void startActivityWithAnimation_FromRightEnter(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_in_from_right, R.anim.activity_open_out_from_right);
        // 必须写在startActivity或startActivityForResult后面
    }

    /**
     * 从下面进入
     */
    public void startActivityWithAnimation_FromBottomEnter(Intent intent) {
        startActivity(intent);
        // The new screen rises from the bottom while this one uses activity_keep, the same pair
        // finishLogin reverses.
        overridePendingTransition(R.anim.activity_open_in_from_bottom, R.anim.activity_keep);
        // 必须写在startActivity或startActivityForResult后面
    }

    public void startActivityForResultWithAnimation_FromRightEnter(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_open_in_from_right, R.anim.activity_open_out_from_right);
        // 必须写在startActivity或startActivityForResult后面
    }


    /**
     * Built the first time it is needed and reused after that, so several what-3000 messages in a
     * row show one dialog, not a stack.
     */
    private AlertDialog singleSignOnDialog;

    /**
     * 单点登录
     */
    protected void showSingleSignOnDialog() {
        if (singleSignOnDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.single_sign_on_hints));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirm opens LoginActivity from the bottom over this activity; cancel only
                    // closes the dialog and leaves the cleared login state as it is.
                    startActivityWithAnimation_FromBottomEnter(new Intent(BaseActivity.this, LoginActivity.class));
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            singleSignOnDialog = builder.create();
        }
        if (!singleSignOnDialog.isShowing()) {
            singleSignOnDialog.show();
        }
    }
}
