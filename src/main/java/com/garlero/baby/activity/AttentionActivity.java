/*
 * Shows a paged list of users taken from a server call for the "beUserId" intent extra, with
 * pull-down refresh and scroll-to-bottom loading, and lets the logged-in user follow or stop
 * following each row. loadListener does all page loads: pull-down and the error view restart at
 * page 1, while scrolling asks for the current pageNumber, which onSuccess advances only while the
 * server reports more pages. The adapter calls back into onAttenUser, which records the tapped row
 * in clickedPosition or cancelItem before starting attentionListener or, after a confirm dialog,
 * cancelAttentionListener. Each success flips the row's isMutualConcern flag and redraws the list.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.FunsListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BabyFunsList;
import com.garlero.baby.vo.BabyFunsListItem;
import com.garlero.baby.vo.BaseResponse;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's click callback so that row buttons and user icons report their position
 * here.
 */
public class AttentionActivity extends BaseActivity implements FunsListAdapter.ZanClickListener {
    @InjectView(R.id.lv_funs)
    PullToRefreshListView pullToRefreshListView;

    private ListView listView;
    private List<BabyFunsListItem> funsList;
    private FunsListAdapter adapter;
    /**
     * Row of the latest attention click. The attention task reads it both in the
     * background and on success, so it must stay set until it finishes.
     */
    private int clickedPosition;
    /**
     * Row chosen for cancelling; cancelAttentionListener reads it in the background and hands that
     * same object to onSuccess through msg.obj.
     */
    private BabyFunsListItem cancelItem;
    /**
     * Null when the launching intent has no "beUserId" extra; it is sent unchanged with every page
     * request.
     */
    private String beUserId;
    /**
     * Created on the first cancel request and reused after that.
     */
    private AlertDialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList();
        initListeners();
    }

    private void initList() {
        beUserId = getIntent().getStringExtra("beUserId");
        listView = pullToRefreshListView.getRefreshableView();
        funsList = new ArrayList<BabyFunsListItem>();
        adapter = new FunsListAdapter(this, funsList);
        adapter.setZanClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
        listView.setAdapter(adapter);
        // The first load asks for whatever pageNumber holds now; onSuccess treats a page of 1 as a
        // replacement and any other page as an append.
        Message msg = Message.obtain();
        msg.arg1 = pageNumber;
        startAsyncTask(loadListener, msg);
    }


    private void initListeners() {
        // Reaching the bottom loads the next page, the pull-up gesture is turned off, and
        // pull-down refresh stays on.
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the refresh header is closed at once with false and nothing is
                // requested.
                if (!NetworkUtil.isNetworkAvailable(AttentionActivity.this)) {
                    pullToRefreshListView.onPullDownRefreshComplete(false);
                } else {
                    Message msg = Message.obtain();
                    // A refresh restarts at page 1, so onSuccess clears funsList before it adds
                    // the new rows.
                    pageNumber = 1;
                    msg.arg1 = pageNumber;
                    startAsyncTask(loadListener, msg);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(AttentionActivity.this)) {
                    pullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    // pageNumber is not changed here because onSuccess already moved it past the
                    // last loaded page; after page 1 returns with isEnd false, pageNumber is 2 and
                    // this asks for page 2.
                    Message msg = Message.obtain();
                    msg.arg1 = pageNumber;
                    startAsyncTask(loadListener, msg);
                }
            }
        });

        // Tapping the error view retries from page 1 when the network is up and otherwise shows
        // the error view again.
        layout_error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(AttentionActivity.this)) {
                    Message msg = Message.obtain();
                    pageNumber = 1;
                    msg.arg1 = pageNumber;
                    startAsyncTask(loadListener, msg);
                } else {
                    showErrorView();
                }
            }
        });
    }

    // arg1 of the messages carries the page being loaded; page 1 replaces the list
    private ExecuteListener loadListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            // onSuccess sets hasMoreData to false, so after a successful load this loading view is
            // skipped unless something sets the flag back to true.
            if (hasMoreData) {
                showLoadingView();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            hidnErrorView();
            hasMoreData = false;
            BabyFunsList result = (BabyFunsList) msg.obj;
            // Page 1 replaces the rows: if onDestroy has nulled funsList, a new list and adapter
            // are built; otherwise the existing list is cleared in place so the adapter keeps its
            // reference.
            if (msg.arg1 == 1) {
                if (funsList == null) {
                    funsList = new ArrayList<BabyFunsListItem>();
                    adapter = new FunsListAdapter(AttentionActivity.this, funsList);
                    listView.setAdapter(adapter);
                } else {
                    funsList.clear();
                }
            }

            // A null list from the server adds no rows, but the refresh state and the empty view
            // are still updated below.
            if (result.getList() != null) {
                funsList.addAll(result.getList());
            }

            // Closes whichever indicator started this load: the header for page 1 and the footer
            // for later pages.
            if (msg.arg1 == 1) {
                pullToRefreshListView.onPullDownRefreshComplete(true);
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
            }
            adapter.notifyDataSetChanged();

            // On the last page pageNumber stays put; for example, page 3 with isEnd true leaves it
            // at 3, and setHasMoreData(false) below stops scroll loading.
            if (!result.isEnd()) {
                pageNumber++;
            }

            pullToRefreshListView.setHasMoreData(!result.isEnd());

            // Shows the "no attention" text when funsList ends up empty.
            setListEmptyView(funsList, listView, pullToRefreshListView,
                    getString(R.string.has_no_immediate_attention));
        }

        @Override
        public void onFailure(Message msg) {
            // Only a failed first page replaces the screen with the error view; a failed later
            // page keeps its rows and leaves pageNumber as it was, so the next scroll asks for the
            // same page again.
            if (msg.arg1 == 1) {
                showErrorView();
                pullToRefreshListView.onPullDownRefreshComplete(false);
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
        }

        @Override
        public Message onExecuteInBackground(Message result, Message success, Message error) {
            // Reads the requested page from error.arg1 and copies it into success and result, so
            // whichever message comes back still tells page 1 apart from later pages.
            int pageNumber = error.arg1;
            success.arg1 = pageNumber;
            result.arg1 = error.arg1;
            try {
                // Asks for 20 items per page.
                BaseResponse<BabyFunsList> response = taskCommand
                        .userFollowNewList(beUserId, pageNumber, 20);
                // When the check fails, the code falls through and returns result, which carries
                // only the page number.
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    success.obj = response.getReturnObj();
                    return success;
                }
            } catch (Exception e) {
                // An exception posts code 5000 to responseHandler and also ends with result being
                // returned.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return result;
        }
    };

    @Override
    public void onAttenUser(int position) {
        // Users who are not logged in are sent to LoginActivity instead.
        if (prefManager.isLoggedIn()) {
            clickedPosition = position;
            // A value of "1" means the row is already followed, so the user is asked to confirm
            // cancelling; any other value starts a follow request.
            if (!funsList.get(position).getIsMutualConcern().equals("1")) {
                // No message is passed because attentionListener finds the row through
                // clickedPosition.
                startAsyncTask(attentionListener, null);
            } else {
                cancelItem = funsList.get(position);
                showCancelAttentionDialog();
            }
        } else {
            startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
        }
    }

    private ExecuteListener attentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(getString(R.string.attening));
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(AttentionActivity.this, getString(R.string.attention_success));
            // Marks the clicked row as followed, so the next tap on it offers to cancel.
            funsList.get(clickedPosition).setIsMutualConcern("1");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            // obj is the server response when the server answered but the check failed, and null
            // when an exception came before result.obj was set; the null case shows the
            // network-exception toast.
            BaseResponse m = (BaseResponse) msg.obj;
            if (m == null) {
                ToastUtil.showToast(AttentionActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(AttentionActivity.this, m.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message result, Message success, Message error) {
            try {
                BaseResponse response = taskCommand.
                        followUser(funsList.get(clickedPosition).getBepUserId());
                // The response is stored before the check so that onFailure can show the server's
                // message.
                result.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return success;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return result;
        }
    };

    @Override
    public void onUserIconClick(int position) {
        Intent intent = new Intent(AttentionActivity.this, UserCenterActivity.class);
        // Opens the user centre for the tapped row's bepUserId.
        intent.putExtra("oUserId", funsList.get(position).getBepUserId());
        startActivityWithAnimation_FromRightEnter(intent);
    }

    /**
     * Started only from the confirm button in showCancelAttentionDialog. It shows no progress dialog and sets
     * the row back to "0" on success.
     */
    private ExecuteListener cancelAttentionListener = new ExecuteListener() {
        // Nothing is shown while the cancel request runs.
        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(AttentionActivity.this, getString(R.string.attention_cancel));
            ((BabyFunsListItem) msg.obj).setIsMutualConcern("0");

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse m = (BaseResponse) msg.obj;
            if (m == null) {
                ToastUtil.showToast(AttentionActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(AttentionActivity.this, m.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message result, Message success, Message error) {
            try {
                // Copies cancelItem before the request, so the item reset in onSuccess is the one
                // that was actually cancelled.
                BabyFunsListItem item = cancelItem;
                success.obj = item;
                BaseResponse response = taskCommand
                        .cancelUserFans(item.getBepUserId());
                result.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return success;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return result;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops running tasks and drops the list; the null funsList is the case the page-1 branch
        // of loadListener rebuilds from.
        stopAsyncTask();
        if (funsList != null) {
            funsList.clear();
            funsList = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_funs;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.attention_list_title);
    }

    // asks for confirmation before cancelling the attention
    protected void showCancelAttentionDialog() {
        // The dialog's buttons refer only to fields, so one dialog can serve every row.
        if (cancelDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.prompt_cancel_atten));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // cancelItem was set in onAttenUser before the dialog opened, so the task
                    // cancels that row.
                    startAsyncTask(cancelAttentionListener, null);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            cancelDialog = builder.create();
        }
        // Stops a second show call while the dialog is already on screen.
        if (!cancelDialog.isShowing()) cancelDialog.show();
    }
}
