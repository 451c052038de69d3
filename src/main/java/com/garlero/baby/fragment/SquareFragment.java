package com.garlero.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.InvitationFriendActivity;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.activity.WebViewActivity;
import com.garlero.baby.adapter.SquareHotTopicGridAdapter;
import com.garlero.baby.adapter.SquareHotUserGridAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BannerItem;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.HotTopicItem;
import com.garlero.baby.vo.HotUserItem;
import com.garlero.baby.vo.SquareResponseVo;
import com.garlero.baby.widget.MyGridView;
import com.garlero.baby.widget.TitleActionBar;
import com.garlero.baby.widget.recyleview.ADInfo;
import com.garlero.baby.widget.recyleview.ImageCycleView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Square tab: a banner carousel, a hot-topic grid and a hot-user grid, all filled from one
 * getSquareData request.
 */
public class SquareFragment extends BaseFragment {
	
	@InjectView(R.id.icv_ad)
	ImageCycleView icv_ad;
	@InjectView(R.id.gvHotTopic)
	MyGridView gvHotTopic;
	@InjectView(R.id.gvHotUser)
	MyGridView gvHotUser;

	List<ADInfo> adInfos = new ArrayList<>();
	List<HotTopicItem> hotTopics = new ArrayList<>();
	List<HotUserItem> hotUsers = new ArrayList<>();
	SquareHotTopicGridAdapter hotTopicAdapter;
	SquareHotUserGridAdapter hotUserAdapter;

	@Override
	public void initViews(Bundle savedInstanceState) {
		initActionBar();
		hotTopicAdapter = new SquareHotTopicGridAdapter(activity,hotTopics);
		hotUserAdapter = new SquareHotUserGridAdapter(activity,hotUsers);
		gvHotTopic.setAdapter(hotTopicAdapter);
		gvHotUser.setAdapter(hotUserAdapter);
		// The request, both grid click listeners and the banner sizing are set up only if the
		// network is available when the view is built. Offline, the grids get no click handling.
		if(NetworkUtil.isNetworkAvailable(getActivity()))
		{
			executeTask(dataListener, null);
			gvHotTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(activity,TopicVideoListActivity.class);
					// Reads the hotTopics field at click time, so it indexes whatever list
					// onSuccess last assigned, which is the same list the current adapter shows.
					intent.putExtra("bepTopicId",hotTopics.get(i).getBepTopicId());
					intent.putExtra("topic",hotTopics.get(i).getTitle());
					startActivityFromRight(intent);
				}
			});

			gvHotUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(activity,UserCenterActivity.class);
					intent.putExtra("oUserId",((HotUserItem) hotUserAdapter.getItem(i)).getBepUserId());
					startActivityFromRight(intent);
				}
			});
			// Banner height is the screen width divided by 2.2, truncated. For example, 1080 px
			// wide gives 490 px tall.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseApplication.screenWidth,(int)(BaseApplication.screenWidth/2.2));
			icv_ad.setLayoutParams(params);
		}
	}
	
	private void initActionBar() {
		getTitleBar().addAction(new TitleActionBar.ActionItem(R.mipmap.yaoqing_bg, new TitleActionBar.Action() {
			
			@Override
			public void action(View view) {
				if(prefManager.isLoggedIn())
				{
					openActivity(InvitationFriendActivity.class);
				}else
				{
					openActivity(LoginActivity.class);
				}
			}
		}));
	}


    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the carousel while the fragment is not visible; onResume starts it again.
        icv_ad.stopImageCycle();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        icv_ad.startImageCycle();
    }



	private ExecuteListener dataListener = new ExecuteListener() {

				@Override
				public void onPrepare(Message msg) {
					showLoading();
				}

				@Override
				public void onSuccess(Message msg) {
					// msg.obj is the return object that onExecuteInBackground stored after checkResponse
					// passed.
					SquareResponseVo obj = (SquareResponseVo) msg.obj;
					  if(hotTopics !=null){
						  // Empties the list the current adapter still holds, so if the response
						  // has no topics the grid shows none rather than stale ones.
						  hotTopics.clear();
					  }

					hotTopics = obj.getHotTopicList();

					if(hotTopics!=null && !hotTopics.isEmpty() ){
						// A new adapter is needed because the field now points to a different list
						// from the one the old adapter was built with.
						hotTopicAdapter= new SquareHotTopicGridAdapter(activity,hotTopics);
						gvHotTopic.setAdapter(hotTopicAdapter);
						hotTopicAdapter.notifyDataSetChanged();
					}
					if(hotUsers !=null){
						hotUsers.clear();
					}

					hotUsers = obj.getHotUserList();

					if(hotUsers!=null && !hotUsers.isEmpty() ){
						hotUserAdapter= new SquareHotUserGridAdapter(activity,hotUsers);
						gvHotUser.setAdapter(hotUserAdapter);
						hotUserAdapter.notifyDataSetChanged();
					}

					// Banners are appended to adInfos, and the click handler below indexes this
					// same list by carousel position.
					if(obj.getHotBannerList() !=null){
						adInfos.clear();
						for (BannerItem banner : obj.getHotBannerList()) {
							ADInfo adinfo = new ADInfo();
							adinfo.setAdType(banner.getAdType());
							adinfo.setAdUrl(banner.getAdUrl());
							adinfo.setImageUrl(banner.getImageUrl());
							adinfo.setAdDescription(banner.getAdDescription());
							adInfos.add(adinfo);
						}
						icv_ad.setImageResources(adInfos, new ImageCycleView.ImageCycleViewListener() {

							@Override
							public void displayImage(String imageURL, ImageView imageView) {
								Glide.with(activity).load(imageURL).placeholder(R.mipmap.default_bannar_image).into(imageView);
							}

							@Override
							public void onImageClick(ADInfo info, int postion, View imageView) {
								Intent intent = new Intent(getContext(), WebViewActivity.class);
								intent.putExtra("webUrl", adInfos.get(postion).getAdUrl());
								intent.putExtra("adType",adInfos.get(postion).getAdType());
								intent.putExtra("type","1");
								startActivityFromRight(intent);
							}
						});
					}
				}

				@Override
				public void onFailure(Message msg) {
				}

				@Override
				public void onComplete(Message msg) {
					hideLoading();
				}

				@Override
				public Message onExecuteInBackground(Message innerMsg, Message resultMsg, Message arg) {
					try {
						BaseResponse<SquareResponseVo> response = taskCommand.getSquareData();
						if(ResponseStateUtil.checkResponse(response, handler)) {
							resultMsg.obj = response.getReturnObj();
							return resultMsg;
						}
					} catch (Exception e) {
						// tell the handler that the request failed
						handler.sendEmptyMessage(600);
						e.printStackTrace();
					}
					return innerMsg;
				}
			};

	@Override
	public String getTitleText() {
		return "广场";
	}

	@Override
	public int getContentLayoutId() { return R.layout.view_square_layout; }
}
