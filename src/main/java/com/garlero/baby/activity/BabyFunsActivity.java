/*
 * Shows a child's fans in a pull-to-refresh list that loads page by page. onCreate reads the child
 * id from the intent and requests the current page. The refresh listener requests page 1 on
 * pull-down, or the current pageNumber when the user scrolls to the end. Every request goes
 * through the single listener: its background step fetches the page, and its callbacks rebuild or
 * extend funsList, close the matching header or footer and move pageNumber on. Tapping a row opens
 * that fan's user center.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.BabyFunsListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BabyFunsList;
import com.garlero.baby.vo.BabyFunsListItem;
import com.garlero.baby.vo.BaseResponse;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝的粉丝团Activity
 *
 */
public class BabyFunsActivity extends BaseActivity {
    @InjectView(R.id.lv_funs)
    PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of pullToRefreshListView, assigned in loadData and used for the adapter and
     * for item clicks.
     */
    ListView listView;

    String childId;
    /**
     * Created together with adapter on the first successful page-1 result. Later page-1 results
     * clear it in place, so the adapter keeps reading the same list.
     */
    List<BabyFunsListItem> funsList;
    BabyFunsListAdapter adapter;
    /**
     * Stays true until the first success, so the loading view is shown for every request made
     * before then, including retries after a failure.
     */
    boolean loading = true;

    ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            if (loading) {
                showLoadingView();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            loading = false;
            BabyFunsList l = (BabyFunsList) msg.obj;
            // arg1 is the requested page, echoed back by onExecuteInBackground. Page 1 replaces the list
            // contents; any other page is appended.
            if (msg.arg1 == 1) {
                if (funsList == null) {
                    funsList = new ArrayList<BabyFunsListItem>();
                    adapter = new BabyFunsListAdapter(BabyFunsActivity.this, funsList);
                    listView.setAdapter(adapter);
                } else {
                    funsList.clear();
                }
            }

            // A null page list adds nothing, but the header or footer is still closed and the
            // paging state below is still updated.
            if (l.getList() != null) {
                funsList.addAll(l.getList());
            }

            if (msg.arg1 == 1) {
                pullToRefreshListView.onPullDownRefreshComplete();
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
            }
            adapter.notifyDataSetChanged();

            // pageNumber moves on only while more data exists. For example, page 1 with isEnd false
            // makes the next scroll load ask for page 2. At the end it stays put and loading more
            // is switched off.
            if (!l.isEnd()) {
                pageNumber++;
            }
            pullToRefreshListView.setHasMoreData(!l.isEnd());
        }

        @Override
        public void onFailure(Message msg) {
            // The failed page is known from arg1, so only the header for page 1 or the footer for
            // any other page is closed. pageNumber is left unchanged, so the next scroll load asks
            // for the same page again.
            if (msg.arg1 == 1) {
                pullToRefreshListView.onPullDownRefreshComplete();
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
        }

        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message inputMsg) {
            Message resultMsg = errorMsg;
            // Copies the requested page into both replies so onSuccess and onFailure can tell a
            // refresh from a load-more.
            successMsg.arg1 = inputMsg.arg1;
            errorMsg.arg1 = inputMsg.arg1;
            try {
                // Requests the page in arg1 for childId. A response that fails checkResponse falls
                // through to the error message.
                BaseResponse<BabyFunsList> response =
                        taskCommand.findFansList(childId, inputMsg.arg1, 14);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                // Any exception is reported through handler, and the error message is returned so
                // onFailure still closes the header.
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return resultMsg;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData must run first because it assigns listView, which initViews needs for the item
        // click listener.
        loadData();
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_funs;
    }

    @Override
    public String getTitleText() {
        return "粉丝团";
    }

    //===================================================
    // Functional methods
    //===================================================

    private void loadData() {
        // getStringExtra gives null if the caller did not put a bepChildId extra.
        childId = getIntent().getStringExtra("bepChildId");
        listView = pullToRefreshListView.getRefreshableView();
        Message msg = Message.obtain();
        msg.arg1 = pageNumber;
        // Unlike the refresh callbacks, this first request is started without a network check.
        startAsyncTask(listener, msg);
    }

    private void initViews() {
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(BabyFunsActivity.this)) {
                    Message msg = Message.obtain();
                    // A pull-down always restarts at page 1, which tells onSuccess to replace the
                    // list instead of appending to it.
                    pageNumber = 1;
                    msg.arg1 = pageNumber;
                    startAsyncTask(listener, msg);
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(BabyFunsActivity.this)) {
                    Message msg = Message.obtain();
                    // Asks for pageNumber as the last success left it, which is the page after the
                    // last one loaded.
                    msg.arg1 = pageNumber;
                    startAsyncTask(listener, msg);
                } else {
                    pullToRefreshListView.onPullUpRefreshComplete();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BabyFunsActivity.this, UserCenterActivity.class);
                // position indexes funsList directly, and the fan's bepUserId is passed on as
                // oUserId.
                intent.putExtra("oUserId", funsList.get(position).getBepUserId());
                startActivityWithAnimation_FromRightEnter(intent);
            }
        });
    }
}
