/*
 * Shows a paged, pull-to-refresh list of gift messages and opens the video detail screen for a
 * tapped one. Loads go through startAsyncTask with executeListener, with the page number in
 * Message.arg1: 1 for the initial load, a pull-down or an error-view tap, and the inherited
 * pageNumber when scrolling reaches the bottom. onExecuteInBackground calls findGiftNews and
 * returns a success or failure message carrying the same arg1, so onSuccess can replace the list
 * for page 1 and append for later pages. items and adapter are created together on the first
 * successful first-page load and then reused.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.MsgGiftListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MsgGiftItem;
import com.garlero.baby.vo.MsgGiftListResponseData;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表
 */
public class MsgGiftActivity extends BaseActivity {
  private ListView listView;
  /**
   * Null until the first successful first-page load creates it in onSuccess.
   */
  private MsgGiftListAdapter adapter;

  @InjectView(R.id.mPullToRefreshView) PullToRefreshListView mPullToRefreshView;
  /**
   * The adapter holds this same list, so it is cleared and refilled in place and never reassigned
   * once created.
   */
  private List<MsgGiftItem> items = null;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initListeners();
  }

  /**
   * Configures refresh by pull-down and loading on scroll to the bottom, then fetches page 1 if
   * the network is available; with no network, nothing is requested until the user pulls or taps
   * the error view.
   */
  private void initView() {
    mPullToRefreshView.setScrollLoadEnabled(true);
    mPullToRefreshView.setPullLoadEnabled(false);
    mPullToRefreshView.setPullRefreshEnabled(true);
    listView = mPullToRefreshView.getRefreshableView();
    listView.setDivider(new ColorDrawable(getResources().getColor(R.color.app_background_default)));
    // The divider height is in pixels, so rows are separated by 20 pixels of the background color.
    listView.setDividerHeight(20);
    listView.setFooterDividersEnabled(false);
    listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
    if (adapter != null) {
      listView.setAdapter(adapter);
    }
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
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgGiftActivity.this)) {
          // Offline, the pull-down is finished with false and no task is started.
          mPullToRefreshView.onPullDownRefreshComplete(false);
          return;
        }
        Message message = new Message();
        message.arg1 = 1;
        startAsyncTask(executeListener, message);
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 滚动加载.
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgGiftActivity.this)) {
          mPullToRefreshView.onPullUpRefreshComplete();
          return;
        }
        Message message = new Message();
        // pageNumber already points one past the last loaded page: after page 1 arrives with isEnd
        // false it is 2, so this fetches page 2.
        message.arg1 = pageNumber;
        startAsyncTask(executeListener, message);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into items.
        MsgGiftItem item = items.get(position);
        Intent intent = new Intent(MsgGiftActivity.this, VideoDetailActivity.class);
        intent.putExtra("bepArticleId", item.getBepArticleId());
        intent.putExtra("videoType", "0");
        startActivityWithAnimation_FromRightEnter(intent);
      }
    });
    // Tapping the error view retries page 1 when online and otherwise leaves the error view
    // showing.
    layout_error_view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgGiftActivity.this)) {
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
    return getString(R.string.gift);
  }

  /**
   * The message returned by onExecuteInBackground carries the requested page in arg1 and, on
   * success, the MsgGiftListResponseData in obj.
   */
  private ExecuteListener executeListener = new ExecuteListener() {
    @Override public void onPrepare(Message prepareMessage) {
      // The loading view is shown only while the inherited hasMoreData flag is true, and the flag
      // is cleared so later loads skip it.
      if (hasMoreData) {
        hasMoreData = false;
        showLoadingView();
      }
    }

    @Override public void onSuccess(Message successMessage) {
      hidnErrorView();
      // A successful load resets the cached unread gift count to 0.
      PrefManager.getInstance().putCacheInt("key_of_msg_gift_num", 0);

      MsgGiftListResponseData responseData =
          (MsgGiftListResponseData) successMessage.obj;
      // For page 1, paging restarts at 1 and the list is either created together with its adapter
      // or emptied, so the new page replaces the old content.
      if (successMessage.arg1 == 1) {
        pageNumber = 1;
        if (items == null) {
          items = new ArrayList<MsgGiftItem>();
          adapter = new MsgGiftListAdapter(MsgGiftActivity.this, items);
          listView.setAdapter(adapter);
        } else {
          items.clear();
        }
      }
      // A null list adds nothing, but the refresh state and paging below are still updated.
      if (responseData.getList() != null) {
        items.addAll(responseData.getList());
      }
      if (successMessage.arg1 == 1) {
        mPullToRefreshView.onPullDownRefreshComplete(true);
      } else {
        mPullToRefreshView.onPullUpRefreshComplete();
      }
      listView.requestLayout();
      adapter.notifyDataSetChanged();
      // With isEnd false, pageNumber moves to the next page; with isEnd true it stays put, and
      // setHasMoreData receives false.
      if (!responseData.isEnd()) {
        pageNumber++;
      }
      mPullToRefreshView.setHasMoreData(!responseData.isEnd());
      setListEmptyView(items, listView, mPullToRefreshView, getString(R.string.no_gift));
    }

    @Override public void onFailure(Message failureMessage) {
      // Only a failed first-page load shows the error view; a failed scroll load just ends the
      // bottom loading and keeps the loaded items.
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
      // Both result messages keep the requested page so the UI callbacks can tell a refresh from
      // an appended page.
      successMessage.arg1 = sourceMessage.arg1;
      failureMessage.arg1 = sourceMessage.arg1;
      BaseResponse<MsgGiftListResponseData> response;
      try {
        response = taskCommand.findGiftNews(sourceMessage.arg1, pageSize);
        // Only a response accepted by checkResponse returns the success message; anything else
        // falls through to the failure message.
        if (com.garlero.baby.utils.ResponseStateUtil.checkResponse(response,
            responseHandler)) {
          successMessage.obj = response.getReturnObj();
          return successMessage;
        }
      } catch (Exception e) {
        // On an exception, what 5000 is posted to responseHandler before the failure message is
        // returned.
        responseHandler.sendEmptyMessage(5000);
        e.printStackTrace();
      }
      return failureMessage;
    }
  };
}
