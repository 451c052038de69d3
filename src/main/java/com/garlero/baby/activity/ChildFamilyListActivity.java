/*
 * Shows each child's family group in a pull-to-refresh list and lets the user remove or invite
 * relatives. A load fetches all groups in one request and replaces the contents of childItems,
 * which the adapter reads; a pull-down runs the same load again. deleteRelation sends a cancel
 * request for one relative and, on success, removes it from its group at the positions it was
 * given. A back press first leaves any row's delete mode before it closes the screen, and a
 * successful invite result starts a new pull refresh.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.ChildFamliyListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.ChildFamilyItem;
import com.garlero.baby.vo.RelationItem;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲友团Activity
 *
 */
public class ChildFamilyListActivity extends BaseActivity {
    private ListView listView;
    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshListView mPullToRefreshView;

    /**
     * The adapter keeps this instance, so every update changes its contents rather than replacing
     * the list.
     */
    List<ChildFamilyItem> childItems = new ArrayList<>();
    ChildFamliyListAdapter adapter;
    /**
     * Cleared by the first onPrepare, so only the first load shows the full loading view. Later
     * loads rely on the pull header.
     */
    boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        // Without network no first load is started, and the list stays empty until a pull-down
        // succeeds.
        if (NetworkUtil.isNetworkAvailable(this)) {
            startAsyncTask(loadListener, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_family_list;
    }

    @Override
    public String getTitleText() {
        return "亲友团";
    }

    //========================================================
    // Functional methods
    //========================================================

    private void initViews() {
        mPullToRefreshView.setPullLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(true);
        // Only pull-down refresh is on. The whole list arrives in one request, so there is no
        // paging.
        mPullToRefreshView.setScrollLoadEnabled(false);

        listView = mPullToRefreshView.getRefreshableView();
        // -1 as an ARGB int is 0xFFFFFFFF, an opaque white divider, and the height below is 40
        // pixels.
        listView.setDivider(new ColorDrawable(-1));
        listView.setDividerHeight(40);
        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 10 above the list and 10 below it.
        lp.setMargins(0, 10, 0, 10);
        listView.setLayoutParams(lp);

        adapter = new ChildFamliyListAdapter(this, childItems);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(ChildFamilyListActivity.this)) {
                    startAsyncTask(loadListener, null);
                } else {
                    // Without network no request runs, so onComplete never fires and the refresh
                    // header has to be closed here.
                    mPullToRefreshView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    ExecuteListener loadListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            if (loading) {
                loading = false;
                showLoadingView();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            List<ChildFamilyItem> l = (List<ChildFamilyItem>) msg.obj;
            // A null result still clears the list, so a successful but empty response shows no
            // groups.
            childItems.clear();
            if (l != null) {
                childItems.addAll(l);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {

        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
            // Closing the header here covers both success and failure.
            mPullToRefreshView.onPullDownRefreshComplete();
        }

        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message inputMsg) {
            Message resultMsg = errorMsg;
            try {
                BaseResponse<List<ChildFamilyItem>> response = taskCommand.findFamilyList();
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return resultMsg;
        }
    };

    /**
     * group indexes childItems and child indexes that group's family list. onSuccess removes the
     * relative by the same two positions, so both must still point at the same relative when the
     * request finishes. With no network the call does nothing.
     */
    public void deleteRelation(int group, int child) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Message msg = new Message();
            msg.arg1 = group;
            msg.arg2 = child;
            msg.obj = childItems.get(group).getFamilyList().get(child);
            startAsyncTask(deleteListener, msg);
        }
    }

    public void inviteRelation(int group, int child) {
        Bundle bundle = new Bundle();
        bundle.putString("childId", childItems.get(group).getBepChildId());
        // Uses request code 1, which onActivityResult answers by refreshing the list.
        goToWithDataForResult(InviteRelationActivity.class, bundle, 1);
    }

    private ExecuteListener deleteListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            // The dialog stays up until onComplete closes it.
            showSubmittingDialog((String) null);
        }

        @Override
        public void onSuccess(Message msg) {
            int groupPosition = msg.arg1;
            int childPosition = msg.arg2;
            // Removes the relative by position instead of fetching the list again, so it
            // disappears without a reload.
            childItems.get(groupPosition).getFamilyList().remove(childPosition);
            ToastUtil.showToast(ChildFamilyListActivity.this.app, "取消关联成功");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {

        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message inputMsg) {
            Message resultMsg = errorMsg;
            // The positions are copied only into the success message, because onSuccess needs them
            // to find the row to remove.
            successMsg.arg1 = inputMsg.arg1;
            successMsg.arg2 = inputMsg.arg2;

            RelationItem item = (RelationItem) inputMsg.obj;
            try {
                // Cancels using the family id and child id of the RelationItem that deleteRelation
                // stored in obj.
                final BaseResponse<?> response = taskCommand.cancelFamily(item.getBepChildFamilyId(), item.getBepChildId());
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return successMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return resultMsg;
        }
    };

    @Override
    public void onBackPressed() {
        // While any row is in delete mode, a back press only turns delete mode off everywhere and
        // is used up there. The next press leaves the screen.
        if (isAnyInDeleteMode()) {
            for (ChildFamilyItem childItem : childItems) {
                if (childItem.getFamilyList() == null)
                    continue;
                for (RelationItem item : childItem.getFamilyList()) {
                    if (item.isDeleteMode())
                        item.setIsDeleteMode(false);
                }
            }
            adapter.notifyDataSetChanged();
            return;
        }
        super.onBackPressed();
    }

    private boolean isAnyInDeleteMode() {
        // Returns true at the first item in delete mode. Groups with a null or empty family list
        // are skipped.
        if (childItems == null || childItems.size() == 0)
            return false;
        for (ChildFamilyItem childItem : childItems) {
            List<RelationItem> familyList = childItem.getFamilyList();
            if (familyList == null || familyList.size() == 0)
                continue;
            for (RelationItem item : familyList) {
                if (item.isDeleteMode())
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // On RESULT_OK for the invite request, the list view is told to start a pull
                    // refresh. Other results change nothing.
                    mPullToRefreshView.doPullRefreshing(true, 100L);
                    break;
            }
        }
    }
}
