/*
 * Shows a discovery screen: a pull-to-refresh list of hot topics whose header holds a cycling
 * banner and a sideways strip of popular babies. When the network is available, loadData, a
 * pull-down refresh and a tap on the error view all run loadListener. Its background step calls
 * findDiscover, and its onSuccess refills topicList, cutebabyList and bannerList and notifies the
 * adapters. Both adapters report taps back through the listener methods, which open user, video,
 * topic or login screens. Follow and unfollow run attentionListener or cancelAttentionListener
 * with the tapped baby in the message, so its fans flag can be flipped once the server accepts.
 */
package com.garlero.baby.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.adapter.HotTopicListAdapter;
import com.garlero.baby.adapter.HotUserListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.DeviceUuidFactory;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BannerItem;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.CutebabyItem;
import com.garlero.baby.vo.HomeFindResponseVo;
import com.garlero.baby.vo.HotTopicListItemVo;
import com.garlero.baby.widget.SpaceItemDecoration;
import com.garlero.baby.widget.recyleview.ADInfo;
import com.garlero.baby.widget.recyleview.ImageCycleView;
import com.bumptech.glide.Glide;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFindFragment extends BaseFragment implements HotTopicListAdapter.HotTopicAdapterClickListener, HotUserListAdapter.HotBabyAdapterClickListener{
	/**
	 * Filled by the view injector; initHeaderView reads its inner ListView, so this field must be
	 * set before initViews runs.
	 */
	@InjectView(R.id.lv_funs)
	PullToRefreshListView pullToRefreshListView;
    /**
     * Inner list of pullToRefreshListView; it carries the header view and the topic adapter.
     */
    ListView listView;
    /**
     * Top banner in the header; onResume starts its cycling and onPause stops it.
     */
    ImageCycleView bannerView;
    /**
     * Sideways list of popular babies in the header, backed by userAdapter over cutebabyList.
     */
    public RecyclerView hotBabyList;
    
    private HotTopicListAdapter topicAdapter;
    private HotUserListAdapter userAdapter;
    /**
     * The cutebabyList item tapped in onAttentionClick. The attention and cancel-attention tasks
     * carry it in their message.
     */
    private CutebabyItem selectedBaby;
    /**
     * Built on first use in showCancelAttentionDialog and reused after that; onDestroy cancels it
     * and drops it.
     */
    private AlertDialog cancelDialog;
    /**
     * onSuccess clears and refills these same list objects, which initHeaderView passed to the
     * adapters, and then calls notifyDataSetChanged instead of swapping in new lists.
     */
    private List<ADInfo> bannerList = new ArrayList<ADInfo>();
    private List<HotTopicListItemVo> topicList = new ArrayList<HotTopicListItemVo>();
    private ArrayList<CutebabyItem> cutebabyList = new ArrayList<CutebabyItem>();
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		// Builds the header and both adapters first, then wires the refresh and error-view
		// listeners.
		initHeaderView();
		setListeners();
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_funs;
	}

	@Override
	public boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	public String getTitleText() {
		return null;
	}
	
	@Override
	public void loadData() {
		super.loadData();
		// With no network the error view is shown instead of starting a task; tapping it retries
		// through the handler set in setListeners.
		if(NetworkUtil.isNetworkAvailable(activity)){
			Message msg = new Message();
			msg.arg1 = 1;
			executeTask(this.loadListener, null);
		} else {
			showErrorView();
		}
	}

	/**
	 * 初始化自定义HeaderView
	 */
	private void initHeaderView() {
		int viewWidth = Utils.getScreenWidth();
		// The banner is full screen width and width / 2.5 tall, so a 1080 px wide screen gives a
		// 1080 x 432 banner.
		float scaleY = 2.5f;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_find_fragment, null);
		bannerView = (ImageCycleView) view.findViewById(R.id.icv_ad);
		LinearLayout.LayoutParams bottomMargin = new LinearLayout.LayoutParams(
				viewWidth,
				(int) (viewWidth / scaleY));
		bannerView.setLayoutParams(bottomMargin);
		
		
		hotBabyList = (RecyclerView) view.findViewById(R.id.lvHotBaby);
    	// The cast assumes the strip's parent in the inflated layout is a LinearLayout. The strip
    	// is full width and half as tall, e.g. 1080 x 540.
    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotBabyList.getLayoutParams();
    	layoutParams.width = viewWidth;
    	layoutParams.height = viewWidth/2;
    	hotBabyList.setLayoutParams(layoutParams);
    	
    	LinearLayoutManager manager = new LinearLayoutManager(getContext());
    	// Horizontal orientation makes the strip scroll sideways; a SpaceItemDecoration of 10
    	// spaces its items.
    	manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    	hotBabyList.setLayoutManager(manager);
    	hotBabyList.addItemDecoration(new SpaceItemDecoration(10));
    	
		topicAdapter = new HotTopicListAdapter(activity, topicList);
		// Both adapters report taps back to this fragment through the interface methods below.
		topicAdapter.setClickListener(this);
		userAdapter = new HotUserListAdapter(activity, cutebabyList);
		userAdapter.setClickListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		// The header is added before setAdapter because older ListView versions reject headers
		// added after an adapter is set.
		listView.addHeaderView(view);
		listView.setAdapter(topicAdapter);
		hotBabyList.setAdapter(userAdapter);
		
		// A ColorDrawable of 0 is fully transparent, so the row dividers are not visible.
		listView.setDivider(new ColorDrawable(0));
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		// Only pull-down refresh is on; scroll and pull-up loading are off, which is why
		// onPullUpToRefresh does nothing.
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the pull indicator is closed at once with a failed result and no task
				// runs.
				if (!NetworkUtil.isNetworkAvailable(getContext())){
					pullToRefreshListView.onPullDownRefreshComplete(false);
					return;
				}
				executeTask(loadListener, null);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		// Tapping the error view retries the load, or shows the error view again if the device is
		// still offline.
		errorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtil.isNetworkAvailable(getContext())){
					executeTask(loadListener, null);
				}else{
					showErrorView();
				}
			}
		});
	}
	
	@Override
	public void onPause(){
		super.onPause();    
		// Stops the banner's cycling while the fragment is paused; onResume starts it again.
		bannerView.stopImageCycle();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bannerView.startImageCycle();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
        if(cutebabyList != null){
        	cutebabyList.clear();
        	cutebabyList = null;
        }
    	// The unfollow dialog is cancelled so it is not left on screen after the fragment is
    	// destroyed.
    	if (cancelDialog != null){
    		cancelDialog.cancel();
    		cancelDialog = null;
    	}
    }
	
	@Override
	public void onAttentionClick(int position) {
		// A logged-out user goes to login. Otherwise a fans flag other than "1" (such as "0" or
		// null) starts a follow task at once, while "1" asks for confirmation before unfollowing.
		if(prefManager.isLoggedIn()){
			this.selectedBaby = cutebabyList.get(position);
			if(!"1".equals(selectedBaby.getIsFans())){
				executeTask(attentionListener, babyMessage());
			} else {
				showCancelAttentionDialog();
			}
		}else{
    		startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
		}
	}



	@Override
	public void onUserIconClick(int position) {
		Intent intent = new Intent(getContext(), UserCenterActivity.class);
		// Passes the bepUserId of the baby at this position in cutebabyList as the extra oUserId.
		intent.putExtra("oUserId", cutebabyList.get(position).getBepUserId());
		startActivityFromRight(intent);
	}

	@Override
	public void onVideoClick(int function, int row, String columns) {
		Intent intent = new Intent(getContext(), VideoDetailActivity.class);
		// function is the baby's index in cutebabyList and row the index in that baby's video
		// list; columns is not read.
		intent.putExtra("bepArticleId", cutebabyList.get(function).getCutebabyVideoList().get(row).getBepArticleId());
		startActivityFromRight(intent);
	}

	@Override
	public void onTopicClick(int function) {
		Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
		// The topic screen receives the topic's title as the extra topic.
		intent.putExtra("topic", topicList.get(function).getTitle());
		startActivityFromRight(intent);
	}

	@Override
	public void onVideoClick2(int function, int row, String columns) {
		Intent intent = new Intent(getContext(), VideoDetailActivity.class);
		// Like onVideoClick, but the video comes from the topic at index function in topicList,
		// with row its place in that topic's list.
		intent.putExtra("bepArticleId", topicList.get(function).getTopicList().get(row).getBepArticleId());
		startActivityFromRight(intent);
	}

	private Message babyMessage() {
		// obtain takes a Message from the pool; obj carries selectedBaby as it is at call time,
		// which the background step reads bepUserId from and onSuccess updates.
		Message msg = Message.obtain();
		msg.obj = selectedBaby;
		return msg;
	}

	/**退订确认对话框*/
	protected void showCancelAttentionDialog() {
		// The confirm button calls babyMessage at click time, so it acts on whichever baby was
		// tapped last; the isShowing check stops a second show on a double tap.
		if(cancelDialog == null){
	        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	        builder.setMessage(getString(R.string.prompt_cancel_atten));
	        builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	dialog.dismiss();
	            	executeTask(cancelAttentionListener, babyMessage());
	            }
	        });
	        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	dialog.dismiss();
	            }
	        });
	        cancelDialog = builder.create();
		}
        if(!cancelDialog.isShowing()){
        	cancelDialog.show();
        }
    }

	/**加载数据 监听器*/
    private ExecuteListener loadListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message message) {
			// firstLoad, set in BaseFragment, limits the full loading view to the first load;
			// later refreshes rely on the list's own pull indicator.
			if(firstLoad){
				firstLoad = false;
				showLoading();
			}
		}
		
		@Override
		public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message completeMsg) {
			// Starts as failureMsg and becomes successMsg only when checkResponse accepts the
			// response; an exception posts an empty message with what 5000 to handler and returns
			// failureMsg.
			Message msg = failureMsg;
			try {
				BaseResponse<HomeFindResponseVo> response = taskCommand.findDiscover();
				if (ResponseStateUtil.checkResponse(response, handler)) {
					msg = successMsg;
					msg.obj = response.getReturnObj();
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return msg;
		}
		
		@Override
		public void onFailure(Message msg) {
			// Closes the pull indicator with a failed result; the lists keep their previous
			// contents.
			pullToRefreshListView.onPullDownRefreshComplete(false);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			pullToRefreshListView.onPullDownRefreshComplete(true);
			HomeFindResponseVo response = (HomeFindResponseVo) msg.obj;
			// Each section is cleared first, so a null or empty list in the response empties that
			// section instead of leaving old items.
			if(topicList != null){
				topicList.clear();
			}
			if(response.getHotTopicList() != null && !response.getHotTopicList().isEmpty()){
				topicList.addAll(response.getHotTopicList());
			}
			topicAdapter.notifyDataSetChanged();
			if(cutebabyList != null){
				cutebabyList.clear();
			}
			if(response.getCutebabyList() != null && !response.getCutebabyList().isEmpty()){
				cutebabyList.addAll(response.getCutebabyList());
			}
			userAdapter.notifyDataSetChanged();
			if(bannerList != null){
				bannerList.clear();
			}
			// With banners, each BannerItem is copied field by field into an ADInfo and handed to
			// the banner view; with none, the banner is set to GONE so the header collapses.
			if(response.getBannerList() != null && !response.getBannerList().isEmpty()){
				bannerView.setVisibility(View.VISIBLE);
				for (BannerItem item : response.getBannerList()) {
					ADInfo adInfo = new ADInfo();
					adInfo.setAdType(item.getAdType());
					adInfo.setAdUrl(item.getAdUrl());
					adInfo.setImageUrl(item.getImageUrl());
					adInfo.setAdDescription(item.getAdDescription());
					adInfo.setGotoType(item.getGotoType());
					bannerList.add(adInfo);
				}
				bannerView.setImageResources(bannerList, new ImageCycleView.ImageCycleViewListener() {
					
					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						// Glide shows the placeholder image until the banner image has loaded.
						Glide.with(activity).load(imageURL).placeholder(R.drawable.default_bannar_image).into(imageView);

					}
					
					@Override
					public void onImageClick(ADInfo info, int position, View imageView) {
						// The link comes from adDescription, not adUrl. Parameters are joined with
						// '&' only, so a?x=1 becomes a?x=1&idfa=…&osver=…&devtype=…; an empty
						// description opens nothing.
						String openURL = bannerList.get(position).getAdDescription();
						String fullURL = openURL + "&idfa=" + DeviceUuidFactory.getInstance(HomeFindFragment.this.getContext()).getDeviceUuid() + 
								"&osver=" + android.os.Build.VERSION.RELEASE + 
								"&devtype=" + android.os.Build.MODEL;
						if(!TextUtils.isEmpty(openURL)){
							openUrl(fullURL);
						}
					}
				});
			} else {
				bannerView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onComplete(Message msg) {
			hideLoading();
		}
	};
	
	/**关注 监听器*/
	private ExecuteListener attentionListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message message) {
			
		}
		
		@Override
		public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message inMessage) {
			Message msg = failureMsg;
			try {
				// successMsg.obj gets the baby so onSuccess can mark it; failureMsg.obj gets the
				// server response so onFailure can show its message.
				successMsg.obj = inMessage.obj;
				BaseResponse returnObj = taskCommand.followUser(((CutebabyItem) inMessage.obj).getBepUserId());
				msg.obj = returnObj;
				if (ResponseStateUtil.checkResponse(returnObj, handler)) {
					msg = successMsg;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return msg;
		}
		
		@Override
		public void onFailure(Message msg) {
			BaseResponse response = (BaseResponse) msg.obj;
			// A null obj, for example when followUser throws before obj is set, gives the generic
			// network error text.
			if(response == null){
				ToastUtil.showToast(getContext(), getString(R.string.network_exception));
			} else {
				ToastUtil.showToast(getContext(), response.getMsg());
			}
		}
		
		@Override
		public void onSuccess(Message msg) {
			ToastUtil.showToast(getContext(), getString(R.string.attention_success));
			((CutebabyItem) msg.obj).setIsFans("1");
			userAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onComplete(Message msg) {
			
		}
	};
	
	/**取消关注 监听器*/
	private ExecuteListener cancelAttentionListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message message) {
			
		}
		
		@Override
		public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message inMessage) {
			Message msg = failureMsg;
			try {
				successMsg.obj = inMessage.obj;
				BaseResponse returnObj = taskCommand.cancelUserFans(((CutebabyItem) inMessage.obj).getBepUserId());
				msg.obj = returnObj;
				if (ResponseStateUtil.checkResponse(returnObj, handler)) {
					msg = successMsg;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return msg;
		}
		
		@Override
		public void onFailure(Message msg) {
			BaseResponse response = (BaseResponse) msg.obj;
			if(response == null){
				ToastUtil.showToast(getContext(), getString(R.string.network_exception));
			} else {
				ToastUtil.showToast(getContext(), response.getMsg());
			}
			
		}
		
		@Override
		public void onSuccess(Message msg) {
			ToastUtil.showToast(getContext(), getString(R.string.attention_cancel));
			((CutebabyItem) msg.obj).setIsFans("0");
			userAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onComplete(Message msg) {
			
		}
	};
	
	/**
	 * Opens the link with an ACTION_VIEW intent; if no app can handle it, startActivity throws and
	 * a toast asks the user to install a browser.
	 */
	private void openUrl(String url) {
		try{
			Intent intent = new Intent();        
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);   
			intent.setData(content_url); 
			getActivity().startActivity(intent); 
		}catch(Exception e){
			ToastUtil.showToast(getActivity(), getActivity().getString(R.string.install_the_browser));
		}
	}
}
