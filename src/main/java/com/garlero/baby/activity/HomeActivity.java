/*
 * Hosts the main screen, where a bottom bar switches between a home fragment and a mine fragment
 * kept in one FragmentManager under fixed tags. currentIndex records which tab is shown (0 or 4),
 * while 2 opens recording, child creation or login instead of a tab. onCreate restores the tab,
 * starts the version check and splash-ad prefetch, starts a record task once per formatted date,
 * and registers a receiver that refreshes the new-message badge from cached counts. onNewIntent
 * returns to the home tab and, when share extras are present, shares a saved video. Pressing back
 * twice within two seconds finishes every activity.
 */
package com.garlero.baby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.BaseAppManager;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.fragment.HomeFragment;
import com.garlero.baby.fragment.MineFragment;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.SaveVideoData;
import com.garlero.baby.vo.SplashAdVo;
import com.garlero.baby.vo.VersionVo;
import com.garlero.baby.widget.UpdateDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.duanqu.library.RecordActivity2;
import com.duanqu.library.engine.session.VideoSessionClientFactoryImpl;
import com.hl.ui.utils.SoundUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Home Activity
 * 
 */
public class HomeActivity extends ShareBaseActivity{
	/**
	 * These are created lazily by switchTab or, after a restore, recovered by tag so a second copy
	 * is not added. logout removes mineFragment and nulls it, so the next visit builds a new one.
	 */
	private BaseFragment homeFragment, mineFragment;
	private static final String HOME_TAG = "tag_home";
	private static final String MINE_TAG = "tag_mine";
	private UpdateDialog updateDialog;

	/**
	 * Only 0 and 4 are ever stored here, because switchTab never records 2; onCreate still maps a
	 * restored 2 back to 0.
	 */
	private int currentIndex = 0;

	/**
	 * Holds the millisecond time of the last back press that showed the quit prompt, which
	 * onKeyDown compares against.
	 */
	private long lastBackPressTime;

	@InjectView(R.id.setting_image)
	ImageView settingImage;
	@InjectView(R.id.message_image)
	ImageView homeImage;
	@InjectView(R.id.iv_new_msg)
	ImageView iv_new_msg;
	@InjectView(R.id.video_layout)
	ImageView videoLayout;

	/**
	 * Passed to turnToFragment as the fragment to leave. It is null on a fresh start until the
	 * first tab switch.
	 */
	private BaseFragment currentFragment;

	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNewMsgBadge();
		}
	};

	/**
	 * Runs only when the cached date differs from today's. onSuccess stores today's formatted
	 * date, so a call that does not succeed is tried again on the next onCreate.
	 */
	private ExecuteListener timeRecordListener = new ExecuteListener() {
		@SuppressWarnings("unchecked")
		@Override
		public Message onExecuteInBackground(Message uiMessage,
				Message messageFromUi, Message messageFromSub) {

			try {
				BaseResponse response = taskCommand
						.activate();
				// messageFromUi is returned only when checkResponse accepts the response; a
				// rejected response or an exception returns uiMessage instead.
				if (ResponseStateUtil.checkResponse(response, responseHandler))
					return messageFromUi;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return uiMessage;
		}

		@Override
		public void onPrepare(Message message) {

		}

		@Override
		public void onSuccess(Message message) {
			prefManager.putCacheString("key_of_current_time", DateFormat.formatDate(System.currentTimeMillis()));

		}

		@Override
		public void onFailure(Message message) {
		}

		@Override
		public void onComplete(Message message) {

		}
	};

	/**
	 * onSuccess shows the update dialog only when the server version number is strictly larger
	 * than the installed version code. For example, 12 against 11 shows it, but 11 against 11 does
	 * not.
	 */
	private ExecuteListener versionCheckListener = new ExecuteListener() {

		@SuppressWarnings("unchecked")
		@Override
		public Message onExecuteInBackground(Message uiMessage,
				Message messageFromUi, Message messageFromSub) {
			try {
				BaseResponse<VersionVo> response = taskCommand
						.findAndroidVersion();
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					messageFromUi.obj = response.getReturnObj();
					return messageFromUi;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return uiMessage;
		}

		@Override
		public void onPrepare(Message message) {

		}

		@Override
		public void onSuccess(Message message) {
			VersionVo vo=(VersionVo) message.obj;
			if(vo.getVersionNum()>Utils.getVersionCode(HomeActivity.this))
				showUpdateDialog(vo);

		}

		@Override
		public void onFailure(Message message) {

		}

		@Override
		public void onComplete(Message message) {

		}
	};

	/**
	 * Downloads every splash ad's media on the background thread, fills in each item's local file
	 * path, and then caches the response under doSplashScreenList.
	 */
	private ExecuteListener splashAdListener = new ExecuteListener() {


		@SuppressWarnings("unchecked")
		@Override
		public Message onExecuteInBackground(Message uiMessage, Message messageFromUi, Message messageFromSub) {
			try {
				BaseResponse<ArrayList<SplashAdVo>> response = taskCommand
						.loadSplashScreens();
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {

					ArrayList<SplashAdVo> mList = response.getReturnObj();
					if (mList != null && !mList.isEmpty()) {
						int mSize = mList.size();
						for (int i = 0; i < mSize; i++) {
							SplashAdVo vo = mList.get(i);
							FutureTarget<File> future;
							// download the material at its original size and remember the local path
							if ("3".equals(vo.getMaterialType())) {
								future = Glide.with(HomeActivity.this)
										.load(vo.getAdVideoUrl())
										.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
								// future.get() blocks this background thread until the file is on
								// disk. Any failure here ends the loop, skips the cache write and
								// returns uiMessage.
								vo.setLocationPath(future.get().getPath());
							} else {
								future = Glide.with(HomeActivity.this)
										.load(vo.getImageUrl())
										.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
								vo.setLocationPath(future.get().getPath());
							}

						}
						// Reached only after every item has a local path and only for a non-empty
						// list, so an empty reply leaves the previous cache untouched.
						prefManager.putCacheString("doSplashScreenList", response.toString());
					}
					return messageFromUi;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return uiMessage;
		}

		@Override
		public void onPrepare(Message message) {

		}

		@Override
		public void onSuccess(Message message) {
		}

		@Override
		public void onFailure(Message message) {

		}

		@Override
		public void onComplete(Message message) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleActionBarShow(false);

		// On recreation, the fragments already attached are found by tag instead of being rebuilt,
		// so switchTab reuses them rather than adding duplicates.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("currentIndex");
			if (currentIndex == 2)
				currentIndex = 0;

			homeFragment = (BaseFragment) findFragment(HOME_TAG);
			mineFragment = findFragment(MINE_TAG);

			currentFragment = getFragment(currentIndex);
		}

		// Only switchTab depends on this check; the tasks below start whether or not a JPushType
		// extra is present.
		if (TextUtils.isEmpty(getIntent().getStringExtra("JPushType")))
		switchTab(currentIndex);


		startAsyncTask(versionCheckListener, null);
		startAsyncTask(splashAdListener, null);
		updateJPushAlias();
		// A missing stored date makes equals return false, so the record task also runs on first
		// use. After a success, it runs at most once per formatted date.
		if (!DateFormat.formatDate(System.currentTimeMillis()).equals(prefManager.getCacheString("key_of_current_time")))
		{
			LogUtil.log("mine","System.currentTimeMillis()=="+DateFormat.formatDate(System.currentTimeMillis()));
			LogUtil.log("mine","mPrefManager=="+prefManager.getCacheString("key_of_current_time"));
			startAsyncTask(timeRecordListener,null);
		}

		// Registered here and unregistered in onDestroy. Each newMsg broadcast recomputes the
		// badge.
		registerReceiver(newMsgReceiver, new IntentFilter("com.garlero.baby.newMsg"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentIndex", currentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent returns to the home tab, whether or not it carries share data.
		switchTab(0);

		// platform selects the share target; a value other than the two handled below shares
		// nothing.
		String shareType = intent.getStringExtra("platform");
		if (shareType != null) {
			SaveVideoData saveData = (SaveVideoData) intent.getSerializableExtra("shareData");

			if (saveData != null) {
				String title = PrefManager.getInstance().getUserNickname() + getString(R.string.video_share_content);
				String content = saveData.getContent();

				if ("weixin".equals(shareType)) {
					MobclickAgent.onEvent(this,"fabu_share_haoyou");

				// When the content is empty, the title doubles as the share text.
				if(TextUtils.isEmpty(content))
				{
					share2(SHARE_MEDIA.WEIXIN, title, title, saveData.getWeixinUrl(), saveData.getCoverUrl(),saveData.getBepArticleId());

				}
				else
					share2(SHARE_MEDIA.WEIXIN, title, content, saveData.getWeixinUrl(), saveData.getCoverUrl(),saveData.getBepArticleId());

				} else if ("weixinCircle".equals(shareType)) {
					MobclickAgent.onEvent(this,"fabu_share_pengyouquan");

					// The circle share uses title plus any content for both the title and the text.
					String circleText = TextUtils.isEmpty(content) ? title : title + content;
					share2(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText, saveData.getWeixinUrl(), saveData.getCoverUrl(),saveData.getBepArticleId());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is recomputed on each resume as well as on broadcasts.
		updateNewMsgBadge();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMsgReceiver);
	}

	/**
	 * Shows the dot when any of the four cached counts is positive; for example, 0 zan, 0 comments
	 * and 1 reply shows it. When all are zero, the dot is set to GONE so it takes no space.
	 */
	private void updateNewMsgBadge() {
		int zanNum = PrefManager.getInstance().getCacheInt("key_of_msg_zan_num");
		int commentNum = PrefManager.getInstance().getCacheInt("key_of_msg_comment_num");
		int replyNum = PrefManager.getInstance().getCacheInt("key_of_msg_reply_num");
		int newLetterNum = PrefManager.getInstance().getCacheInt("key_of_msg_news_num");
		if(zanNum > 0 || commentNum > 0 || replyNum >0 || newLetterNum >0) {
			iv_new_msg.setVisibility(View.VISIBLE);
		} else {
			iv_new_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when no fragment carries the tag. A tagged fragment that is not a BaseFragment
	 * would throw ClassCastException.
	 */
	private BaseFragment findFragment(String TAG) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
		if (fragment != null)
			return (BaseFragment) fragment;

		return null;
	}

	/**
	 * Any index other than 0 or 4 gives null, and so does a tab whose fragment has not been made
	 * yet.
	 */
	private BaseFragment getFragment(int currentIndex) {
		BaseFragment fragment = null;
		switch (currentIndex) {
		case 0:
			fragment = homeFragment;
			break;
		case 4:
			fragment = mineFragment;
			break;
		default:
			break;
		}

		return fragment;
	}

	@OnClick(R.id.home_layout)
	void homeLayoutClick() {
		// Tapping the tab already shown does nothing.
		if (currentIndex != 0)
			switchTab(0);
	}

	@OnClick(R.id.video_layout)
	void videoLayoutClick() {
		// currentIndex is never 2, so every tap on the video button reaches switchTab.
		if (currentIndex != 2)
			switchTab(2);
	}

	@OnClick(R.id.mine_layout)
	void mineLayoutClick() {
		if (currentIndex != 4)
			switchTab(4);
	}

	/**
	 * Tabs 0 and 4 record the index, hide both fragments, reset the icons and show the chosen
	 * fragment. Tab 2, and a logged-out tap on 4, only start another activity and leave
	 * currentIndex and the shown fragment unchanged.
	 */
	private void switchTab(int index) {
		switch (index) {
		case 0:
			currentIndex = index;

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// hideFragments commits this transaction itself.
			hideFragments(transaction);
			resetTabIcons();

			homeImage.setImageResource(R.drawable.home_selected);

			if (homeFragment == null) {
				homeFragment = new HomeFragment();

			}

			currentFragment = turnToFragment(currentFragment, homeFragment,
					HOME_TAG);
			break;
		case 2:
			if(prefManager.isLoggedIn()) {
				// A logged-in user without a child id is sent to create one, with type "2", before
				// the recorder can open.
				if(prefManager.getChildId()==null) {
					Intent intent=new Intent(this, CreateChildActivity.class);
					intent.putExtra("type","2");
					intent.putExtra("userId", prefManager.getUserId());
					startActivityWithAnimation_FromRightEnter(intent);
				}
				else
					startActivityWithAnimation_FromBottomEnter(new RecordActivity2.Request(new VideoSessionClientFactoryImpl(), null).toIntent(this));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityWithAnimation_FromBottomEnter(intent);
			}

			break;
		case 4:
			// The mine tab needs a login; without one, currentIndex stays as it was and the login
			// screen opens.
			if(prefManager.isLoggedIn()) {
				currentIndex = index;
				FragmentManager fragmentManager2 = getSupportFragmentManager();
				FragmentTransaction transaction2 = fragmentManager2
						.beginTransaction();

				hideFragments(transaction2);
				resetTabIcons();

				settingImage.setImageResource(R.drawable.mine_selected);

				if (mineFragment == null) {
					mineFragment = new MineFragment();
				}

				currentFragment = turnToFragment(currentFragment, mineFragment,
						MINE_TAG);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityWithAnimation_FromBottomEnter(intent);
			}

			break;
		default:
			break;
		}
	}

	private void resetTabIcons() {
		homeImage.setImageResource(R.drawable.home_unselected);
		settingImage.setImageResource(R.drawable.mine_unselected);
	}

	/**
	 * Hides whichever fragments exist, skipping null ones, and commits immediately.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null)
			transaction.hide(homeFragment);

		if (mineFragment != null)
			transaction.hide(mineFragment);

		transaction.commit();
	}

	/**
	 * switchTab(0) runs first so homeFragment exists for the cast. The mine fragment is removed
	 * with commitAllowingStateLoss, which does not throw after state has been saved. The reference
	 * is then dropped so tab 4 builds a fresh fragment.
	 */
	public void logout() {
		switchTab(0);
		((HomeFragment)homeFragment).selectTab(0);
		if (mineFragment != null)
			getSupportFragmentManager().beginTransaction().remove(
					mineFragment).commitAllowingStateLoss();
		mineFragment=null;

		Intent intent = new Intent(this, LoginActivity.class);
		startActivityWithAnimation_FromBottomEnter(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to super.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first press, or one more than 2000 ms after the last prompt, only shows the prompt
			// and restarts the window. A press within 2000 ms, for example at 1500 ms, releases
			// shared resources and finishes every activity.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(this, getString(R.string.quit_app_prompt), Toast.LENGTH_SHORT).show();
			} else {

				ContextUtil.setContext(null);
				SoundUtils.getInstance(this).release();

				BaseAppManager.getInstance().finishAll();
				System.gc();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * The dialog is built once and reused by later version checks.
	 */
	private void showUpdateDialog(VersionVo vo) {
		if (updateDialog == null)
			updateDialog = new UpdateDialog(this,
					getString(R.string.new_version));

		updateDialog.showVersionDialog(vo);
	}

	/**
	 * 推送绑定用户ID
	 */
	private void updateJPushAlias() {
		// A logged-in user is registered under their user id with the login tag. Otherwise the
		// alias is empty and the tag is unLogin.
		if (PrefManager.getInstance().isLoggedIn()) {
			Set<String> tagSet = new HashSet<String>();
			tagSet.add("login");
			JPushInterface.setAliasAndTags(this, PrefManager.getInstance().getUserId(), tagSet);
		} else {
			Set<String> tagSet = new HashSet<String>();
			tagSet.add("unLogin");
			JPushInterface.setAliasAndTags(this, "", tagSet);
		}

	}
}
