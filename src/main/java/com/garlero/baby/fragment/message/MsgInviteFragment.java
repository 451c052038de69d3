/*
 * Shows a paged list of family invites with pull-to-refresh and scroll loading, and lets the user
 * accept or refuse each one. All network work goes through executeTask with an ExecuteListener:
 * onExecuteInBackground calls taskCommand, and the UI callbacks update the list and the refresh
 * indicator. A request message's arg1 carries the page number, with 1 meaning a fresh load that
 * replaces the list, and the inherited page field holds the next page to ask for. Accept and
 * refuse share position and selectedItem, which removeCurrentItem uses after a success.
 */
package com.garlero.baby.fragment.message;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.MsgInviteListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.InviteListItem;
import com.garlero.baby.vo.MsgInviteList;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshBase.OnRefreshListener;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgInviteFragment extends BaseFragment implements MsgInviteListAdapter.onClickInviteListener{

	/**
	 * Set by MsgInviteFragment$$ViewInjector.inject and cleared by its reset; initViews uses it
	 * without a null check.
	 */
	@InjectView(R.id.mPullToRefreshView)
	PullToRefreshListView mPullToRefreshView;

	ListView listView;

	MsgInviteListAdapter adapter;

	/**
	 * Null until the first successful page-1 load creates it together with the adapter; after that
	 * it is only cleared and refilled, never replaced.
	 */
	List<InviteListItem> items = null;

	@Override
	public void initViews(Bundle container) {
		setupListView();
		setupRefresh();
	}

	private void setupListView() {
		mPullToRefreshView.setScrollLoadEnabled(true);
		mPullToRefreshView.setPullLoadEnabled(false);
		mPullToRefreshView.setPullRefreshEnabled(true);
		listView = mPullToRefreshView.getRefreshableView();
		// The adapter is only created in loadListener.onSuccess, so on the first initViews it is
		// null and the list has no adapter until page 1 arrives; a later initViews with the fields
		// kept reattaches it.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	private void setupRefresh() {
		mPullToRefreshView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (NetworkUtil.isNetworkAvailable(activity)) {
							Message msg = new Message();
							// Page 1 makes onSuccess reset page and clear items instead of
							// appending.
							msg.arg1 = 1;
							executeTask(loadListener, msg);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (NetworkUtil.isNetworkAvailable(activity)) {
							Message msg = new Message();
							// page already points past the last loaded page because onSuccess
							// increments it; after page 1 with more data it is 2.
							msg.arg1 = page;
							executeTask(loadListener, msg);
						}
					}

				});
	}

	ExecuteListener loadListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message msg) {
			// Only the first load calls showLoading, while onComplete calls hideLoading after
			// every load.
			if (firstLoad) {
				firstLoad = false;
				showLoading();
			}
		}

		@Override
		public void onSuccess(Message msg) {
			MsgInviteList data = (MsgInviteList) msg.obj;

			// arg1 is the requested page copied in onExecuteInBackground; page 1 resets page and
			// either builds items and the adapter or empties the existing list before new rows are
			// added.
			if (msg.arg1 == 1) {
				page = 1;
				if (items == null) {
					items = new ArrayList<InviteListItem>();
					adapter = new MsgInviteListAdapter(activity, items);
					listView.setAdapter(adapter);
					adapter.setListener(MsgInviteFragment.this);
				} else {
					items.clear();
				}
			}

			if (data.getList() != null) {
				items.addAll(data.getList());
			}
			// The completion call must match the gesture that started the load: page 1 comes from
			// pull-down or loadData, any other page from pull-up.
			if (msg.arg1 == 1) {
				mPullToRefreshView.onPullDownRefreshComplete();
			} else {
				mPullToRefreshView.onPullUpRefreshComplete();
			}

			listView.requestLayout();
			adapter.notifyDataSetChanged();

			// Example: page 1 returns a list that is not the end, so page becomes 2; if page 2
			// then reports the end, page stays 2 and setHasMoreData(false) marks that nothing more
			// is available.
			if (!data.isEnd()) {
				page++;
			}
			mPullToRefreshView.setHasMoreData(!data.isEnd());
		}

		@Override
		public void onFailure(Message msg) {
			// Failure leaves items and page unchanged and only finishes the gesture, so a retry
			// asks for the same page.
			if (msg.arg1 == 1) {
				mPullToRefreshView.onPullDownRefreshComplete();
			} else {
				mPullToRefreshView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onComplete(Message msg) {
			hideLoading();

		}

		@Override
		public Message onExecuteInBackground(Message out, Message in, Message para) {
			// arg1 is copied to both result messages so whichever one is returned tells the
			// callbacks which page and gesture it belongs to.
			in.arg1 = para.arg1;
			out.arg1 = para.arg1;

			try {
				// The response's return object becomes msg.obj, which onSuccess casts to
				// MsgInviteList.
				BaseResponse<MsgInviteList> response = taskCommand.findFamilyInvites(para.arg1, pageSize);
				if (ResponseStateUtil.checkResponse(response, handler)) {
					in.obj = response.getReturnObj();
					return in;
				}
			} catch (Exception e) {
				// Any exception posts message 600 to the inherited handler and falls through to
				// return out, which has no obj.
				handler.sendEmptyMessage(600);
				e.printStackTrace();
			}
			return out;
		}

	};

	@Override
	public void loadData() {
		super.loadData();

		// Without a network no task starts, so the list stays as it was.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			Message msg = new Message();
			msg.arg1 = 1;
			executeTask(loadListener, msg);
		}
	}

	public boolean isAutoRefresh() {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		// This layout must contain a view with id mPullToRefreshView, since the injector requires
		// it.
		return R.layout.fragment_listview;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	private int position;
	InviteListItem selectedItem;

	@Override
	public void onRefuse(int position) {
		// The background task reads selectedItem and removeCurrentItem uses position, so both are
		// set before executeTask; a second tap before completion overwrites them.
		this.position = position;
		selectedItem = adapter.getItem(position);
		executeTask(rejectListener,null);
	}

	@Override
	public void onAccept(int position) {
		this.position = position;
		selectedItem = adapter.getItem(position);
		executeTask(acceptListener,null);
	}

	private ExecuteListener rejectListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message msg) {
			showLoading();
		}

		@Override
		public void onSuccess(Message msg) {
			ToastUtil.showToast(activity, "已拒绝");
			removeCurrentItem();
		}

		@Override
		public void onFailure(Message msg) {
			ToastUtil.showToast(activity, "拒绝失败,请重试");
		}

		@Override
		public void onComplete(Message msg) {
			hideLoading();
		}

		@Override
		public Message onExecuteInBackground(Message out, Message in, Message para) {
			try {
				BaseResponse response = null;
				// Refusal sends both the family id and the child id; success returns in without
				// data, as onSuccess only needs position.
				response = taskCommand.cancelFamily(selectedItem.getBepChildFamilyId(), selectedItem.getBepChildId());
				if (ResponseStateUtil.checkResponse(response, handler)) {
					return in;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(600);
				e.printStackTrace();
			}
			return out;
		}
	};

	private ExecuteListener acceptListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message msg) {
			showLoading();
		}

		@Override
		public void onSuccess(Message msg) {
			ToastUtil.showToast(activity, "成功接受邀请");
			removeCurrentItem();
		}

		@Override
		public void onFailure(Message msg) {
			ToastUtil.showToast(activity, "接受邀请失败,请重试");
		}

		@Override
		public void onComplete(Message msg) {
			hideLoading();
		}

		@Override
		public Message onExecuteInBackground(Message out, Message in, Message para) {
			try {
				BaseResponse response = null;
				// Acceptance sends only the invite's family id.
				response = taskCommand.acceptFamilyInvite(selectedItem.getBepChildFamilyId());
				if (ResponseStateUtil.checkResponse(response, handler)) {
					return in;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(600);
				e.printStackTrace();
			}
			return out;
		}
	};

	final void removeCurrentItem(){
		// position is an int, so this calls List.remove(int) and drops the row at the index
		// captured when the action started.
		items.remove(position);
		adapter.notifyDataSetChanged();
	}
}
