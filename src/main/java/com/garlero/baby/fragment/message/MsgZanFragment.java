/*
 * Shows a paged list of thumbs-up messages with pull-to-refresh and scroll loading, and opens the
 * video detail screen for a tapped row. Loads run through executeTask with loadListener:
 * onExecuteInBackground calls taskCommand.findUnreadThumbs, and onSuccess or onFailure update
 * items, the adapter and the refresh indicator. Each request message's arg1 is the page to fetch,
 * 1 meaning a fresh load that replaces the list, and the inherited page field holds the next page.
 */
package com.garlero.baby.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.adapter.MsgZanListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MsgZanItem;
import com.garlero.baby.vo.MsgZanListResponseData;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshBase.OnRefreshListener;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgZanFragment extends BaseFragment {

	@InjectView(R.id.mPullToRefreshView)
	PullToRefreshListView mPullToRefreshView;

	ListView listView;

	MsgZanListAdapter adapter;

	/**
	 * Created with the adapter on the first successful page-1 load and only cleared and refilled
	 * afterwards; the item click listener indexes into it.
	 */
	List<MsgZanItem> items = null;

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
		// The adapter only exists after a successful page-1 load, so a first initViews leaves the
		// list without one and a later initViews reattaches the kept adapter.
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
							msg.arg1 = 1;
							executeTask(loadListener, msg);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (NetworkUtil.isNetworkAvailable(activity)) {
							Message msg = new Message();
							// page is already the next page to fetch, because onSuccess increments
							// it after each page that is not the end.
							msg.arg1 = page;
							executeTask(loadListener, msg);
						}
					}

				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as the index into items to find the article
				// to open.
				MsgZanItem item = items.get(position);
				Intent intent = new Intent(activity, VideoDetailActivity.class);
				intent.putExtra("bepArticleId", item.getBepArticleId());
				intent.putExtra("videoType", "0");
				startActivityFromRight(intent);
			}
		});
	}

	ExecuteListener loadListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message msg) {
			// Only the first load shows the loading view, but onComplete hides it after every
			// load.
			if (firstLoad) {
				firstLoad = false;
				showLoading();
			}
		}

		@Override
		public void onSuccess(Message msg) {
			MsgZanListResponseData data = (MsgZanListResponseData) msg.obj;

			// Page 1 sets page back to 1 and builds items and the adapter on first use or clears
			// the old rows, so a pull-down replaces the list rather than appending.
			if (msg.arg1 == 1) {
				page = 1;
				if (items == null) {
					items = new ArrayList<MsgZanItem>();
					adapter = new MsgZanListAdapter(activity, items);
					listView.setAdapter(adapter);
				} else {
					items.clear();
				}
			}

			if (data.getList() != null) {
				items.addAll(data.getList());
			}
			// The finishing call must match the gesture: page 1 comes from pull-down or loadData,
			// other pages from pull-up.
			if (msg.arg1 == 1) {
				mPullToRefreshView.onPullDownRefreshComplete();
			} else {
				mPullToRefreshView.onPullUpRefreshComplete();
			}

			listView.requestLayout();
			adapter.notifyDataSetChanged();

			// Example: page 2 returns a list that is not the end, so page becomes 3 for the next
			// pull-up; an end response leaves page alone and turns off more data.
			if (!data.isEnd()) {
				page++;
			}
			mPullToRefreshView.setHasMoreData(!data.isEnd());
		}

		@Override
		public void onFailure(Message msg) {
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
			// Both result messages get the requested page so the callbacks can tell a fresh load
			// from a next-page load.
			in.arg1 = para.arg1;
			out.arg1 = para.arg1;

			try {
				BaseResponse<MsgZanListResponseData> response = taskCommand
						.findUnreadThumbs(para.arg1, pageSize);
				if (ResponseStateUtil.checkResponse(response, handler)) {
					in.obj = response.getReturnObj();
					return in;
				}
			} catch (Exception e) {
				// On any exception, message 600 goes to the inherited handler and out, which has
				// no obj, is returned.
				handler.sendEmptyMessage(600);
				e.printStackTrace();
			}
			return out;
		}

	};

	@Override
	public void loadData() {
		super.loadData();

		// No task starts without a network, leaving the list unchanged.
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
		return R.layout.fragment_listview;
	}

	@Override
	public String getTitleText() {
		return null;
	}
}
