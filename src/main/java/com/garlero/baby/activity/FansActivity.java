/*
 * Shows a paged list of the fans of the user whose id arrives in the "beUserId" extra, and lets
 * the signed-in user follow a fan or, after a confirmation dialog, cancel that follow. initList
 * builds the list and adapter and starts the first load. Pull-down, the load-more callback and a
 * tap on the error view all start loadListener, with the page number in Message.arg1. Each
 * ExecuteListener fetches in onExecuteInBackground and updates funsList and the adapter in its
 * other callbacks. The adapter reports row taps back through onAttenUser and onUserIconClick, and
 * clickedPosition carries the tapped row from onAttenUser to the unfollow task.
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

public class FansActivity extends BaseActivity implements FunsListAdapter.ZanClickListener {

    //当前点击行的索引
    private int clickedPosition;

    /**
     * Id of the user whose fans are listed. initList reads it from the "beUserId" extra, and every
     * page request sends it.
     */
    private String beUserId;

    @InjectView(R.id.lv_funs)
    PullToRefreshListView pullToRefreshListView;

    private ListView listView;

    private FunsListAdapter adapter;

    /**
     * Backing list handed to the adapter. Loads clear it or append to it in place and then call
     * notifyDataSetChanged. In this class it becomes null only in onDestroy.
     */
    private List<BabyFunsListItem> funsList;

    /**
     * Built on first use in showCancelAttentionDialog and reused after that. onDestroy cancels and clears it.
     */
    private AlertDialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initList();
        initListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_funs;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.funs_list_title);
    }

    /**
     * The first request uses whatever pageNumber currently holds. With no network it shows the
     * error view and starts no request.
     */
    private void initList() {
        beUserId = getIntent().getStringExtra("beUserId");
        listView = pullToRefreshListView.getRefreshableView();

        funsList = new ArrayList<>();
        adapter = new FunsListAdapter(this, funsList);
        // 不显示上拉加载时候最后一项的分割线
        listView.setFooterDividersEnabled(false);
        listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
        adapter.setZanClickListener(this);
        listView.setAdapter(adapter);

        if (NetworkUtil.isNetworkAvailable(this)) {
            Message msg = Message.obtain();
            msg.arg1 = pageNumber;
            startAsyncTask(loadListener, msg);
        } else {
            showErrorView();
        }
    }

    /**
     * Scroll loading is on and pull-to-load is off, so further pages arrive through
     * onPullUpToRefresh from scrolling, while pull-down restarts from page 1.
     */
    private void initListeners() {
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(FansActivity.this)) {
                    // Without network the pull-down is ended at once with false, and no request is
                    // made.
                    pullToRefreshListView.onPullDownRefreshComplete(false);
                } else {
                    Message message = Message.obtain();
                    // A refresh always restarts at page 1. arg1 == 1 is what makes onSuccess clear
                    // the old rows instead of appending.
                    pageNumber = 1;
                    message.arg1 = pageNumber;
                    startAsyncTask(loadListener, message);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(FansActivity.this)) {
                    pullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    Message message = Message.obtain();
                    // The last successful load already advanced pageNumber, so this asks for the
                    // next page not yet shown.
                    message.arg1 = pageNumber;
                    startAsyncTask(loadListener, message);
                }
            }
        });

        // Tapping the error view retries from page 1, or shows the error view again if the network
        // is still down.
        layout_error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(FansActivity.this)) {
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

    @Override
    public void onAttenUser(int position) {
        // Signed-out users are sent to login instead. The position is kept in clickedPosition
        // for the unfollow task; the follow task carries the tapped row in its message.
        if (prefManager.isLoggedIn()) {
            clickedPosition = position;
            // Any value other than "1", including null, counts as not mutually followed and sends
            // a follow; "1" asks to confirm an unfollow first.
            if (!"1".equals(funsList.get(position).getIsMutualConcern())) {
                Message msg = Message.obtain();
                msg.obj = funsList.get(position);
                startAsyncTask(attentionListener, msg);
            } else {
                showCancelAttentionDialog();
            }
        } else {
            Intent loginIntent = new Intent(FansActivity.this, LoginActivity.class);
            startActivityWithAnimation_FromBottomEnter(loginIntent);
        }
    }

    @Override
    public void onUserIconClick(int position) {
        Intent intent = new Intent(FansActivity.this, UserCenterActivity.class);
        // Passes the fan's bepUserId to the user center as "oUserId".
        intent.putExtra("oUserId", funsList.get(position).getBepUserId());
        startActivityWithAnimation_FromRightEnter(intent);
    }

    /**
     * Loads one page of 20 fans. The page number travels in arg1 from the starting message through
     * onExecuteInBackground into whichever message comes back, so every callback can tell a
     * first-page load (arg1 == 1) from a load-more.
     */
    private ExecuteListener loadListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            // The loading view shows only while hasMoreData is true. onSuccess sets it to false
            // and this class never sets it back, so only loads before the first success show it.
            if (hasMoreData) {
                showLoadingView();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            hidnErrorView();
            hasMoreData = false;
            BabyFunsList funsObj = (BabyFunsList) msg.obj;
            if (msg.arg1 == 1) {
                // In this class funsList is null only after onDestroy; in that case a fresh list
                // and adapter are built and attached.
                if (null == funsList) {
                    funsList = new ArrayList<>();
                    adapter = new FunsListAdapter(FansActivity.this, funsList);
                    listView.setAdapter(adapter);
                } else {
                    funsList.clear();
                }
            }

            // A null page list adds nothing, but the refresh is still finished and paging still
            // updated below.
            if (null != funsObj.getList()) {
                funsList.addAll(funsObj.getList());
            }
            if (msg.arg1 == 1) {
                pullToRefreshListView.onPullDownRefreshComplete(true);
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
            }

            adapter.notifyDataSetChanged();
            // Example: page 1 comes back with isEnd false, so pageNumber becomes 2 and the next
            // load-more asks for page 2. Once isEnd is true, pageNumber stays put and the list is
            // told there is no more data.
            if (!funsObj.isEnd()) {
                pageNumber++;
            }

            pullToRefreshListView.setHasMoreData(!funsObj.isEnd());
            setListEmptyView(funsList, listView, pullToRefreshListView, getString(R.string.temporarily_have_not_fans));
        }

        @Override
        public void onFailure(Message msg) {
            // A failed first page puts up the error view. A failed load-more only ends the footer
            // and keeps the rows already shown.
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
        public Message onExecuteInBackground(Message inMsg, Message resultMsg, Message localMsg) {
            // Copies the page number into both outgoing messages, because onSuccess and onFailure
            // read arg1 from whichever one is returned.
            resultMsg.arg1 = localMsg.arg1;
            inMsg.arg1 = localMsg.arg1;
            try {
                // Requests page localMsg.arg1 with a page size of 20. resultMsg is returned only
                // when checkResponse accepts the response; otherwise, or if the call throws, inMsg
                // is returned.
                BaseResponse<BabyFunsList> res = taskCommand.findUserFansNewList(beUserId, localMsg.arg1, 20);
                if (ResponseStateUtil.checkResponse(res, responseHandler)) {
                    resultMsg.obj = res.getReturnObj();
                    return resultMsg;
                }

            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }

            return inMsg;
        }
    };

    /**
     * Follows one fan. The row object itself rides in msg.obj from onAttenUser through resultMsg
     * to onSuccess, which marks that object as mutual ("1") and redraws the list.
     */
    private ExecuteListener attentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {

        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(FansActivity.this, getString(R.string.attention_success));
            ((BabyFunsListItem) msg.obj).setIsMutualConcern("1");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse baseResponse = (BaseResponse) msg.obj;
            if (baseResponse == null) {
                ToastUtil.showToast(FansActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(FansActivity.this, baseResponse.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {

        }

        @Override
        public Message onExecuteInBackground(Message inMsg, Message resultMsg, Message localMsg) {
            try {
                // Uses the row carried in the task message when it was tapped.
                resultMsg.obj = localMsg.obj;
                BaseResponse response = taskCommand.followUser(((BabyFunsListItem) localMsg.obj).getBepUserId());
                // The response goes into inMsg.obj before the check so that onFailure can show its
                // message. If followUser throws first, inMsg.obj is not set here, and onFailure
                // uses the network-exception text whenever obj is null.
                inMsg.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return resultMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }

            return inMsg;
        }
    };

    /**
     * Cancels the follow for the row at clickedPosition. The row is read in the background call
     * and again in onSuccess, where it is marked "0". A submitting dialog stays up from onPrepare
     * until onComplete.
     */
    private ExecuteListener cancelAttentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(getString(R.string.attention_cancel_ing));
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(FansActivity.this, getString(R.string.attention_cancel));
            funsList.get(clickedPosition).setIsMutualConcern("0");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse baseResponse = (BaseResponse) msg.obj;
            if (baseResponse == null) {
                ToastUtil.showToast(FansActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(FansActivity.this, baseResponse.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message inMsg, Message resultMsg, Message localMsg) {
            try {
                BaseResponse response = taskCommand.cancelUserFans(funsList.get(clickedPosition).getBepUserId());
                // As in the follow task, the response is placed in inMsg.obj so that onFailure can
                // show its message.
                inMsg.obj = response;

                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return resultMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }

            return inMsg;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the async task before the list is cleared and set to null.
        stopAsyncTask();
        if (null != funsList) {
            funsList.clear();
            funsList = null;
        }

        if (null != cancelDialog) {
            cancelDialog.cancel();
            cancelDialog = null;
        }
    }

    /**
     * 弹出取消关注的确认对话框
     */
    protected void showCancelAttentionDialog() {
        // The dialog and its two listeners are built once and then reused. Every confirm starts
        // cancelAttentionListener with a null message, and the task takes its row from
        // clickedPosition.
        if (null == cancelDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.prompt_cancel_atten));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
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

        // Keeps the same dialog from being shown twice if the row is tapped again while it is
        // open.
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }
}
