/*
 * Shows one child's profile page: a header with name, birthday, sex, fan count, a round head icon
 * and a blurred background, above a paged pull-to-refresh list of that child's video articles.
 * Each server request is started through startAsyncTask with an ExecuteListener. The listener's
 * background step calls taskCommand, and its callbacks update the views. Loading shares pageNumber
 * with updateArticleList: page 1 redraws the header and replaces the list, later pages append to
 * it, and pageNumber moves forward after each page that has more remaining. Follow, unfollow,
 * delete and profile edits change centerData and the views in place. The head icon bitmap is
 * blurred in a separate task and used as the background.
 */
package com.garlero.baby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.BabyCenterListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.FastBlur;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.ArticleListItem;
import com.garlero.baby.vo.BabyCenterData;
import com.garlero.baby.vo.BaseResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BabyCenterActivity extends BaseActivity {
	
	/**
	 * Injected by ButterKnife; it has to be set before initViews runs, because initViews reads its
	 * inner ListView straight away.
	 */
	@InjectView(R.id.lv_baby_Video)
	PullToRefreshListView babyVideoListView;

	/**
	 * These header controls are found in the inflated header view, not in the activity layout, so
	 * they scroll as the list's first row.
	 */
	ImageView attentionButton;
	private ImageView editDataButton,backButton;
	private TextView nicknameText,birthdayText,funsNumText;
	private ImageView sexImage,babyHeadImage;
	private LinearLayout funsLayout;
	private RelativeLayout backgroundLayout;
	ImageView backgroundImage;
	private ListView listView;
	private View qrCodeView;
	
	/**
	 * Taken from the "bepChildId" extra; every load, follow, unfollow, QR code and fans request
	 * uses it.
	 */
	String childId;
	/**
	 * Created on the first page-1 load and kept after that; the adapter shares this list, so
	 * changes show only after notifyDataSetChanged.
	 */
	List<ArticleListItem> articleList;
	BabyCenterListAdapter listAdapter;
	private AlertDialog deleteDialog;
	/**
	 * Replaced on each successful page load, changed in place by follow, unfollow and edit
	 * results, and read by the edit and attention clicks.
	 */
	BabyCenterData centerData;
	/**
	 * Reused holder that carries the row index to delete from the adapter's delete click, through
	 * the dialog, to deleteListener.
	 */
	Message deleteMessage;
	/**
	 * Page numbers start at 1. Pull-down resets pageNumber to this value.
	 */
	private  final int initialPage = 1;
	/**
	 * Icon url last drawn in the header; updateHeader loads the icon and blurs it again only when
	 * the url changes.
	 */
	private String lastIconUrl = "";
	/**
	 * Cleared by the first onPrepare, so the full loading view appears only for the very first
	 * load and not for refreshes.
	 */
	boolean firstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must come first, because initListeners attaches listeners to the views and to
		// the listView that it finds.
		initViews();
		initListeners();
		
		// Asks for the page named by pageNumber; loadListener copies this arg1 into its result
		// messages for its callbacks.
		Message msg = Message.obtain();
		msg.arg1 = pageNumber;
		startAsyncTask(loadListener,msg);
	}

	private void initViews() {
		deleteMessage = Message.obtain();
		childId = getIntent().getStringExtra("bepChildId");
		
		// All list setup goes through the inner ListView: header, divider, item clicks and
		// adapter.
		listView = babyVideoListView.getRefreshableView();
		// Inflated without a parent and added as the list's first row, which moves every item
		// position down by one in onItemClick.
		View heanderView = getLayoutInflater().inflate(R.layout.baby_list_headview, null);
		attentionButton = (ImageView)ButterKnife.findById(heanderView,R.id.iv_attention);
		funsLayout = (LinearLayout)ButterKnife.findById(heanderView,R.id.ll_funs);
		backgroundLayout = (RelativeLayout)ButterKnife.findById(heanderView,R.id.rl_background);
		backgroundImage = (ImageView)ButterKnife.findById(heanderView,R.id.iv_bg);
		babyHeadImage = (ImageView)ButterKnife.findById(heanderView,R.id.iv_baby_head);
		nicknameText = (TextView)ButterKnife.findById(heanderView,R.id.tv_baby_nickname);
		sexImage = (ImageView)ButterKnife.findById(heanderView,R.id.iv_baby_sex);
		birthdayText = (TextView)ButterKnife.findById(heanderView,R.id.tv_baby_brithday);
		editDataButton = (ImageView)ButterKnife.findById(heanderView,R.id.iv_edit_data);
		funsNumText = (TextView)ButterKnife.findById(heanderView,R.id.tv_fun_num);
		backButton = (ImageView)ButterKnife.findById(heanderView,R.id.ivBack);
		qrCodeView = ButterKnife.findById(heanderView, R.id.iv_erweima);
		
		listView.addHeaderView(heanderView);
		listView.setDivider(new ColorDrawable(Color.WHITE));
		// White divider with a height of 40 pixels, used as spacing between items.
		listView.setDividerHeight(40);
		
	}

	private void initListeners() {
		
		// Scrolling to the end loads the next page, the pull-up gesture is off, and pull-down
		// reloads page 1.
		babyVideoListView.setScrollLoadEnabled(true);
		babyVideoListView.setPullLoadEnabled(false);
		babyVideoListView.setPullRefreshEnabled(true);
		babyVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetworkUtil.isNetworkAvailable(BabyCenterActivity.this)  ){
					Message msg = Message.obtain();
					// Going back to page 1 makes updateArticleList clear the old rows and makes
					// onSuccess redraw the header.
					pageNumber = initialPage;
					msg.arg1 = pageNumber;
					startAsyncTask(loadListener,msg);
				}else{
					// With no network no request starts, so the indicator is closed here directly.
					babyVideoListView.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetworkUtil.isNetworkAvailable(BabyCenterActivity.this) ){
					Message msg = Message.obtain();
					// pageNumber already points at the next page, because updateArticleList
					// advanced it.
					msg.arg1 = pageNumber;
					startAsyncTask(loadListener,msg);
				}else{
					babyVideoListView.onPullUpRefreshComplete();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if(position==0) return;
				
				// Subtracting one undoes the header shift; for example, a tap at position 3 opens
				// articleList index 2.
				ArticleListItem article = articleList.get(position-1);
				Intent videoDetailIntent = new Intent(BabyCenterActivity.this,VideoDetailActivity.class);
				videoDetailIntent.putExtra("bepArticleId", article.getBepArticleId());
				videoDetailIntent.putExtra("videoType", "0");
				startActivityWithAnimation_FromRightEnter(videoDetailIntent);
			}
			
		});
		
		editDataButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent editInfo = new Intent(BabyCenterActivity.this,EditChildInfoActivity.class);
				editInfo.putExtra("childId", childId);
				editInfo.putExtra("nickname", centerData.getChildName());
				editInfo.putExtra("birthday", centerData.getBirthday());
				// The sex code becomes a label for the edit screen; onActivityResult turns the
				// returned label back into a code. Request code 1 is matched in onActivityResult.
				editInfo.putExtra("sex", Utils.codeToGender(centerData.getChildSex()));
				editInfo.putExtra("headiconUrl", centerData.getIconUrl());
				startActivityForResultWithAnimation_FromRightEnter(editInfo,1);
			}
			
		});
		
		
		attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PrefManager.getInstance().isLoggedIn()){
					// "0" means the user is not following yet, so a tap follows; any other value
					// unfollows.
					if("0".equals(centerData.getIsFans())){
						startAsyncTask(followListener, null);
					}else{
						startAsyncTask(unfollowListener, null);
					}
				}else {
					// A user who is not logged in is sent to login, and no request is made.
					goToWithNoData(LoginActivity.class);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		qrCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent qrCodeIntent = new Intent(BabyCenterActivity.this,BabyErweimaActivity.class);
				qrCodeIntent.putExtra("bepChildId", childId);
				startActivityWithAnimation_FromRightEnter(qrCodeIntent);
			}
		});
		
		funsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent funsIntent = new Intent(BabyCenterActivity.this,BabyFunsActivity.class);
				funsIntent.putExtra("bepChildId", childId);
				startActivityWithAnimation_FromRightEnter(funsIntent);
			}
		});
		
	}

	

	ExecuteListener loadListener = new ExecuteListener(){

		@Override
		public Message onExecuteInBackground(Message preExecuteMessage, Message message,Message msg) {
			// arg1 is copied into both possible results, so onSuccess and onFailure can tell page
			// 1 from later pages whichever message comes back.
			message.arg1 = msg.arg1;
			preExecuteMessage.arg1 = msg.arg1;
			try {
				BaseResponse<BabyCenterData> responseT = taskCommand.loadChildDetail(childId,msg.arg1,pageSize);
				if (ResponseStateUtil.checkResponse(responseT,responseHandler)) {
					// When the check passes, the response body travels in message.obj; otherwise
					// preExecuteMessage is returned instead.
					message.obj = responseT.getReturnObj();
				}else {
					return preExecuteMessage;
				} 
			} catch (Exception e) {
				// An exception is reported to responseHandler and returns preExecuteMessage, the
				// same as a failed check.
				responseHandler.sendEmptyMessage(600);
				e.printStackTrace();
				return preExecuteMessage;
			}
			return message;
		}

		@Override
		public void onPrepare(Message preExecuteMessage) {
			if(firstLoad){
				firstLoad = false;
				showLoadingView();
			}
		}

		@Override
		public void onSuccess(Message message) {
			centerData = (BabyCenterData)message.obj;
			babyVideoListView.setVisibility(View.VISIBLE);
			// Only page 1 redraws the header; later pages only append rows.
			if(message.arg1 == 1){
				updateHeader(centerData);
			}
			updateArticleList(centerData);
		}

		@Override
		public void onFailure(Message message) {
			// An arg1 of 1 means a first load or a pull-down, so the pull-down indicator is
			// closed; any other page closes the pull-up one.
			if(message.arg1 == 1){
				babyVideoListView.onPullDownRefreshComplete();
			}else{
				babyVideoListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}
		
	};
	
	ExecuteListener followListener = new ExecuteListener(){

		@Override
		public Message onExecuteInBackground(Message preExecuteMessage, Message message,Message msg) {
			try {
				BaseResponse<?> response = taskCommand.followChild(childId);
				if (ResponseStateUtil.checkResponse(response,responseHandler)) {
					return message;
				}else {
					return preExecuteMessage;
				} 
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(600);
				e.printStackTrace();
				return preExecuteMessage;
			}
		}

		@Override
		public void onPrepare(Message preExecuteMessage) {
			showLoadingView();
		}

		@Override
		public void onSuccess(Message message) {
			// Keeping centerData's flag in step with the button lets the next attention tap choose
			// unfollow without reloading.
			centerData.setIsFans("1");
			attentionButton.setImageResource(R.mipmap.baby_attentioned_bg);
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(BabyCenterActivity.this, "关注失败,请重试");
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}
		
	};
	
	ExecuteListener unfollowListener = new ExecuteListener(){

		@Override
		public Message onExecuteInBackground(Message preExecuteMessage, Message message,Message msg) {
			try {
				BaseResponse<?> response = taskCommand.unfollowChild(childId);
				if (ResponseStateUtil.checkResponse(response,responseHandler)) {
					return message;
				}else {
					return preExecuteMessage;
				} 
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(600);
				e.printStackTrace();
				return preExecuteMessage;
			}
		}

		@Override
		public void onPrepare(Message preExecuteMessage) {
			showLoadingView();
		}

		@Override
		public void onSuccess(Message message) {
			// Mirrors followListener: the flag goes back to "0" and the not-following image is
			// restored.
			centerData.setIsFans("0");
			attentionButton.setImageResource(R.mipmap.baby_attention_bg);
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(BabyCenterActivity.this, "取消失败,请重试");
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}
		
	};
	
	ExecuteListener deleteListener = new ExecuteListener(){

		@Override
		public Message onExecuteInBackground(Message preExecuteMessage, Message message,Message msg) {
			message.arg1 = msg.arg1;
			try {
				// msg.arg1 is the index from the adapter's delete click, used directly as an
				// articleList index.
				BaseResponse<?> response = taskCommand.deleteArticle(articleList.get(msg.arg1).getBepArticleId());
				if (ResponseStateUtil.checkResponse(response,responseHandler)) {
					return message;
				}else {
					return preExecuteMessage;
				} 
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(600);
				e.printStackTrace();
				return preExecuteMessage;
			}
		}

		@Override
		public void onPrepare(Message preExecuteMessage) {
			showLoadingView();
		}

		@Override
		public void onSuccess(Message message) {
			ToastUtil.showToast(BabyCenterActivity.this, "删除成功");
			// The row is removed locally by the same index instead of reloading the page.
			articleList.remove(message.arg1);
			listAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(BabyCenterActivity.this, "删除失败,请重试");
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}
		
	};
	
	private void updateArticleList(BabyCenterData childData) {

		// Page 1 replaces the content. The first time, it builds the list, the adapter and the
		// delete callback. After that it clears the existing list, so refreshed data does not pile
		// onto old rows.
		if (initialPage == pageNumber) {
			if (articleList == null) {
				articleList = new ArrayList<ArticleListItem>();
				listAdapter = new BabyCenterListAdapter(BabyCenterActivity.this,articleList);
				listAdapter.setDeleteListener(new BabyCenterListAdapter.OnClickDeleteListener(){
					@Override
					public void onDeleteClick(int position) {
						// The index is stored before the dialog opens, because the dialog's
						// confirm button sends this same message.
						deleteMessage.arg1 = position;
						showDeleteDialog();
					}
				});
				listView.setAdapter(listAdapter);
			} else {
				articleList.clear();
			}
		}
		
		List<ArticleListItem> list = childData.getArticleList().getList();
		// This checks pageNumber before it is advanced, so it still matches the page just loaded
		// and closes the right refresh indicator.
		if (pageNumber == initialPage) {
			babyVideoListView.onPullDownRefreshComplete();
		} else {
			babyVideoListView.onPullUpRefreshComplete();
		}

		// A null page list adds nothing, but the adapter refresh and page bookkeeping below still
		// run.
		if (list != null) {
			articleList.addAll( list);
		} 
		
		listAdapter.notifyDataSetChanged();
		
		// pageNumber always names the next page to request. It advances only while more pages
		// remain: page 1 loaded with more data gives pageNumber 2, which the next scroll-load asks
		// for.
		if(!childData.getArticleList().isEnd()){
			pageNumber++;
		}
		
		// Tells the list whether scroll-loading may ask for more. For example, page 2 with isEnd
		// true leaves pageNumber at 2 and turns scroll-loading off.
		babyVideoListView.setHasMoreData(!childData.getArticleList().isEnd());
	}

	private void updateHeader(BabyCenterData childData) {
		
		// The owner id as text is compared with the logged-in user id. A visitor sees the follow
		// button, while the owner sees edit and QR code instead.
		String isSelf = String.valueOf(childData.getBepUserId());
		if(TextUtils.isEmpty(isSelf) || !isSelf.equals(PrefManager.getInstance().getUserId())){
			attentionButton.setVisibility(View.VISIBLE);
			editDataButton.setVisibility(View.INVISIBLE);
			qrCodeView.setVisibility(View.GONE);
			
			// The image follows the same "0" rule that the attention click uses to choose follow
			// or unfollow.
			if("0".equals(childData.getIsFans())){
				attentionButton.setImageResource(R.mipmap.baby_attention_bg);
			}else{
				attentionButton.setImageResource(R.mipmap.baby_attentioned_bg);
			}
		}else{
			attentionButton.setVisibility(View.INVISIBLE);
			editDataButton.setVisibility(View.VISIBLE);
			qrCodeView.setVisibility(View.VISIBLE);
		}
		
		nicknameText.setText(childData.getChildName());
		birthdayText.setText(childData.getBirthday());
		
		// Skipping an unchanged url avoids reloading the icon and running the blur again on each
		// pull-down, because each pull-down redraws the header.
		if(!TextUtils.equals(lastIconUrl, childData.getIconUrl())){
			lastIconUrl = childData.getIconUrl();
			Glide.with(BabyCenterActivity.this).load(childData.getIconUrl()).placeholder(R.mipmap.baby_head_default).transform(new GlideCircleTransform(BabyCenterActivity.this)).into(babyHeadImage);
			// The background is blurred only when there is a url. Glide decodes a centre-cropped
			// bitmap and hands it to blurListener as msg.obj.
			if(!TextUtils.isEmpty(childData.getIconUrl())){
				Glide.with(BabyCenterActivity.this).load(childData.getIconUrl()).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
						Message msg = Message.obtain();
						msg.obj = resource;
						startAsyncTask(blurListener,msg);
					}
				});
			}
		}
		
		// Code "0" shows the girl icon, "1" the boy icon, and any other value clears the image.
		if("0".equals(childData.getChildSex())){
			sexImage.setImageResource(R.mipmap.girl);
		}else if("1".equals(childData.getChildSex())){
			sexImage.setImageResource(R.mipmap.boy);
		}else{
			sexImage.setImageResource(0);
		}
		
		funsNumText.setText(String.valueOf(childData.getFansNum()));
	}
	
	protected void showDeleteDialog() {
		// The dialog is built once and reused; the isShowing check keeps a second tap from showing
		// it again.
		if (deleteDialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认删除视频吗?");
			builder.setTitle("删除视频");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Sends deleteMessage, whose arg1 was set by the adapter's delete click just
					// before the dialog opened.
					startAsyncTask(deleteListener,deleteMessage);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			deleteDialog = builder.create();
		}
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}
	
	ExecuteListener blurListener = new ExecuteListener(){

		@Override
		public Message onExecuteInBackground(Message preExecuteMessage, Message message,Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// The blur runs in the background step, and the blurred bitmap travels to onSuccess in
			// message.obj.
			Bitmap blurBitmap = FastBlur.blurBitmap(bitmap, 10, true);
			message.obj = blurBitmap;
			return message;
		}

		@Override
		public void onPrepare(Message preExecuteMessage) {
		}

		@Override
		public void onSuccess(Message message) {
			Bitmap blurBitmap = (Bitmap) message.obj;
			// Fades from a solid light colour to the blurred bitmap over 300 ms instead of
			// swapping it in at once.
			TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new ColorDrawable(0xfffcfcfc), new BitmapDrawable(getResources(),blurBitmap) });
			backgroundImage.setImageDrawable(transition);
			transition.startTransition(300);
		}

		@Override
		public void onFailure(Message message) {
		}

		@Override
		public void onComplete(Message message) {
		}
		
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_baby_center;
	}

	@Override
	public String getTitleText() {
		return "萌娃";
	}

	@Override
	public boolean isActionBarVisible() {
		// With no action bar, the header's own back button is the screen's close control.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the edit screen started from editDataButton.
		if (requestCode == 1 && resultCode == RESULT_OK) {
				String nickname = data.getStringExtra("nickname");
				String birthday = data.getStringExtra("birthday");
				// The returned label is turned back into a code, so updateHeader's "0" and "1"
				// checks still match.
				String sex = Utils.genderToCode(data.getStringExtra("sex"));
				String headiconUrl = data.getStringExtra("headiconUrl");
				
				centerData.setChildName(nickname);
				centerData.setBirthday(birthday);
				centerData.setIconUrl(headiconUrl);
				centerData.setChildSex(sex);
				
				// The header is redrawn from the edited centerData without a new request.
				updateHeader(centerData);
				
				// The edited values are passed on to this activity's own caller, under different
				// keys from the ones the edit screen used.
				Intent updateIntent = new Intent();
				updateIntent.putExtra("nickName", nickname);
				updateIntent.putExtra("babyIcon", headiconUrl);
				updateIntent.putExtra("gender", sex);
				updateIntent.putExtra("age", birthday);
				setResult(RESULT_OK,updateIntent);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running async tasks are stopped after the base teardown.
		stopAsyncTask();
	}

}
