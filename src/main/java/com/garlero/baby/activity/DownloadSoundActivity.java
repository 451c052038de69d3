/*
 * Shows a scroll-to-load list of downloadable sounds and hands the selected URLs back to the
 * caller when the activity finishes. onCreate sets up the list and requests page 1, and scrolling
 * to the bottom requests pageNumber. executeListener fetches a page with taskCommand.getMusicList,
 * then onSuccess turns each item into a download task model from MusicTasksManager and appends it.
 * msg.arg1 carries the page through every callback, and page 1 rebuilds the list. The manager is
 * attached in onCreate and detached in onDestroy, where downloads are also paused.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.DownloadSoundListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.download.MusicTasksManager;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MVMusicItem;
import com.garlero.baby.vo.MVMusicList;
import com.garlero.baby.vo.TasksManagerModel;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadSoundActivity extends BaseActivity {
    @InjectView(R.id.downloadSoundListView)
    PullToRefreshListView downloadSoundListView;

    ListView listView;
    DownloadSoundListAdapter adapter;
    List<TasksManagerModel> models;
    /**
     * True until the first onPrepare, so the loading view appears only for the first request and
     * not for later pages.
     */
    boolean progressDialog = true;

    /**
     * URLs returned on finish; this same list object is handed to the adapter through
     * setCompletedPaths.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_sound;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListView();
        setupRefreshListener();
        // Registers the activity with the manager through a WeakReference; releaseResources
        // detaches it again.
        MusicTasksManager.getInstance().attachListener(new WeakReference<>(this));
        Message msg = new Message();
        // Page 1 marks the first load, which onSuccess treats as creating or resetting the list.
        msg.arg1 = 1;
        startAsyncTask(executeListener, msg);
    }

    private void setupListView() {
        // Only scroll-to-bottom loading is on; both pull gestures are off, which is why
        // onPullDownToRefresh is empty.
        downloadSoundListView.setScrollLoadEnabled(true);
        downloadSoundListView.setPullLoadEnabled(false);
        downloadSoundListView.setPullRefreshEnabled(false);
        listView = downloadSoundListView.getRefreshableView();
    }

    private void setupRefreshListener() {
        downloadSoundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(DownloadSoundActivity.this)) {
                    Message msg = Message.obtain();
                    // pageNumber is the next page to fetch. onSuccess advances it.
                    msg.arg1 = pageNumber;
                    startAsyncTask(executeListener, msg);
                } else {
                    // Without a network no request is made, so the load footer is closed at once.
                    downloadSoundListView.onPullUpRefreshComplete();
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
    public String getTitleText() {
        return "下载音效";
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
            // Both replies get the requested page, so onSuccess, onFailure and onComplete can tell
            // the first load from later pages.
            successMsg.arg1 = failureMsg.arg1 = curMsg.arg1;
            try {
                BaseResponse<MVMusicList> response = taskCommand.getMusicList(curMsg.arg1, pageSize);
                // When checkResponse returns false, control falls through to return failureMsg.
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                // Any exception posts message 600 to responseHandler and also ends in failureMsg.
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
            }
            return failureMsg;
        }

        @Override
        public void onSuccess(Message msg) {
            MVMusicList musicList = (MVMusicList) msg.obj;
            // On page 1 the first result creates the list and adapter and shares selectedUrls;
            // later page-1 results clear the list in place, so the adapter keeps the same backing
            // list.
            if (msg.arg1 == 1) {
                pageNumber = 1;
                if (models == null) {
                    models = new ArrayList<>();
                    adapter = new DownloadSoundListAdapter(DownloadSoundActivity.this, models);
                    adapter.setCompletedPaths(selectedUrls);
                    listView.setAdapter(adapter);
                } else {
                    models.clear();
                }
            }
            List<MVMusicItem> list = musicList.getList();
            // A null list counts as zero items: nothing is appended, but the footer and paging
            // updates below still run. Example: 10 items append 10 task models in server order.
            int index = list != null ? list.size() : 0;
            if (list != null) {
                for (int i = 0; i < index; i++) {
                    MVMusicItem item = list.get(i);
                    TasksManagerModel model =MusicTasksManager.getInstance().createTask(item.getMusicUrl(),item.getMusicName());
                    models.add(model);
                }
            }
            if (msg.arg1 == 1)
                downloadSoundListView.onPullDownRefreshComplete();
            else
                downloadSoundListView.onPullUpRefreshComplete();
            adapter.notifyDataSetChanged();
            // The page advances only while more data remains. Example: page 1 not at end makes
            // pageNumber 2, and the next scroll fetches page 2.
            if (!musicList.isEnd()) {
                pageNumber++;
            }
            // When isEnd is true the footer stops offering further loads and pageNumber stays
            // where it is.
            downloadSoundListView.setHasMoreData(!musicList.isEnd());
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
                downloadSoundListView.onPullDownRefreshComplete();
            else
                downloadSoundListView.onPullUpRefreshComplete();
            hidnLoadingView();

        }
    };

    @Override
    protected void onDestroy() {
        stopAsyncTask();
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        MusicTasksManager.getInstance().detachListener();
        // Cleared so that notifyAdapterChanged does nothing after the activity is destroyed.
        adapter = null;
        // Tasks are paused first, because unBindServiceIfIdle unbinds the download service only
        // when no task is running.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindServiceIfIdle();
    }

    /**
     * notify data change
     */
    public void notifyAdapterChanged() {
        // The outer check skips posting when there is no adapter; the inner one covers adapter
        // being cleared by releaseResources before the posted Runnable runs on the UI thread.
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
