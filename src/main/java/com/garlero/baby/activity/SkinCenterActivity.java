/*
 * Lists downloadable skin packs in a two-column grid, loading them page by page from the server
 * through loadListener. initGrid builds the adapter over skinList and requests the current page at
 * once. initListeners then wires the pull gestures and the adapter's selection callback; it must
 * run after initGrid, because skinAdapter is created there. Each load carries its page number in
 * arg1: page 1 replaces the list, later pages append, and pageNumber advances only while the
 * server reports the list has not ended. Tapping a skin opens SkinDetailActivity with the item
 * under "skinData".
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.SkinCenterListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.sql.SkinHelper;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.SkinCenterList;
import com.garlero.baby.vo.SkinItem;
import com.garlero.baby.widget.TitleActionBar;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 换肤中心
 */
public class SkinCenterActivity extends BaseActivity implements SkinCenterListAdapter.ChangeSkinListener{
	
	@InjectView(R.id.mPullToRefreshView)
	PullToRefreshGridView mPullToRefreshView;
	private GridView gridView;
	private SkinCenterListAdapter skinAdapter;
	
	private ArrayList<SkinItem> skinList;

	private SkinHelper skinHelper;

	private final int requestCode=1001;

	private final String defaultSkinId="-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initGrid();
		initListeners();
		initTitleAction();
	}

	private void initTitleAction()
	{
		getTitleActionBar().addAction(new TitleActionBar.ActionItem(getString(R.string.my_skin_title), new TitleActionBar.Action() {
			@Override
			public void action(View view)
			{
				goToWithNoData(MySkinActivity.class);
			}
		}));
	}

	private void initGrid()
	{
		mPullToRefreshView.setScrollLoadEnabled(false);
		mPullToRefreshView.setPullLoadEnabled(false);
		mPullToRefreshView.setPullRefreshEnabled(false);
		skinHelper = new SkinHelper(this);
		gridView=mPullToRefreshView.getRefreshableView();
		skinList = new ArrayList<SkinItem>();
        skinAdapter = new SkinCenterListAdapter(this,skinList);
        gridView.setAdapter(skinAdapter);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(PxToDp.dpToPx(this, 10));
		gridView.setVerticalSpacing(PxToDp.dpToPx(this, 10));

		((ViewGroup)gridView.getParent()).addView(emptyView);
		gridView.setEmptyView(emptyView);
		tv_empty_notice.setText(R.string.stay_tuned);

		// 进入页面即加载第一页
		Message message = Message.obtain();
		// pageNumber and pageSize are inherited fields, and this first request uses pageNumber as
		// it stands when the screen opens.
		message.arg1 = pageNumber;
		startAsyncTask(loadListener, message);
	}



	private void initListeners()
	{

		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Without a network the pull ends at once as failed, and no request is sent.
				if (!NetworkUtil.isNetworkAvailable(SkinCenterActivity.this)) {
					mPullToRefreshView.onPullDownRefreshComplete(false);
				} else {
					Message message = Message.obtain();
					// Pulling down restarts from page 1, so onSuccess clears the list before
					// adding.
					pageNumber =1;
					message.arg1 =pageNumber;
					startAsyncTask(loadListener, message);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				if (!NetworkUtil.isNetworkAvailable(SkinCenterActivity.this)) {
					mPullToRefreshView.onPullUpRefreshComplete();
				} else {
					Message message = Message.obtain();
					// Pulling up asks for the current pageNumber, which onSuccess has already
					// advanced past the last loaded page.
					message.arg1 =pageNumber;
					startAsyncTask(loadListener, message);
				}
			}
		});

		skinAdapter.setSkinListener(this);


	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_skin_center;
	}

	@Override
	public String getTitleText()
	{
		return getString(R.string.skin_center);
	}

	@Override
	public void onSkinSelected(SkinItem skinItem) {
		Intent intent = new Intent(this, SkinDetailActivity.class);
		intent.putExtra("skinData", skinItem);
		// requestCode 1001 goes out with the request, but onActivityResult takes no action for any
		// code.
		startActivityForResultWithAnimation_FromRightEnter(intent, requestCode);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			default:
				break;
		}
	}

	private ExecuteListener loadListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message inputMessage) {
			// The loading view is shown only while the inherited hasMoreData flag is true, and the
			// flag is cleared at once. Nothing in this class sets it back, so later loads skip the
			// loading view.
			if(hasMoreData){
				hasMoreData=false;
				showLoadingView();
			}
		}

		@Override
		public Message onExecuteInBackground(Message outMessage, Message resultMessage, Message inMessage) {
			// arg1 is copied into both outgoing messages, so onSuccess and onFailure can tell a
			// page-1 load from a later page, whichever message comes back.
			resultMessage.arg1 = inMessage.arg1;
			outMessage.arg1 = inMessage.arg1;
			try {
				BaseResponse<SkinCenterList> response = taskCommand.loadSkinbagList(inMessage.arg1, pageSize);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					resultMessage.obj = (SkinCenterList) response.getReturnObj();
					return resultMessage;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return outMessage;
		}

		@Override
		public void onSuccess(Message message) {
			hidnErrorView();
			SkinCenterList skinCenterList=(SkinCenterList)message.obj;

			// Example: pageNumber is 1, the server returns 20 items and isEnd is false. The list
			// is cleared and refilled, pageNumber becomes 2, and the view is told more data
			// exists; a later pull-up sends 2 and appends. A null list still completes the pull
			// and updates paging.
			if(message.arg1==1){
				skinList.clear();
			}
			if(skinCenterList.getList()!=null){
				skinList.addAll(skinCenterList.getList());
			}
			if(message.arg1==1){
				mPullToRefreshView.onPullDownRefreshComplete(true);
			}else{
				mPullToRefreshView.onPullUpRefreshComplete();
			}

			skinAdapter.notifyDataSetChanged();

			boolean hasMore = false;
			if(!skinCenterList.isEnd()){
				hasMore=true;
			}
			if(hasMore){
				pageNumber++;
			}
			mPullToRefreshView.setHasMoreData(hasMore);

		}

		@Override
		public void onFailure(Message message) {
			// Only a failed first page shows the error view; a failed later page just ends the
			// pull-up and keeps the items already loaded.
			if(message.arg1==1){
				showErrorView();
				mPullToRefreshView.onPullDownRefreshComplete(false);
			}else{
				mPullToRefreshView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}
	};
}
