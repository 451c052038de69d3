/*
 * Shows the paged list of users who gave zan to one article, identified by the bepArticleId extra.
 * loadListener fetches 20 items per page: arg1 carries the page number, where 1 replaces the list
 * and any other value appends, and the inherited pageNumber moves forward only while the server
 * reports more. followListener follows a row's user and marks that row as a fan. The adapter calls
 * back for follow and avatar taps, while pull-down, scroll loading and error-view taps start
 * loads.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.HomeZanListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.VideoZanList;
import com.garlero.baby.vo.ZanListItem;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeZanActivity extends BaseActivity implements HomeZanListAdapter.ZanClickListener{
	private List<ZanListItem> zanList;
	private HomeZanListAdapter zanAdapter;
	@InjectView(R.id.zanListView)
	PullToRefreshListView zanListView;
	private ListView listView;

	private String bepArticleId;

	private ExecuteListener loadListener = new ExecuteListener() {

		@SuppressWarnings("unchecked")
		@Override
		public Message onExecuteInBackground(Message uiMessage,
				Message messageFromUi, Message messageFromSub) {
			// The page number is copied into both possible results, so onSuccess and onFailure can
			// tell a first-page load (1) from a later page.
			uiMessage.arg1 = messageFromSub.arg1;
			messageFromUi.arg1 = messageFromSub.arg1;
			try {
				BaseResponse<VideoZanList> response = taskCommand.findThumbList(
						bepArticleId, messageFromSub.arg1, 20);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					messageFromUi.obj = response.getReturnObj();
					return messageFromUi;
				}

			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return uiMessage;
		}

		@Override
		public void onPrepare(Message message) {
			// hasMoreData is set to false by every success, so after the first successful load the
			// loading view is no longer shown.
			if (hasMoreData) {
				showLoadingView();
			}

		}

		@Override
		public void onSuccess(Message message) {
			hidnErrorView();
			hasMoreData = false;

			VideoZanList list = (VideoZanList) message.obj;
			// Page 1 resets both pageNumber and the list; for example, a pull-down after three
			// pages clears the list and starts again from 1.
			if (message.arg1 == 1) {
				pageNumber = 1;
				zanList.clear();
			}
			if (list.getList() != null)
				zanList.addAll(list.getList());

			if (message.arg1 == 1)
				zanListView.onPullDownRefreshComplete(true);
			else
				zanListView.onPullUpRefreshComplete();
			zanAdapter.notifyDataSetChanged();

			// Advancing only when the list has not ended means the next scroll load asks for the
			// page after the one just shown; for example, after page 1 with isEnd false,
			// pageNumber becomes 2.
			if (!list.isEnd())
				pageNumber = pageNumber + 1;

			zanListView.setHasMoreData(!(list.isEnd()));
			setListEmptyView(zanList, listView, zanListView,
					getString(R.string.no_zan));
		}

		@Override
		public void onFailure(Message message) {
			// A failed first page shows the error view; a failed later page only ends the pull-up
			// state, so the rows already shown stay.
			if (message.arg1 == 1) {
				showErrorView();
				zanListView.onPullDownRefreshComplete(false);
			} else
				zanListView.onPullUpRefreshComplete();
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();

		}
	};

	/**
	 * The follow target is the clicked item carried in the task message's obj, so each request
	 * follows and marks the row it was started from.
	 */
	private ExecuteListener followListener = new ExecuteListener() {
		@SuppressWarnings("unchecked")
		@Override
		public Message onExecuteInBackground(Message uiMessage,
				Message messageFromUi, Message messageFromSub) {
			try {
				// The clicked item rides in messageFromUi so onSuccess can update that row.
				// uiMessage carries the response so onFailure can show the server message.
				messageFromUi.obj = messageFromSub.obj;
				BaseResponse response = taskCommand
						.followUser(((ZanListItem) messageFromSub.obj).getBepUserId());
				uiMessage.obj = response;
				if (ResponseStateUtil.checkResponse(response, responseHandler))
					return messageFromUi;
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return uiMessage;
		}

		@Override
		public void onPrepare(Message message) {

		}

		@Override
		public void onSuccess(Message message) {
			// The row is then marked "1", the value onAttentionClick checks, so it is not followed
			// twice, and the adapter redraws it.
			ToastUtil.showToast(HomeZanActivity.this,
					getString(R.string.attention_success));

			((ZanListItem) message.obj).setIsFans("1");
			zanAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Message message) {
			BaseResponse response = (BaseResponse) message.obj;
			// The response is null when the call threw before returning, so the generic network
			// message is shown instead.
			if (response == null) {
				ToastUtil.showToast(HomeZanActivity.this,
						getString(R.string.network_exception));
			} else
				ToastUtil.showToast(HomeZanActivity.this, response.getMsg());
		}

		@Override
		public void onComplete(Message message) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	private void initViews() {
		bepArticleId = getIntent().getStringExtra("bepArticleId");

		listView = zanListView.getRefreshableView();

		zanList = new ArrayList<ZanListItem>();
		zanAdapter = new HomeZanListAdapter(HomeZanActivity.this, zanList);
		listView.setFooterDividersEnabled(false);
		listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
		listView.setAdapter(zanAdapter);
		zanAdapter.setClickListener(this);


		// The first load requests the inherited pageNumber; without a network only the error view
		// appears.
		if (NetworkUtil.isNetworkAvailable(this)) {
			Message msg = Message.obtain();
			msg.arg1 = pageNumber;
			startAsyncTask(loadListener, msg);
		} else
			showErrorView();
	}

	private void initListeners() {
		// More rows load on scroll rather than through a pull-up gesture, while pull-down refresh
		// stays enabled.
		zanListView.setScrollLoadEnabled(true);
		zanListView.setPullLoadEnabled(false);
		zanListView.setPullRefreshEnabled(true);
		zanListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (!NetworkUtil.isNetworkAvailable(HomeZanActivity.this))
							zanListView.onPullDownRefreshComplete(false);
						else {
							Message msgMessage = Message.obtain();
							// arg1 set to 1 makes onSuccess clear the list and reset pageNumber.
							msgMessage.arg1 = 1;
							startAsyncTask(loadListener, msgMessage);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!NetworkUtil.isNetworkAvailable(HomeZanActivity.this))
							zanListView.onPullUpRefreshComplete();
						else {
							Message msgMessage = Message.obtain();

							// Requests pageNumber, which onSuccess has already advanced past the
							// last page shown.
							msgMessage.arg1 = pageNumber;
							startAsyncTask(loadListener, msgMessage);
						}
					}

				});

		layout_error_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(HomeZanActivity.this)) {
					Message msg = Message.obtain();
					// A retry from the error view starts over at page 1.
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
	public int getLayoutId() {
		return R.layout.activity_home_zan;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.zan_title);
	}

	@Override
	public void onAttentionClick(int position) {
		if (prefManager.isLoggedIn()) {
			// Only rows not already marked "1" start a follow; taps on followed rows are ignored.
			if (!"1".equals(zanList.get(position).getIsFans())) {
				MobclickAgent.onEvent(HomeZanActivity.this,"details_zanlist_guanzhu");

				Message msg = Message.obtain();
				msg.obj = zanList.get(position);
				startAsyncTask(followListener, msg);
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityWithAnimation_FromBottomEnter(intent);
		}
	}

	@Override
	public void onUserIconClick(int position) {
		MobclickAgent.onEvent(HomeZanActivity.this,"details_zanlist_info");

		Intent intent = new Intent(HomeZanActivity.this,UserCenterActivity.class);
		intent.putExtra("oUserId", zanList.get(position).getBepUserId());
		startActivityWithAnimation_FromRightEnter(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		loadListener = null;
		stopAsyncTask();

		// The list is cleared and dropped after the load listener is nulled and the task is
		// stopped.
		if (zanList != null) {
			zanList.clear();
			zanList = null;
		}
	}
}
