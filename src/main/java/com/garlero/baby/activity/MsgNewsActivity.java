/*
 * Shows a paged, pull-to-refresh list of notices and opens a web view for a tapped notice that has
 * a URL. Every fetch goes through startAsyncTask with executeListener, with Message.arg1 holding
 * the page: 1 for the initial load, a pull-down or an error-view tap, and the inherited pageNumber
 * for scroll loading. onExecuteInBackground calls findNotices and copies arg1 into the returned
 * message, so onSuccess knows whether to replace or extend the list. The most recent page's
 * response is kept in newsResponse, and items and adapter are created together on the first
 * successful first-page load.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.MsgNewsListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MsgNewsItem;
import com.garlero.baby.vo.MsgNewsListResponseData;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class MsgNewsActivity extends BaseActivity {
  private ListView listView;
  /**
   * Null until onSuccess handles the first successful first-page load.
   */
  private MsgNewsListAdapter adapter;

  @InjectView(R.id.mPullToRefreshView) PullToRefreshListView mPullToRefreshView;
  /**
   * The adapter is built over this same list, which is cleared and refilled in place afterwards.
   */
  private List<MsgNewsItem> items = null;
  /**
   * Holds the response of the most recent successful load, whether a first or a later page.
   */
  MsgNewsListResponseData newsResponse;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initListeners();
  }

  /**
   * Sets up pull-down refresh and loading on scroll to the bottom, styles the list, and requests
   * page 1 only when the network is available.
   */
  private void initView() {
    mPullToRefreshView.setScrollLoadEnabled(true);
    mPullToRefreshView.setPullLoadEnabled(false);
    mPullToRefreshView.setPullRefreshEnabled(true);
    listView = mPullToRefreshView.getRefreshableView();
    listView.setFooterDividersEnabled(false);
    listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
    if (adapter != null) {
      listView.setAdapter(adapter);
    }
    listView.setDivider(new ColorDrawable(getResources().getColor(R.color.app_background_default)));
    // The divider height is in pixels, so rows are separated by 20 pixels of the background color.
    listView.setDividerHeight(20);
    if (com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(this)) {
      Message message = new Message();
      message.arg1 = 1;
      startAsyncTask(executeListener, message);
    }
  }

  private void initListeners() {
    mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 手动刷新.
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgNewsActivity.this)) {
          // Offline, the pull-down is ended with false instead of starting a task.
          mPullToRefreshView.onPullDownRefreshComplete(false);
          return;
        }
        Message message = new Message();
        message.arg1 = 1;
        startAsyncTask(executeListener, message);
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 滚动加载.
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgNewsActivity.this)) {
          mPullToRefreshView.onPullUpRefreshComplete();
          return;
        }
        Message message = new Message();
        // Asks for the page after the last one loaded: once page 1 has arrived with isEnd false,
        // pageNumber is 2.
        message.arg1 = pageNumber;
        startAsyncTask(executeListener, message);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on notices whose URL is null or empty do nothing; others open WebViewActivity with
        // that URL and type "3".
        if (!TextUtils.isEmpty(items.get(position).getNoticeUrl())) {
          Intent intent = new Intent(MsgNewsActivity.this, WebViewActivity.class);
          intent.putExtra("webUrl", items.get(position).getNoticeUrl());
          intent.putExtra("type", "3");
          startActivityWithAnimation_FromRightEnter(intent);
        }
      }
    });
    // Tapping the error view retries page 1 when online and otherwise shows the error view again.
    layout_error_view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgNewsActivity.this)) {
          Message message = new Message();
          message.arg1 = 1;
          startAsyncTask(executeListener, message);
        } else {
          showErrorView();
        }
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_listview;
  }

  @Override public String getTitleText() {
    return getString(R.string.message_news);
  }

  /**
   * The message returned by onExecuteInBackground carries the requested page in arg1 and, on
   * success, the MsgNewsListResponseData in obj.
   */
  private ExecuteListener executeListener = new ExecuteListener() {
    @Override public void onPrepare(Message prepareMessage) {
      // The loading view is shown only while the inherited hasMoreData flag is true; clearing it
      // means later loads do not show it again until the flag is set elsewhere.
      if (hasMoreData) {
        hasMoreData = false;
        showLoadingView();
      }
    }

    @Override public void onSuccess(Message successMessage) {
      hidnErrorView();
      // Each successful load resets the cached unread notice count to 0.
      PrefManager.getInstance().putCacheInt("key_of_msg_news_num", 0);

      newsResponse = (MsgNewsListResponseData) successMessage.obj;
      // A first-page result restarts paging at 1 and either creates items and the adapter or
      // empties items, so the new page replaces the old content.
      if (successMessage.arg1 == 1) {
        pageNumber = 1;
        if (items == null) {
          items = new ArrayList<MsgNewsItem>();
          adapter = new MsgNewsListAdapter(MsgNewsActivity.this, items);
          listView.setAdapter(adapter);
        } else {
          items.clear();
        }
      }
      // A null list adds nothing, but the refresh state, paging and empty view are still updated.
      if (newsResponse.getList() != null) {
        items.addAll(newsResponse.getList());
      }
      if (successMessage.arg1 == 1) {
        mPullToRefreshView.onPullDownRefreshComplete(true);
      } else {
        mPullToRefreshView.onPullUpRefreshComplete();
      }
      listView.requestLayout();
      adapter.notifyDataSetChanged();
      // pageNumber advances only when isEnd is false; for example, after page 3 it becomes 4, and
      // setHasMoreData receives the same answer.
      if (!newsResponse.isEnd()) {
        pageNumber++;
      }
      mPullToRefreshView.setHasMoreData(!newsResponse.isEnd());
      setListEmptyView(items, listView, mPullToRefreshView, getString(R.string.still_no_news));
    }

    @Override public void onFailure(Message failureMessage) {
      // Only a failed first-page load shows the error view; a failed scroll load just ends the
      // bottom loading and leaves the list as it was.
      if (failureMessage.arg1 == 1) {
        showErrorView();
        mPullToRefreshView.onPullDownRefreshComplete(false);
      } else {
        mPullToRefreshView.onPullUpRefreshComplete();
      }
    }

    @Override public void onComplete(Message completeMessage) {
      hidnLoadingView();
    }

    @Override
    public Message onExecuteInBackground(Message failureMessage, Message successMessage,
        Message sourceMessage) {
      // Copying arg1 into both result messages lets onSuccess and onFailure tell a page-1 load
      // from a scroll load.
      successMessage.arg1 = sourceMessage.arg1;
      failureMessage.arg1 = sourceMessage.arg1;
      BaseResponse<MsgNewsListResponseData> response;
      try {
        response = taskCommand.findNotices(sourceMessage.arg1, pageSize);
        // Only a response accepted by checkResponse returns the success message; anything else
        // falls through to the failure message.
        if (com.garlero.baby.utils.ResponseStateUtil.checkResponse(response,
            responseHandler)) {
          successMessage.obj = response.getReturnObj();
          return successMessage;
        }
      } catch (Exception e) {
        // An exception posts what 5000 to responseHandler and then returns the failure message.
        responseHandler.sendEmptyMessage(5000);
        e.printStackTrace();
      }
      return failureMessage;
    }
  };
}
