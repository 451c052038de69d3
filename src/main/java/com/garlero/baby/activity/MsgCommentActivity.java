/*
 * Shows a paged, pull-to-refresh list of comments, or of replies when the "reply" extra is true,
 * and opens the video detail screen for a tapped item. Every load calls startAsyncTask with
 * executeListener and puts the page to fetch in Message.arg1: 1 for the initial load, a pull-down
 * or an error-view tap, and the inherited pageNumber for scroll loading. onExecuteInBackground
 * runs the request and copies arg1 into both result messages, so onSuccess and onFailure can tell
 * a first-page load from an appended page. items and adapter are created on the first successful
 * first-page load and are then shared by the list, the click handler, onPause and onDestroy.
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
import com.garlero.baby.adapter.BaseCustomAdapter;
import com.garlero.baby.adapter.MsgCommentListAdapter;
import com.garlero.baby.adapter.MsgReplyListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MsgCommentItem;
import com.garlero.baby.vo.MsgEvaluateListResponseData;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表；extra "reply" 为 true 时是回复我的列表
 */
public class MsgCommentActivity extends BaseActivity {
  /**
   * Set in initView, which runs before initListeners attaches the item click listener to it.
   */
  private ListView listView;
  /**
   * Either a MsgReplyListAdapter or a MsgCommentListAdapter, chosen by reply; it stays null until
   * the first successful first-page load, which is why onPause and onDestroy check it first.
   */
  private BaseCustomAdapter<MsgCommentItem> adapter;
  /**
   * Selects the request, adapter type, title, empty-list text and cached counter key throughout
   * the class.
   */
  private boolean reply;

  /**
   * Assigned by MsgCommentActivity$$ViewInjector.inject; initView dereferences it straight away.
   */
  @InjectView(R.id.mPullToRefreshView) PullToRefreshListView mPullToRefreshView;
  /**
   * The adapter is built over this same instance, so onSuccess clears and refills it rather than
   * replacing it. It is null before the first successful first-page load and again after
   * onDestroy.
   */
  private List<MsgCommentItem> items = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, which asks for the title.
    reply = getIntent().getBooleanExtra("reply", false);
    super.onCreate(savedInstanceState);
    initView();
    initListeners();
  }

  /**
   * Only the two adapter types created in onSuccess can be held here, so any non-null adapter that
   * is not a MsgCommentListAdapter is cast to MsgReplyListAdapter.
   */
  @Override protected void onPause() {
    super.onPause();
    if (adapter instanceof MsgCommentListAdapter) {
      ((MsgCommentListAdapter) adapter).pauseVoice();
    } else if (adapter != null) {
      ((MsgReplyListAdapter) adapter).pausePlayback();
    }
  }

  /**
   * Enables pull-down refresh and loading on scroll to the bottom but not pull-up dragging, styles
   * the list, and starts the first-page load only when the network is available; offline, no
   * request starts here.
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
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgCommentActivity.this)) {
          // Offline, the pull-down is ended with false and no request is made.
          mPullToRefreshView.onPullDownRefreshComplete(false);
          return;
        }
        Message message = new Message();
        message.arg1 = 1;
        startAsyncTask(executeListener, message);
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 滚动加载.
        if (!com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgCommentActivity.this)) {
          mPullToRefreshView.onPullUpRefreshComplete();
          return;
        }
        Message message = new Message();
        // Requests the next unloaded page: after page 1 loads with isEnd false, onSuccess has
        // raised pageNumber to 2, so this asks for page 2.
        message.arg1 = pageNumber;
        startAsyncTask(executeListener, message);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into items, which only onSuccess fills.
        MsgCommentItem item = items.get(position);
        Intent intent = new Intent(MsgCommentActivity.this, VideoDetailActivity.class);
        intent.putExtra("bepArticleId", item.getBepArticleId());
        intent.putExtra("videoType", "0");
        startActivityWithAnimation_FromRightEnter(intent);
      }
    });
    // Tapping the error view retries the first page, or shows the error view again while still
    // offline.
    layout_error_view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (com.garlero.baby.utils.NetworkUtil.isNetworkAvailable(MsgCommentActivity.this)) {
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
    return getString(reply ? R.string.message_reply : R.string.message_comment);
  }

  /**
   * Releases whichever adapter was created, then empties items and sets it to null.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (adapter instanceof MsgCommentListAdapter) {
      ((MsgCommentListAdapter) adapter).release();
    } else if (adapter != null) {
      ((MsgReplyListAdapter) adapter).release();
    }
    if (null != items) {
      items.clear();
      items = null;
    }
  }

  /**
   * Handles every load this activity starts; the message returned by onExecuteInBackground carries
   * the page in arg1 and, on success, the response data in obj.
   */
  private ExecuteListener executeListener = new ExecuteListener() {
    @Override public void onPrepare(Message prepareMessage) {
      // The loading view appears only while the inherited hasMoreData flag is true; clearing the
      // flag here makes later loads skip it until the flag is set again.
      if (hasMoreData) {
        hasMoreData = false;
        showLoadingView();
      }
    }

    @Override public void onSuccess(Message successMessage) {
      hidnErrorView();
      // Any successful load resets the cached unread comment (or reply) count to 0.
      PrefManager.getInstance().putCacheInt(reply ? "key_of_msg_reply_num" : "key_of_msg_comment_num", 0);

      MsgEvaluateListResponseData responseData =
          (MsgEvaluateListResponseData) successMessage.obj;
      // arg1 == 1 marks a first-page load. pageNumber resets to 1, and items and adapter are
      // either created on the first load or items is cleared, so the new page replaces the list
      // instead of extending it.
      if (successMessage.arg1 == 1) {
        pageNumber = 1;
        if (items == null) {
          items = new ArrayList<>();
          adapter = reply ? new MsgReplyListAdapter(MsgCommentActivity.this, items)
              : new MsgCommentListAdapter(MsgCommentActivity.this, items);
          listView.setAdapter(adapter);
        } else {
          items.clear();
        }
      }
      // A null list adds nothing, but the refresh state, paging and empty view below are still
      // updated.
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
      // pageNumber advances only while more remains. For example, page 1 with isEnd false leaves
      // pageNumber at 2 for the next scroll load; with isEnd true it stays at 1, and
      // setHasMoreData receives false.
      if (!responseData.isEnd()) {
        pageNumber++;
      }
      mPullToRefreshView.setHasMoreData(!responseData.isEnd());
      // Passes the reply- or comment-specific empty text along with the current list.
      setListEmptyView(items, listView, mPullToRefreshView,
          getString(reply ? R.string.still_no_replies : R.string.still_no_comments));
    }

    // A failed first-page load shows the error view and ends the refresh with false; a failed
    // scroll load only ends the bottom loading and keeps the items already shown.
    @Override public void onFailure(Message failureMessage) {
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
      // Copies the requested page into both result messages so that whichever one is returned
      // still says whether this was a first-page load.
      successMessage.arg1 = sourceMessage.arg1;
      failureMessage.arg1 = sourceMessage.arg1;
      BaseResponse<MsgEvaluateListResponseData> response;
      try {
        // The same page number and inherited pageSize go to the replies request or the
        // unread-comments request, depending on reply.
        response = reply ? taskCommand.findUserReplies(sourceMessage.arg1, pageSize)
            : taskCommand.findUnreadComments(sourceMessage.arg1, pageSize);
        // Only a response that checkResponse accepts yields the success message; otherwise control
        // falls through to the failure message.
        if (com.garlero.baby.utils.ResponseStateUtil.checkResponse(response,
            responseHandler)) {
          successMessage.obj = response.getReturnObj();
          return successMessage;
        }
      } catch (Exception e) {
        // Any exception from the request posts what 5000 to responseHandler and then returns the
        // failure message.
        responseHandler.sendEmptyMessage(5000);
        e.printStackTrace();
      }
      return failureMessage;
    }
  };
}
