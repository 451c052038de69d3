/*
 * Base class for fragments that wraps each subclass layout in a shared frame holding a title bar,
 * a loading view and an error view, and that loads data lazily. onCreate picks up the hosting
 * BaseActivity's handler and shared helpers; onCreateView builds the frame, injects views and
 * calls initViews. loadIfNeeded runs the load when the activity is created while the fragment is
 * visible, or when it later becomes visible to the user, and again only after markNeedLoad.
 * Background work started through executeTask is recorded and cancelled in onDestroy.
 */
package com.garlero.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.async.AppDataLoadAsyncTask;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.widget.TitleActionBar;
import com.hl.ui.refresh.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View contentView = null;
    public boolean firstLoad = true;
    /**
     * Starts true and is set again by markNeedLoad; loadIfNeeded clears it before calling
     * loadData, so each request yields a single load.
     */
    private boolean needLoad = true;
    private LinearLayout container;
    private View loadingView;
    public View errorView;
    public BaseActivity activity;
    public Handler handler;
    public TaskCommand taskCommand;
    private TitleActionBar titleBar;
    public PrefManager prefManager;
    /**
     * Paging state for subclasses; nothing in this class changes these values.
     */
    public int page = 1;
    public int pageSize = 20;
    public View emptyView;
    private TextView emptyNoticeText;
    private ArrayList<AppDataLoadAsyncTask> tasks = new ArrayList<AppDataLoadAsyncTask>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
        handler = activity.responseHandler;
        taskCommand = TaskCommand.getInstance(activity);
        prefManager = PrefManager.getInstance();
        // The empty footer is inflated once per fragment and reused by updateListFooter; clicks on
        // it reach this fragment's onClick.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        emptyView.setOnClickListener(this);
        emptyNoticeText = (TextView) emptyView.findViewById(R.id.tv_empty_notice);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false before the view is attached, so a hint set before creation is handled
        // by onActivityCreated instead.
        if (isVisibleToUser && isVisible()) {
            loadIfNeeded();
            onVisible();
        }
    }

    public void loadData() {

    }

    public void onVisible() {

    }

    /**
     * With a null or empty list the bottom label is blanked and the empty footer shows emptyText;
     * otherwise the no-more-messages label is shown and the footer removed.
     */
    public void updateListFooter(List list, ListView listView, PullToRefreshBase listViewWrapper, String emptyText) {
        if (list == null || list.isEmpty()) {
            listViewWrapper.setBottomLabel("");
            // Removing first keeps the same footer view from being added twice on repeated calls.
            listView.removeFooterView(emptyView);
            listView.addFooterView(emptyView);
            listView.setFooterDividersEnabled(false);
            emptyNoticeText.setText(emptyText);
        } else {
            listViewWrapper.setBottomLabel(getResources().getString(R.string.pushmsg_center_no_more_msg));
            listView.removeFooterView(emptyView);
            listView.setFooterDividersEnabled(true);
        }
    }

    public abstract void initViews(Bundle savedInstanceState);
    public abstract String getTitleText();
    public abstract int getContentLayoutId();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with a null parent; the subclass content is then added to the container at full
        // width and height.
        View convertView = inflater.inflate(R.layout.fragment_container, null);
        titleBar = (TitleActionBar) ButterKnife.findById(convertView, R.id.bar_title);
        this.container = (LinearLayout) ButterKnife.findById(convertView, R.id.layout_container);
        loadingView = ButterKnife.findById(convertView, R.id.layout_loading);
        errorView = ButterKnife.findById(convertView, R.id.layout_error_view);
        errorView.setOnClickListener(this);
        contentView = inflater.inflate(getContentLayoutId(), null);
        this.container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleBar.setVisibility(shouldShowTitleBar() ? View.VISIBLE : View.GONE);
        titleBar.setTitle(getTitleText());
        titleBar.setBackViewShow(false);
        // Injection targets contentView, so only views inside the subclass layout are bound, while
        // the frame's views are found by id above; initViews runs afterwards so it can use the
        // bound fields.
        ButterKnife.inject(this, contentView);
        initViews(savedInstanceState);
        return convertView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers fragments visible from the start, whose setUserVisibleHint call came before the
        // view existed.
        if (getUserVisibleHint()) {
            loadIfNeeded();
        }
    }

    public boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    public TitleActionBar getTitleBar() {
        return titleBar;
    }

    /**
     * 没有参数方式跳转到下一页面
     *
     * @param clazz 目标Activity.class
     */
    public void openActivity(Class clazz) {
        openActivityWithExtras(clazz, null);
    }

    /**
     * 携带参数方式跳转到下一页面
     *
     * @param clazz  目标Activity.class
     * @param extras 包含参数
     */
    public void openActivityWithExtras(Class clazz, Bundle extras) {
        // Uses the host activity as the context; extras are attached only when non-null.
        Intent intent = new Intent(activity, clazz);
        if (null != extras) {
            intent.putExtras(extras);
        }
        startActivityFromRight(intent);
    }

    /**
     * 没有参数方式跳转到下一页面
     *
     * @param clazz 目标Activity.class
     */
    public void openActivityForResult(Class clazz, int requestCode) {
        openActivityWithExtrasForResult(clazz, null, requestCode);
    }

    /**
     * 携带参数方式跳转到下一页面
     *
     * @param clazz  目标Activity.class
     * @param extras 包含参数
     */
    public void openActivityWithExtrasForResult(Class clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (null != extras) {
            intent.putExtras(extras);
        }
        startActivityForResultFromRight(intent, requestCode);
    }

    public void startActivityFromRight(Intent intent) {
        startActivity(intent);
        // The transition override follows startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim.activity_open_in_from_right, R.anim.activity_open_out_from_right);
    }

    public void startActivityFromBottom(Intent intent) {
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_in_from_bottom, R.anim.activity_keep);
    }

    public void startActivityForResultFromRight(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_in_from_right, R.anim.activity_open_out_from_right);
    }

    public void markNeedLoad() {
        needLoad = true;
    }

    /**
     * Clearing the flag before loadData means a load that fails will not rerun on the next
     * visibility change unless markNeedLoad is called.
     */
    private final void loadIfNeeded() {
        if (needLoad) {
            needLoad = false;
            loadData();
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void executeTask(ExecuteListener executeListener, Message msg) {
        AppDataLoadAsyncTask task = new AppDataLoadAsyncTask(executeListener, msg);
        // Each task is recorded so that onDestroy can cancel it, and it runs on a new cached
        // thread pool rather than the default executor.
        tasks.add(task);
        task.executeOnExecutor(Executors.newCachedThreadPool());

    }

    public void cancelTasks(){
        for (AppDataLoadAsyncTask task:tasks){
            // Tasks already cancelled are skipped; cancel(true) may interrupt work in progress,
            // and the task then drops its listener reference in onCancelled.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }
    
}
