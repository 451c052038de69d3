/*
 * Shows a scroll-to-load list of downloadable effect themes and hands the selected URLs back to
 * the caller when the activity finishes. onCreate sets up the list and requests page 1, and
 * scrolling to the bottom requests pageNumber. executeListener fetches a page with
 * taskCommand.getThemeList, then onSuccess attaches a download task from MVTasksManager to each
 * theme item and appends the item itself. msg.arg1 carries the page through every callback, and
 * page 1 rebuilds the list.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.DownloadSpeciaListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.download.MVTasksManager;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MVThemeItem;
import com.garlero.baby.vo.MVThemeList;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadSpecialActivity extends BaseActivity {
    @InjectView(R.id.downloadSpeciaListView)
    PullToRefreshListView downloadSpeciaListView;

    ListView listView;
    DownloadSpeciaListAdapter adapter;
    List<MVThemeItem> themes;
    /**
     * True until the first onPrepare, so the loading view appears only for the first request.
     */
    boolean progressDialog = true;

    /**
     * URLs returned on finish; this same list object is handed to the adapter through
     * setCompletedPaths.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.download_specia_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListView();
        setupRefreshListener();
        // Registers the activity with MVTasksManager through a WeakReference.
        MVTasksManager.getInstance().attachListener(new WeakReference<DownloadSpecialActivity>(this));
        Message msg = new Message();
        // Page 1 marks the first load, which onSuccess treats as creating or resetting the list.
        msg.arg1 = 1;
        startAsyncTask(executeListener, msg);
    }

    private void setupListView() {
        // Only scroll-to-bottom loading is on; both pull gestures are off, which is why
        // onPullDownToRefresh is empty.
        downloadSpeciaListView.setScrollLoadEnabled(true);
        downloadSpeciaListView.setPullLoadEnabled(false);
        downloadSpeciaListView.setPullRefreshEnabled(false);
        listView = downloadSpeciaListView.getRefreshableView();
    }

    private void setupRefreshListener() {
        downloadSpeciaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(DownloadSpecialActivity.this)) {
                    Message msg = Message.obtain();
                    // pageNumber is the next page to request. onSuccess advances it.
                    msg.arg1 = pageNumber;
                    startAsyncTask(executeListener, msg);
                } else {
                    // Without a network no request is made, so the load footer is closed at once.
                    downloadSpeciaListView.onPullUpRefreshComplete();
                }
            }
        });
    }

    /**
     * Sets RESULT_OK with the list under input_res_url_list only when something was selected; with
     * an empty list no result is set here.
     */
    public void returnResultUrls() {
        if (!selectedUrls.isEmpty()) {
            Intent intent = getIntent();
            intent.putStringArrayListExtra("input_res_url_list", selectedUrls);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for the caller to receive it.
        returnResultUrls();
        super.finish();
    }

    ExecuteListener executeListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            if (progressDialog) {
                progressDialog = false;
                showLoadingView();
            }
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message curMsg) {
            // Both replies get the requested page, so later callbacks can tell the first load from
            // later pages.
            successMsg.arg1 = failureMsg.arg1 = curMsg.arg1;
            try {
                BaseResponse<MVThemeList> response = taskCommand.getThemeList(curMsg.arg1, pageSize);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                // Any exception posts message 600 to responseHandler and ends in failureMsg, as
                // does a false checkResponse.
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return failureMsg;
        }

        @Override
        public void onSuccess(Message msg) {
            MVThemeList themeList = (MVThemeList) msg.obj;
            // On page 1 the first result creates the list and adapter and shares selectedUrls;
            // later page-1 results clear the list in place, so the adapter keeps the same backing
            // list.
            if (msg.arg1 == 1) {
                pageNumber = 1;
                if (themes == null) {
                    themes = new ArrayList<>();
                    adapter = new DownloadSpeciaListAdapter(DownloadSpecialActivity.this, themes);
                    adapter.setCompletedPaths(selectedUrls);
                    listView.setAdapter(adapter);
                } else {
                    themes.clear();
                }
            }
            List<MVThemeItem> list = themeList.getList();
            // A null list counts as zero items and appends nothing, but the footer and paging
            // updates still run. Example: 8 themes append those 8 items, each now holding its task
            // model.
            int index = list != null ? list.size() : 0;
            if (list != null) {
                for (int i = 0; i < index; i++) {
                    MVThemeItem item = list.get(i);
                    item.setTaskModel(MVTasksManager.getInstance().createTask(item.getMvUrl(),item.getMvName()));
                    themes.add(item);
                }
            }
            if (msg.arg1 == 1)
                downloadSpeciaListView.onPullDownRefreshComplete();
            else
                downloadSpeciaListView.onPullUpRefreshComplete();
            adapter.notifyDataSetChanged();
            // The page advances only while the server reports more. Example: page 2 not at end
            // makes pageNumber 3.
            if (!themeList.isEnd()) {
                pageNumber++;
            }
            // When isEnd is true the footer stops offering further loads and pageNumber stays
            // where it is.
            downloadSpeciaListView.setHasMoreData(!themeList.isEnd());
        }

        @Override
        public void onFailure(Message msg) {
            showErrorView();
        }

        @Override
        public void onComplete(Message msg) {
            // Closes the footer matching the page in msg.arg1 and hides the loading view shown by
            // onPrepare.
            if (msg.arg1 == 1)
                downloadSpeciaListView.onPullDownRefreshComplete();
            else
                downloadSpeciaListView.onPullUpRefreshComplete();
            hidnLoadingView();

        }
    };

    @Override
    public String getTitleText() {
        return "下载特效";
    }


    /**
     * notify data change
     */
    public void notifyAdapterChanged() {
        // Nothing is posted before the first page has created the adapter; the Runnable checks
        // again when it runs on the UI thread.
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
