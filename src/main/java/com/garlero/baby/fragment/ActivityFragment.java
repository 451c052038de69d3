/*
 * Shows a pull-to-refresh list of activities fetched from the server and opens a tapped one in a
 * web view. The adapter is built in onCreate over the activities list, so initViews can attach it
 * before data arrives. loadData and a pull-down both run the same listener, whose background step
 * calls taskCommand.findActivities and whose onSuccess refills the list in place. Success and
 * failure both end the pull-down indicator, and onComplete hides the loading view shown in
 * onPrepare.
 */
package com.garlero.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.WebViewActivity;
import com.garlero.baby.adapter.FindActivityListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.ActivityListResponse;
import com.garlero.baby.vo.ActivityListVo;
import com.garlero.baby.vo.BaseResponse;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment {
    @InjectView(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    FindActivityListAdapter adapter;
    ListView listView;
    /**
     * The adapter holds this same list, so it is cleared and refilled, never replaced.
     */
    List<ActivityListVo> activities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FindActivityListAdapter(this, activities);
    }

    @Override
	public void initViews(Bundle savedInstanceState){
        // With pull-up and scroll loading off, pull-down is the only way to reload.
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setClipToPadding(true);
        // setPadding takes pixels, so this bottom gap is not scaled by screen density.
        listView.setPadding(0, 0, 0, 60);
        listView.setAdapter(adapter);
        setupRefresh();
    }

    private void setupRefresh() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the indicator is ended at once, as no task will end it.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    executeTask(listener, null);
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // With no network the first load is skipped; the list stays empty until a pull-down.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            executeTask(listener, null);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_baby;
    }

    @Override
    public String getTitleText() {
        return "活动";
    }

    ExecuteListener listener =new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            showLoading();
        }

        @Override
        public Message onExecuteInBackground(Message msg, Message success, Message failure) {
            try {
                BaseResponse<ActivityListResponse> response = taskCommand.findActivities();
                // Only a response that passes checkResponse returns success carrying its return
                // object; otherwise msg is returned.
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    success.obj = response.getReturnObj();
                    return success;
                }
            } catch (Exception e) {
                // The handler gets message 600 and the method still falls through to return msg.
                handler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg) {
            ActivityListResponse response  = (ActivityListResponse) msg.obj;
            // A null object list keeps the current rows; an empty one clears them.
            if (response.getObjList() != null) {
                activities.clear();
                activities.addAll(response.getObjList());
                adapter.notifyDataSetChanged();
            }
            pullToRefreshListView.onPullDownRefreshComplete();
        }

        @Override
        public void onFailure(Message msg) {
            pullToRefreshListView.onPullDownRefreshComplete();
        }

        @Override
        public void onComplete(Message msg) {
            hideLoading();
        }
    };

    /**
     * gid indexes activities directly, so it must be a position in the list as currently loaded;
     * logged-out users go to login instead.
     */
    public void onItemClick(int gid) {
        if (prefManager.isLoggedIn()) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("webUrl", activities.get(gid).getActivityUrl());
            intent.putExtra("type","4");
            startActivityFromRight(intent);
        }else{
            openActivity(LoginActivity.class);
        }
    }
}
