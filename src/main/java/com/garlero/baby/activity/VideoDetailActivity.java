/*
 * Shows one video post in full and lets the viewer act on it: a list header plays the video and
 * shows the author, likes, gift count and follow state, and the list below pages through the
 * post's comments. Every server call goes through startAsyncTask with an ExecuteListener. Its
 * onExecuteInBackground calls taskCommand and returns the success or fail Message, and its
 * callbacks then update the shared videoDetail, commentList and thumbList and refresh their
 * adapters. Comments can be typed with emoji from a paged picker or recorded as voice; a recording
 * is timed, uploaded with the Qiniu SDK and then posted as a comment. onCreate must load the emoji
 * names before the picker is built, and must create the more-dialog before its listener is set.
 * The comment page counter pageNumber is shared by the first load and by load-more.
 */
package com.garlero.baby.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.FaceGVAdapter;
import com.garlero.baby.adapter.FaceVPAdapter;
import com.garlero.baby.adapter.VideoCommentAdapter;
import com.garlero.baby.adapter.VideoDetailGiftAdapter;
import com.garlero.baby.adapter.VideoDetailZanListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.Constant;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.utils.voice.UPlayer;
import com.garlero.baby.utils.voice.URecorder;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.GiftItemVo;
import com.garlero.baby.vo.ThumbListItem;
import com.garlero.baby.vo.UpLoadToken;
import com.garlero.baby.vo.VideoDetailCommentListItem;
import com.garlero.baby.vo.VideoDetailData;
import com.garlero.baby.vo.VideoDetailMoreCommentList;
import com.garlero.baby.widget.CommentReportDialog;
import com.garlero.baby.widget.HorizontalListView;
import com.garlero.baby.widget.PersonalMoreDialog;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.garlero.baby.widget.TitleActionBar;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.MediaState;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it hears three kinds of event: end of playback for the recorded
 * voice clip (onCompletion), per-comment report taps from VideoCommentAdapter (onReport), and
 * playback state changes from the inline video view (the onPlayer* methods).
 */
public class VideoDetailActivity extends ShareBaseActivity implements MediaPlayer.OnCompletionListener,
		VideoCommentAdapter.ReportListener, VideoPlayTextureView.MediaStateListener {

	/**
	 * Send button for typed comments; sendCommentListener makes it unclickable while a post is in
	 * flight and clickable again when the request completes, so one tap cannot post twice.
	 */
	@InjectView(R.id.tv_comment_send)
	TextView commentSend;
	/**
	 * Pull-to-refresh wrapper: pulling down reloads the whole post from page 1, and scrolling to
	 * the bottom loads the next comment page.
	 */
	@InjectView(R.id.pull_refresh_listview)
	PullToRefreshListView commentRefreshListView;
	/**
	 * Inner list of the pull-to-refresh view; it carries the video header as header row 0, so
	 * adapter positions from item clicks are one higher than indexes into commentList.
	 */
	private ListView commentListView;
	/**
	 * 视频播放控件
	 */
	private VideoPlayTextureView videoView;
	/**
	 * 封面图
	 */
	private ImageView ivVideoCover;
	private ImageView ivVideoPlay;
	private ImageView ivReplay;
	private ImageView ivZanTop;
	/** 缓冲提示 */
	private ProgressBar progressBuffer;
	private ImageView ivUserHead;
	private TextView tvUserName;
	private TextView tvReleaseTime;
	private ImageView ivAttention;
	private TextView tvVideoInfo;
	private TextView tvZanNum;
	private TextView tvZanStatus;
	private ImageView ivZanBottom;
	private HorizontalListView zanListView;
	private TextView tvZanEmpty;
	private TextView tvCommentCount;
	private RelativeLayout rlZan;
	private LinearLayout llPlay;
	/** 表情 */
	@InjectView(R.id.iv_expression)
	ImageView ivFace;
	@InjectView(R.id.view_line)
	View view_line;
	/** 语音 */
	@InjectView(R.id.iv_voice)
	ImageView ivVoice;
	private ImageView ivSendGift;
	@InjectView(R.id.tv_send)
	TextView tv_send;
	@InjectView(R.id.et_comment)
	EditText etComment;
	@InjectView(R.id.rl_recording_layout)
	RelativeLayout rl_recording_layout;
	@InjectView(R.id.rl_play_layout)
	RelativeLayout rl_play_layout;
	@InjectView(R.id.iv_left)
	ImageView iv_left;
	@InjectView(R.id.iv_right)
	ImageView iv_right;
	@InjectView(R.id.panel_root)
	KPSwitchPanelRelativeLayout mPanelRoot;
	@InjectView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	/**
	 * 送出礼物数
	 */
	private TextView tvGiftCount;
	/**
	 * Post id taken from the launching intent; it keys the detail load, comment paging, post
	 * deletion, comment deletion and the like-list screen.
	 */
	private String bepArticleId;
	/**
	 * Backs the horizontal like-avatar list; showVideoData refills it from the server, and
	 * zanListener adds or removes the viewer's own entry locally without a reload.
	 */
	private List<ThumbListItem> thumbList;
	private VideoDetailZanListAdapter zanListAdapter;
	private VideoCommentAdapter commentAdapter;
	/**
	 * Backs the comment adapter, and is the list that positions from item clicks, currentPosition
	 * and the report/delete messages index into.
	 */
	private List<VideoDetailCommentListItem> commentList;
	private PersonalMoreDialog moreDialog;
	/**
	 * Last loaded post data; null until the first successful detail load, and cleared again in
	 * onDestroy. The title-bar action and the share callbacks check it for null before use.
	 */
	private VideoDetailData videoDetail;
	private AlertDialog deleteDialog;
	private AlertDialog reportDialog;
	/**
	 * Server like flag for the viewer, "1" when liked; it is sent unchanged to articleThumb, which
	 * toggles it on the server, and zanListener flips it locally on success.
	 */
	private String isThumb;
	private CommentReportDialog commentReportDialog;

	// 表情
	private List<View> faceViews = new ArrayList<View>();
	/**
	 * 每一页显示表情个数
	 */
	private int faceColumns = 7;
	/**
	 * Each emoji page is faceColumns × faceRows = 7 × 4 = 28 cells, of which 27 hold emoji and the
	 * last holds the delete key.
	 */
	private int faceRows = 4;
	/**
	 * Used as the "no reply in progress" value for replyPrefix and to clear the input and
	 * like-count text.
	 */
	private String emptyString = "";
	private String replyPrefix = emptyString;
	/**
	 * Set in onResume and cleared in onPause; onPlayerPrepared starts playback only while this is
	 * true, so a prepare that finishes after the screen is left stays paused.
	 */
	private boolean isForeground = false;

	/**
	 * 监听手机返回键，收起软键盘和表情
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back-key release with the emoji/voice panel open, the panel and keyboard are closed
		// and the event is consumed so the activity does not finish; any voice clip in progress is
		// discarded, which needs both recorder and player to exist because resetRecording releases
		// both.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ivFace.setImageResource(R.drawable.comment_face);
			if (mPanelRoot.getVisibility() == View.VISIBLE) {
				KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
				if (null != recorder && null != player) {
					resetRecording();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Keeps the page dots under the emoji pager in sync with the current page; it relies on
	 * initFacePager having added exactly one dot per page, in page order.
	 */
	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// All dots are cleared first so exactly one stays selected, the one whose child index
			// equals the new page index.
			for (int i = 0; i < faceDots.getChildCount(); i++) {
				faceDots.getChildAt(i).setSelected(false);
			}
			faceDots.getChildAt(arg0).setSelected(true);
		}

	}

	/**
	 * Attached to topic spans in the post text by showVideoData; tapping a topic opens
	 * TopicVideoListActivity with the topic string as the "topic" extra.
	 */
	private TopicClickableSpan.TopicClickListener topicClickListener = new TopicClickableSpan.TopicClickListener() {
		@Override
		public void onTopicClick(String topic) {
			Intent intent = new Intent(VideoDetailActivity.this, TopicVideoListActivity.class);
			intent.putExtra("topic", topic);
			startActivityWithAnimation_FromRightEnter(intent);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: loadFaceList fills faceList, which initCommentList reads through
		// initFacePager, and initCommentList creates moreDialog, which setListeners then
		// configures.
		super.onCreate(savedInstanceState);
		setupTitleActionBar();
		loadFaceList();
		initCommentList();
		setListeners();
		if (NetworkUtil.isNetworkAvailable(this)) {
			// arg1 = 1 marks a first-page load, which loadDetailListener treats as a full refresh
			// of header and comments.
			Message message = Message.obtain();
			message.arg1 = 1;
			startAsyncTask(loadDetailListener, message);
		} else
			showErrorView();
	}

	private void setListeners() {
		// Pull-down always restarts from page 1 through the full detail load; scroll-up passes the
		// current pageNumber to the comment-only load.
		commentRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetworkUtil.isNetworkAvailable(VideoDetailActivity.this)) {
					// Offline: the refresh indicator is closed as failed and no request is made.
					commentRefreshListView.onPullDownRefreshComplete(false);
				} else {
					Message message = Message.obtain();
					pageNumber = 1;
					message.arg1 = 1;
					startAsyncTask(loadDetailListener, message);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetworkUtil.isNetworkAvailable(VideoDetailActivity.this)) {
					commentRefreshListView.onPullUpRefreshComplete();
				} else {
					Message message = Message.obtain();
					message.arg1 = pageNumber;
					startAsyncTask(loadMoreCommentListener, message);
				}
			}
		});

		// Actions from the title-bar more-dialog: two share targets, reporting the post and
		// deleting it.
		moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
			@Override
			public void onWxFriend() {
				if (videoDetail != null) {
					MobclickAgent.onEvent(VideoDetailActivity.this, "details_share_haoyou");
					// Share title is the author's nickname followed by a fixed string; the
					// description falls back to that title when the post has no text.
					String title = videoDetail.getNickname() + getString(R.string.video_share_content);
					String desc = videoDetail.getContent();
					if (TextUtils.isEmpty(desc))
						desc = title;

					share2(SHARE_MEDIA.WEIXIN, title, desc, videoDetail.getWeixinUrl(), videoDetail.getCoverUrl(), videoDetail.getBepArticleId());

				} else {
					ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.video_share_failed));
				}
			}

			@Override
			public void onWxGroup() {
				if (videoDetail != null) {
					MobclickAgent.onEvent(VideoDetailActivity.this, "details_share_pengyouquan");
					String title = videoDetail.getNickname() + getString(R.string.video_share_content);
					// For the circle target the same text is used as title and description, with
					// the post text appended when it exists, e.g. nickname + share string + "my
					// baby".
					String circleText = TextUtils.isEmpty(videoDetail.getContent()) ? title : title + videoDetail.getContent();
					share2(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText, videoDetail.getWeixinUrl(), videoDetail.getCoverUrl(), videoDetail.getBepArticleId());
				} else {
					ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.video_share_failed));
				}
			}

			@Override
			public void onReport() {
				// Reporting and deleting both need a logged-in user; otherwise the login screen
				// slides up and nothing else happens.
				if (prefManager.isLoggedIn()) {
					showReportVideoDialog();
				} else {
					startActivityWithAnimation_FromBottomEnter(new Intent(VideoDetailActivity.this, LoginActivity.class));
				}
			}

			@Override
			public void onDelete() {
				if (prefManager.isLoggedIn()) {
					showDeleteVideoDialog();
				} else {
					startActivityWithAnimation_FromBottomEnter(new Intent(VideoDetailActivity.this, LoginActivity.class));
				}
			}
		});
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts past the header row: tapping the first comment arrives as position 1 and
				// becomes index 0; tapping the header itself gives -1 and is ignored.
				position = position - 1;
				if (position < 0 || commentList.isEmpty())
					return;
				if (position < commentList.size()) {
					// Starting a reply stores the comment and puts "@nickname：" in the box with
					// the cursor at its end, then opens the keyboard so the reply text follows the
					// prefix.
					replyComment = commentList.get(position);
					replyPrefix = "@" + replyComment.getUserNickname() + "：";
					etComment.setText(replyPrefix);
					etComment.setSelection(etComment.getText().length());
					KeyboardUtil.showKeyboard(etComment);
					ivFace.setImageResource(R.drawable.comment_face);
				}
			}
		});

		layout_error_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the error view: offline only shows a toast; online restarts the full
				// load from page 1.
				if (!NetworkUtil.isNetworkAvailable(VideoDetailActivity.this)) {
					ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.check_network));
					return;
				}
				Message message = Message.obtain();
				pageNumber = 1;
				message.arg1 = pageNumber;
				startAsyncTask(loadDetailListener, message);
			}
		});
		gvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single-select gift grid: the tapped item is marked selected and every other item
				// unselected, and the tapped gift's id string (e.g. "3") is parsed into
				// selectedGiftId for the send request.
				int size = giftList.size();
				for (int i = 0; i < size; i++) {
					boolean selected = false;
					if (i == position)
						selected = true;
					GiftItemVo vo = giftList.get(i);
					if (selected)
						selectedGiftId = Integer.valueOf(vo.getGiftId());
					vo.setSelected(selected);
				}
				giftAdapter.notifyDataSetChanged();
				// Activated tells the send button a gift is chosen; sendGiftListener deactivates
				// it after a successful send.
				tvSendGift.setActivated(true);
			}
		});

		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change closes the keyboard and the emoji/voice panel and
				// discards an unfinished voice clip, so the input area never stays open over a
				// scrolling list.
				KeyboardUtil.hideKeyboard(etComment);
				ivFace.setImageResource(R.drawable.comment_face);
				mPanelRoot.setVisibility(View.GONE);
				if (null != recorder && null != player) {
					resetRecording();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void setupTitleActionBar() {
		getTitleActionBar().addAction(new TitleActionBar.ActionItem(R.drawable.video_detail_more, new TitleActionBar.Action() {
			@Override
			public void action(View view) {
				// The menu opens only after the post has loaded and when it is not already
				// showing; setOwner receives whether the post author's id equals the logged-in
				// user's id.
				if (videoDetail != null && !moreDialog.isShowing()) {
					moreDialog.show();
					moreDialog.setOwner(videoDetail.getBepUserId().equals(prefManager.getUserId()));
				}

			}

		}));
	}

	private void initCommentList() {

		// The post id must arrive as the "bepArticleId" extra; all loads use it.
		bepArticleId = getIntent().getStringExtra("bepArticleId");
		thumbList = new ArrayList<ThumbListItem>();
		// Comments load when the list is scrolled to the bottom rather than by a pull-up gesture,
		// while pull-down refresh stays enabled.
		commentRefreshListView.setScrollLoadEnabled(true);
		commentRefreshListView.setPullLoadEnabled(false);
		commentRefreshListView.setPullRefreshEnabled(true);
		commentListView = commentRefreshListView.getRefreshableView();
		commentListView.setDivider(null);

		View headView = getLayoutInflater().inflate(R.layout.video_detail_headview, null);
		bindHeaderViews(headView);
		// The header is added before setAdapter, since ListView on older platforms accepts headers
		// only before an adapter is set; isSelectable false keeps header taps out of item clicks.
		commentListView.addHeaderView(headView, null, false);
		commentList = new ArrayList<VideoDetailCommentListItem>();
		commentAdapter = new VideoCommentAdapter(this, commentList);
		commentListView.setAdapter(commentAdapter);
		commentAdapter.setReportListener(this);
		moreDialog = new PersonalMoreDialog(this);
		etComment.setOnClickListener(this);
		// Decode options created once and reused by buildEmojiSpan for every emoji inserted into
		// the input box.
		if (inputFaceOptions == null) {
			inputFaceOptions = new BitmapFactory.Options();
			inputFaceOptions.outHeight = (int) (60);
			inputFaceOptions.outWidth = (int) (60);
		}
		initFacePager();
		setupKeyboardPanel();
		// Single file path on external storage shared by the recorder, the player and the
		// uploader; resetRecording and onDestroy delete it.
		voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/garlero";
	}

	private void setupKeyboardPanel() {
		// The KPSwitch helpers swap the soft keyboard and the bottom panel without the layout
		// jumping; one panel root is shared by the emoji and voice buttons, and each callback only
		// chooses which inner layout shows.
		KeyboardUtil.attach(this, mPanelRoot, null);
		KPSwitchConflictUtil.attach(mPanelRoot, ivFace, etComment, new KPSwitchConflictUtil.SwitchClickListener() {

					@Override
					public void onClickSwitch(boolean switchToPanel) {
						// Emoji button opening the panel: faces shown, voice hidden, the button
						// switches to a keyboard icon, the input loses focus, and an unfinished
						// recording is discarded.
						if (switchToPanel) {
							MobclickAgent.onEvent(VideoDetailActivity.this, "details_emoji");
							layoutFace.setVisibility(View.VISIBLE);
							layoutVoice.setVisibility(View.GONE);
							ivFace.setImageResource(R.drawable.comment_keyboard);
							etComment.clearFocus();
							if (null != recorder && null != player) {
								resetRecording();
							}
						} else {
							// If the panel was already open on the voice layout, the emoji button
							// switches the panel to faces instead of bringing up the keyboard;
							// otherwise the keyboard is coming up and the face icon returns.
							if (layoutVoice.getVisibility() == View.VISIBLE) {
								KeyboardUtil.hideKeyboard(etComment);
								layoutFace.setVisibility(View.VISIBLE);
								layoutVoice.setVisibility(View.GONE);
								ivFace.setImageResource(R.drawable.comment_keyboard);
								if (null != recorder && null != player) {
									resetRecording();
								}
							} else {
								ivFace.setImageResource(R.drawable.comment_face);
							}
						}

					}
				});
		KPSwitchConflictUtil.attach(mPanelRoot, ivVoice, etComment, new KPSwitchConflictUtil.SwitchClickListener() {

			@Override
			public void onClickSwitch(boolean switchToPanel) {
				// Mirror of the emoji switch for the voice button: opening the panel shows the
				// recorder; pressing it while faces show swaps to the recorder instead of the
				// keyboard.
				if (switchToPanel) {
					layoutVoice.setVisibility(View.VISIBLE);
					layoutFace.setVisibility(View.GONE);
					if (null != recorder && null != player) {
						resetRecording();
					}
				} else {
					if (layoutFace.getVisibility() == View.VISIBLE) {
						KeyboardUtil.hideKeyboard(etComment);
						layoutVoice.setVisibility(View.VISIBLE);
						layoutFace.setVisibility(View.GONE);
						if (null != recorder && null != player) {
							resetRecording();
						}
					}
				}
				// The voice path never leaves the keyboard icon on the emoji button, whatever
				// branch ran.
				ivFace.setImageResource(R.drawable.comment_face);
			}
		});

		// The emoji button shows a face icon while the input has focus and a keyboard icon while
		// it does not, signalling what a tap will switch to.
		etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivFace.setImageResource(R.drawable.comment_face);
				} else {
					ivFace.setImageResource(R.drawable.comment_keyboard);
				}

			}
		});
	}

	/**
	 * The header is inflated separately from the activity layout, so its views are looked up here
	 * by id rather than injected; it also builds the gift grid and like list, sizes the video
	 * square and routes the header's clicks to onClick.
	 */
	private void bindHeaderViews(View view) {
		videoView = (VideoPlayTextureView) ButterKnife.findById(view, R.id.video_view);
		ivVideoCover = (ImageView) ButterKnife.findById(view, R.id.iv_video_cover);
		ivVideoPlay = (ImageView) ButterKnife.findById(view, R.id.iv_video_play);
		ivReplay = (ImageView) ButterKnife.findById(view, R.id.iv_replay);
		RelativeLayout rl_video = (RelativeLayout) ButterKnife.findById(view, R.id.rl_video);
		progressBuffer = (ProgressBar) ButterKnife.findById(view, R.id.progress_video_buffer);

		llPlay = (LinearLayout) ButterKnife.findById(view, R.id.ll_play);
		ivZanTop = (ImageView) ButterKnife.findById(view, R.id.iv_zan1);
		tvZanStatus = (TextView) ButterKnife.findById(view, R.id.tv_zan_status);
		ivUserHead = (ImageView) ButterKnife.findById(view, R.id.iv_user_head);
		tvUserName = (TextView) ButterKnife.findById(view, R.id.tv_user_name);
		tvReleaseTime = (TextView) ButterKnife.findById(view, R.id.tv_release_time);
		ivAttention = (ImageView) ButterKnife.findById(view, R.id.iv_attention);
		tvVideoInfo = (TextView) ButterKnife.findById(view, R.id.tv_video_info);
		tvZanNum = (TextView) ButterKnife.findById(view, R.id.tv_zan_num);
		rlZan = (RelativeLayout) ButterKnife.findById(view, R.id.rl_zan);
		ivZanBottom = (ImageView) ButterKnife.findById(view, R.id.iv_zan2);
		zanListView = (HorizontalListView) ButterKnife.findById(view, R.id.hl_zan_listview);
		tvZanEmpty = (TextView) ButterKnife.findById(view, R.id.tv_zan_empty);
		tvCommentCount = (TextView) ButterKnife.findById(view, R.id.tv_comment_count);
		ivSendGift = (ImageView) ButterKnife.findById(view, R.id.iv_send_gift);
		tvGiftCount = (TextView) ButterKnife.findById(view, R.id.tv_gift_count);

		rlGift = (RelativeLayout) ButterKnife.findById(view, R.id.rl_gift);
		gvGift = (GridView) ButterKnife.findById(view, R.id.gv_gift);
		tvSendGift = (TextView) ButterKnife.findById(view, R.id.tv_send_gift);
		initGiftList();
		zanListAdapter = new VideoDetailZanListAdapter(this, thumbList);
		zanListView.setAdapter(zanListAdapter);
		// 15-pixel gap between like avatars.
		zanListView.setDividerWidth(15);

		// The video container is a square as wide as the screen; onVideoSizeChanged later fits the
		// video inside it.
		rl_video.setLayoutParams(createVideoLayoutParams());
		videoView.setMediaController(new Controller(this, false));
		videoView.setKeepScreenOn(true);

		// LocalLinkMovementMethod lets the topic spans in the post text take taps while the view
		// itself is not focusable or clickable; the transparent highlight hides the press colour
		// on a tapped span.
		tvVideoInfo.setMovementMethod(LocalLinkMovementMethod.getInstance());
		tvVideoInfo.setFocusable(false);
		tvVideoInfo.setClickable(false);
		tvVideoInfo.setLongClickable(false);
		tvVideoInfo.setHighlightColor(getResources().getColor(android.R.color.transparent));

		ivUserHead.setOnClickListener(this);
		ivAttention.setOnClickListener(this);
		ivReplay.setOnClickListener(this);
		ivZanTop.setOnClickListener(this);
		ivZanBottom.setOnClickListener(this);
		rlZan.setOnClickListener(this);
		zanListView.setOnClickListener(this);
		commentSend.setOnClickListener(this);
		videoView.setOnClickListener(this);
		videoView.setMediaStateListener(this);

		ivSendGift.setOnClickListener(this);
		tvSendGift.setOnClickListener(this);
		llPlay.setOnClickListener(this);
	}

	@InjectView(R.id.iv_play_icon)
	ImageView iv_play_icon;
	/***** 语音 ****/
	@InjectView(R.id.tv_cancle)
	TextView tv_cancle;
	@InjectView(R.id.tv_time)
	TextView tv_time;
	@InjectView(R.id.iv_stop_recorder)
	ImageView iv_stop_recorder;
	@InjectView(R.id.iv_recording)
	ImageView iv_recording;

	private String voicePath = null;
	private int recordSeconds = 0;
	/**
	 * Recording ticks come from a Timer thread, so UI work is posted here: what 1 shows the
	 * elapsed seconds, what 2 stops recording when the 60-second cap is reached.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					tv_time.setText(recordSeconds + "s");
					break;
				case 2 :
					stopRecording();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Upload token fetched by uploadTokenListener; uploadVoiceComment needs it before it starts.
	 */
	private String voiceToken;
	private UPlayer player;

	private UploadManager uploadManager;
	private Timer recordTimer;
	private URecorder recorder;
	/**
	 * Storage key returned by a finished voice upload; while non-null, sendCommentListener posts a
	 * voice comment instead of the typed text, and both its success and failure clear it.
	 */
	private String voiceKey;
	private RelativeLayout rlGift;
	private GridView gvGift;
	private TextView tvSendGift;
	private ArrayList<GiftItemVo> giftList;
	private VideoDetailGiftAdapter giftAdapter;
	/**
	 * -1 means no gift is chosen, and the send-gift button then does nothing.
	 */
	private int selectedGiftId = -1;

	/**
	 * Fixed catalogue of five gifts with ids "1" to "5"; the id string is what the grid click
	 * parses and sendGift sends.
	 */
	private void initGiftList() {
		giftList = new ArrayList<GiftItemVo>();
		giftList.add(new GiftItemVo("1", getString(R.string.gift_name_kiss), R.drawable.gift_kiss));
		giftList.add(new GiftItemVo("2", getString(R.string.gift_name_bread), R.drawable.gift_bread));
		giftList.add(new GiftItemVo("3", getString(R.string.gift_name_lollipop), R.drawable.gift_lollipop));
		giftList.add(new GiftItemVo("4", getString(R.string.gift_name_bear), R.drawable.gift_bear));
		giftList.add(new GiftItemVo("5", getString(R.string.gift_name_bottle), R.drawable.gift_bottle));
		giftAdapter = new VideoDetailGiftAdapter(this, giftList);
		gvGift.setAdapter(giftAdapter);
	}

	/**
	 * Fills the header from loaded data; called only for first-page loads, so later comment pages
	 * leave the header alone.
	 */
	private void showVideoData(VideoDetailData videoData) {
		Glide.with(this).load(videoData.getIconUrl()).placeholder(R.drawable.user_head_default)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(ivUserHead);
		Glide.with(this).load(videoData.getCoverUrl()).placeholder(R.drawable.default_image).into(ivVideoCover);
		tvUserName.setText(videoData.getNickname());
		if (contentFaceOptions == null) {
			contentFaceOptions = new BitmapFactory.Options();
			contentFaceOptions.outHeight = (int) (60);
			contentFaceOptions.outWidth = (int) (60);
		}
		tvGiftCount.setVisibility(View.VISIBLE);
		ivSendGift.setVisibility(View.VISIBLE);
		updateGiftCount();
		// Emoji tags in the post text become image spans first, then topic spans are added on top
		// of the same builder.
		SpannableStringBuilder span = SpannableUtil.addTopicSpans(SpannableUtil.buildEmojiSpannable(videoData.getContent(), contentFaceOptions), topicClickListener);
		tvVideoInfo.setText(span);
		updateZanCount();
		tvReleaseTime.setText(DateFormat.formatDate(videoData.getVideoDay()));
		// The follow button shows only when the server says the viewer is not yet a fan ("0"), and
		// never on the viewer's own post.
		if ("0".equals(videoData.getIsFans())) {
			ivAttention.setImageResource(R.drawable.iv_attention);
			ivAttention.setVisibility(View.VISIBLE);
		} else {
			ivAttention.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(PrefManager.getInstance().getUserId()) && PrefManager.getInstance().getUserId().equals(videoData.getBepUserId())) {
			ivAttention.setVisibility(View.GONE);
		}
		// Refilled in place so the like adapter keeps its reference to this list.
		thumbList.clear();
		thumbList.addAll(videoData.getThumbList());
		zanListAdapter.notifyDataSetChanged();
		tvCommentCount.setText(getString(R.string.comment_space) + videoData.getCommentNum());
		isThumb = videoData.getIsThumb();
		// isThumb "1" picks the liked icons and status text; any other value, including null,
		// gives the not-liked look.
		if ("1".equals(isThumb)) {
			tvZanStatus.setText(getString(R.string.already_zan));
			ivZanTop.setImageResource(R.drawable.video_top_zan);
			ivZanBottom.setImageResource(R.drawable.video_detail_zan);
		} else {
			ivZanTop.setImageResource(R.drawable.video_top_unzan);
			ivZanBottom.setImageResource(R.drawable.video_detail_unzan);
			tvZanStatus.setText(getString(R.string.click_zan));
		}

	}

	private void updateGiftCount() {
		// The gift-count string resource is a format pattern filled with the current gift number.
		String text = String.format(getResources().getString(R.string.video_detail_gift_count), videoDetail.getGiftNum());
		tvGiftCount.setText(text);
	}

	private void updateZanCount() {
		// A like count of zero hides the number and shows the empty hint instead; e.g. 3 shows "3"
		// and hides the hint.
		if (videoDetail.getThumbNum() == 0) {
			tvZanNum.setText(emptyString);
			tvZanEmpty.setVisibility(View.VISIBLE);
		} else {
			tvZanNum.setText(String.valueOf(videoDetail.getThumbNum()));
			tvZanEmpty.setVisibility(View.GONE);
		}
	}

	private BitmapFactory.Options contentFaceOptions;
	private BitmapFactory.Options inputFaceOptions;

	private RelativeLayout.LayoutParams createVideoLayoutParams() {
		// Both width and height are the screen width, e.g. 1080 × 1080.
		int width = Utils.getScreenWidth();
		return new RelativeLayout.LayoutParams(width, width);
	}

	@Override
	public void onClick(View v) {
		// Shared click handler for the header and bottom-bar views registered in bindHeaderViews
		// and initCommentList.
		switch (v.getId()) {
			case R.id.video_view :
				// A tap on the video first closes an open gift panel; only otherwise, and only
				// online, does it toggle playback, never from COMPLETE, where the replay overlay
				// takes over.
				if (rlGift.getVisibility() == View.VISIBLE) {
					hideGiftPanel();
				} else {
					if (NetworkUtil.isNetworkAvailable(this)) {
						if (videoView.getCurrentMediaState() != MediaState.COMPLETE) {
							toggleVideoPlayback();
						}
					}
				}
				break;
			case R.id.rl_zan :
				MobclickAgent.onEvent(this, "details_zanlist");
				openZanList();
				break;
			case R.id.tv_comment_send :
				if (prefManager.isLoggedIn()) {
					MobclickAgent.onEvent(this, "details_comment");
					String news = etComment.getText().toString();
					// A comment that is empty, or only the reply prefix such as "@Ann：", is
					// rejected before any request is made.
					if (TextUtils.isEmpty(news) || news.equals(replyPrefix)) {
						ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.input_comment));
						return;
					}
					if (NetworkUtil.isNetworkAvailable(VideoDetailActivity.this)) {
						startAsyncTask(sendCommentListener, null);
					}

				} else
					startActivityWithAnimation_FromBottomEnter(new Intent(VideoDetailActivity.this, LoginActivity.class));
				break;
			case R.id.iv_attention :
				if (prefManager.isLoggedIn()) {
					// Following is only sent when not yet a fan; the button has no unfollow
					// action.
					if ("0".equals(videoDetail.getIsFans())) {
						startAsyncTask(attentionListener, null);
						MobclickAgent.onEvent(this, "details_guanzhu");
					}
				} else {
					startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.iv_user_head:
				Intent intent = new Intent(VideoDetailActivity.this, UserCenterActivity.class);
				intent.putExtra("oUserId", videoDetail.getBepUserId());
				startActivityWithAnimation_FromRightEnter(intent);
				break;
			case R.id.ll_play:
				// Taps on the end-of-video overlay only close the gift panel.
				if (rlGift.getVisibility() == View.VISIBLE) {
					hideGiftPanel();
				}
				break;
			case R.id.iv_replay :
				if (NetworkUtil.isNetworkAvailable(this)) {
					MobclickAgent.onEvent(this, "video_finish_replay");
					// Replay hides the end overlay and goes through toggleVideoPlayback, which
					// reprepares or resumes depending on the player state.
					llPlay.setVisibility(View.GONE);
					toggleVideoPlayback();
				}
				break;
			case R.id.iv_zan1 :

				toggleZan();
				MobclickAgent.onEvent(this, "video_finish_zan");
				break;
			case R.id.iv_zan2 :
				toggleZan();
				MobclickAgent.onEvent(this, "details_zan");
				break;
			case R.id.hl_zan_listview :
				openZanList();
				break;
			case R.id.iv_send_gift :
				showGiftPanel();
				break;
			case R.id.tv_send_gift :
				if (prefManager.isLoggedIn()) {
					// With no gift chosen the tap is ignored silently.
					if (selectedGiftId != -1) {
						startAsyncTask(sendGiftListener, null);
					}
				} else {
					startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
				}
				break;
		}
	}

	private void toggleVideoPlayback() {

		// These states have no prepared source, so the path must be set and prepared again. In any
		// other state, togglePlayPause toggles the current stream.
		if (videoView.getCurrentMediaState() == MediaState.RESET || videoView.getCurrentMediaState() == MediaState.CREATE || videoView.getCurrentMediaState() == MediaState.ERROR) {
			startVideoPlayback();
		} else {
			videoView.togglePlayPause();
			MobclickAgent.onEvent(this, "details_play");
		}
	}

	private void startVideoPlayback() {
		// The play icon is swapped for the buffering spinner at once; playback itself begins in
		// onPlayerPrepared once the source is ready.
		ivVideoPlay.setVisibility(View.GONE);
		progressBuffer.setVisibility(View.VISIBLE);
		if (!videoView.getMediaPlayer().isPlaying()) {
			// The video URL is routed through the app's proxy cache server, so the player reads a
			// local proxy URL; the source is set only when nothing is playing, so a running stream
			// is not restarted.
			String proxyUrl = BaseApplication.getProxyCacheServer(this).getProxyUrl(videoDetail.getVideoUrl());
			videoView.setVideoPath(proxyUrl);
		}
	}

	private void openZanList() {
		// The like-list screen opens only when there is at least one like.
		if (videoDetail.getThumbNum() != 0) {
			Intent intent = new Intent(this, HomeZanActivity.class);
			intent.putExtra("bepArticleId", bepArticleId);
			startActivityWithAnimation_FromRightEnter(intent);
		}
	}

	/**
	 * Time of the last accepted like tap, used to throttle toggleZan.
	 */
	private long lastZanTime;

	private void toggleZan() {
		if (prefManager.isLoggedIn()) {
			// Taps closer than Constant.TIMEOUT_MS to the last accepted one only show a rest
			// toast; e.g. a tap at t and another at t + TIMEOUT_MS − 1 sends one request.
			if (System.currentTimeMillis() - lastZanTime < Constant.TIMEOUT_MS) {
				ToastUtil.showToast(this, getString(R.string.rest_prompt));
			} else {
				lastZanTime = System.currentTimeMillis();
				startAsyncTask(zanListener, null);
			}
		} else {
			startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onPause() {
		// Leaving the screen pauses video, restores the cover and play icon, stops an active
		// recording and pauses voice playback, so nothing plays or records in the background.
		super.onPause();
		isForeground = false;
		progressBuffer.setVisibility(View.GONE);
		ivVideoPlay.setVisibility(View.VISIBLE);
		ivVideoCover.setVisibility(View.VISIBLE);
		if (null != videoView) {
			videoView.pausePlayback();
		}
		if (null != recorder && recorder.isRecording()) {
			stopRecording();
		}
		if (null != player && player.isPlaying()) {
			iv_play_icon.setBackgroundResource(R.drawable.voice_playing);
			player.pause();
			stopRecordAnimation();
		}

	}

	@Override
	protected void onDestroy() {
		// The panel and keyboard are closed before super.onDestroy while the views still exist.
		KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
		super.onDestroy();
		// Pending async work is stopped before fields are cleared, then each dialog is cancelled
		// so none outlives its window, and the player, recorder, timer and temporary voice file
		// are released.
		stopAsyncTask();
		videoDetail = null;
		contentFaceOptions = null;
		inputFaceOptions = null;
		faceViews.clear();
		faceViews = null;
		if (faceList != null) {
			faceList.clear();
			faceList = null;
		}
		videoDetail = null;

		if (videoView != null) {
			videoView.setKeepScreenOn(false);
			videoView.release();
			videoView = null;
		}
		if (deleteDialog != null) {
			deleteDialog.cancel();
			deleteDialog = null;
		}
		if (commentReportDialog != null) {
			commentReportDialog.cancel();
			commentReportDialog = null;
		}
		if (moreDialog != null) {
			moreDialog.cancel();
			moreDialog = null;
		}
		if (reportDialog != null) {
			reportDialog.cancel();
			reportDialog = null;
		}
		File oldfile = new File(voicePath);
		if (oldfile.exists()) {
			oldfile.delete();
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (recordTimer != null)
			recordTimer.cancel();
		commentAdapter.release();
	}

	private ExecuteListener loadDetailListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
			// hasMoreData is true until the first successful load, so the full-screen loading view
			// appears only for the initial load, not for later refreshes.
			if (hasMoreData)
				showLoadingView();
		}

		@Override
		public void onSuccess(Message message) {
			hidnErrorView();
			videoDetail = (VideoDetailData) message.obj;
			// The first successful load clears the flag, so automatic playback (NetworkUtil.canAutoPlay) starts at
			// most once rather than on every refresh.
			if (hasMoreData) {
				hasMoreData = false;
				if (NetworkUtil.canAutoPlay(VideoDetailActivity.this))
					startVideoPlayback();
			}
			// First-page loads (arg1 == 1) redraw the header and empty the comment list before the
			// new page is appended.
			if (message.arg1 == 1) {
				showVideoData(videoDetail);
				commentList.clear();
				commentRefreshListView.onPullDownRefreshComplete(true);
			}
			// The page's comments are appended and pageNumber advances only when the server says
			// more remain; e.g. a first load with isEnd false leaves pageNumber at 2, so the next
			// scroll-up asks for page 2.
			commentList.addAll(videoDetail.getCommentList().getList());
			commentAdapter.notifyDataSetChanged();
			if (!videoDetail.isEnd())
				pageNumber++;
			commentRefreshListView.setHasMoreData(!videoDetail.isEnd());
			// With no comments the bottom label and empty view show the no-comment text.
			if (commentList.size() == 0)
				commentRefreshListView.setBottomLabel(getString(R.string.no_comment));
			setListEmptyView(commentList, commentListView, commentRefreshListView, getString(R.string.no_video_comment));
		}

		@Override
		public void onFailure(Message message) {
			// A failed first-page load shows the error view; a failed later load just closes the
			// bottom loading indicator.
			if (message.arg1 == 1) {
				showErrorView();
				commentRefreshListView.onPullDownRefreshComplete(false);
			} else {
				commentRefreshListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onComplete(Message message) {
			hidnLoadingView();
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			// The request's page number is copied into both result messages so onSuccess and
			// onFailure can tell a first-page load from a later one.
			success.arg1 = request.arg1;
			fail.arg1 = request.arg1;
			try {
				// Loads the post with its comments, 20 per page.
				BaseResponse<VideoDetailData> response = taskCommand.loadArticle(bepArticleId, request.arg1, 20);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					success.obj = response.getReturnObj();
					return success;
				}
			} catch (Exception e) {
				// Any thrown error is reported by posting message code 5000 to responseHandler and
				// the fail message is returned.
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}
	};
	/**
	 * Load-more path: fetches only the next comment page, 20 per page, appends it and advances
	 * pageNumber unless the server marks the end.
	 */
	private ExecuteListener loadMoreCommentListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			VideoDetailMoreCommentList list = (VideoDetailMoreCommentList) message.obj;
			commentRefreshListView.onPullUpRefreshComplete();
			commentList.addAll(list.getList());
			commentAdapter.notifyDataSetChanged();
			if (!list.isEnd())
				pageNumber++;
			commentRefreshListView.setHasMoreData(!list.isEnd());
		}

		@Override
		public void onFailure(Message message) {
			commentRefreshListView.onPullUpRefreshComplete();
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			success.arg1 = request.arg1;
			fail.arg1 = request.arg1;
			try {
				BaseResponse<VideoDetailMoreCommentList> response = taskCommand.findCommentList(bepArticleId, request.arg1, 20);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					success.obj = response.getReturnObj();
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Makes sure the gift panel is visible once the fade-in ends.
	 */
	private AnimatorListenerAdapter showGiftAnimListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			rlGift.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * The gift panel becomes GONE only after the fade-out ends, so it stays on screen while it
	 * fades.
	 */
	private AnimatorListenerAdapter hideGiftAnimListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			rlGift.setVisibility(View.GONE);
		}

	};

	/**
	 * Reports the whole post by its id; success and failure each only show a toast.
	 */
	private ExecuteListener reportVideoListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			MobclickAgent.onEvent(VideoDetailActivity.this, "details_report");
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.report_success));
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.report_failed));
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> response = taskCommand.reportArticle(videoDetail.getBepArticleId());
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Reports one comment; request.arg1 is the comment index that showReportCommentDialog copied
	 * from currentPosition.
	 */
	private ExecuteListener reportCommentListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.report_success));
			MobclickAgent.onEvent(VideoDetailActivity.this, "details_com_report");
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.report_failed));
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> response = taskCommand.reportComment(commentList.get(request.arg1).getBepArticleCommentId());
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Deletes the viewer's own comment; the index travels in request.arg1 and is copied to
	 * success.arg1 so onSuccess removes the same list entry.
	 */
	private ExecuteListener deleteCommentListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			// Removal is local, without a reload, followed by an empty-view check in case the last
			// comment went.
			commentList.remove(message.arg1);
			commentAdapter.notifyDataSetChanged();
			setListEmptyView(commentList, commentListView, commentRefreshListView, getString(R.string.no_video_comment));
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.delete_success));
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.delete_failed));
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> response = taskCommand.deleteArticleComment(commentList.get(request.arg1).getBepArticleCommentId(), bepArticleId);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					success.arg1 = request.arg1;
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Sends the chosen gift to the post author for this post; success raises the shown gift count
	 * by one locally, clears the choice and closes the panel.
	 */
	private ExecuteListener sendGiftListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.send_gift_success));
			hideGiftPanel();
			videoDetail.setGiftNum(videoDetail.getGiftNum() + 1);
			updateGiftCount();
			selectedGiftId = -1;
			int count = giftList.size();
			for (int i = 0; i < count; i++) {
				giftList.get(i).setSelected(false);
			}
			giftAdapter.notifyDataSetChanged();
			tvSendGift.setActivated(false);
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.send_gift_failed));
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> response = taskCommand.sendGift(videoDetail.getBepUserId(), videoDetail.getBepArticleId(), String.valueOf(selectedGiftId));
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Posts a typed or voice comment. Send buttons are disabled from onPrepare until onComplete;
	 * on success the input, reply state and voice state are reset, and the list reloads from page
	 * 1 so the new comment appears.
	 */
	private ExecuteListener sendCommentListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
			commentSend.setClickable(false);
		}

		@Override
		public void onSuccess(Message message) {
			MobclickAgent.onEvent(VideoDetailActivity.this, "details_com_reply");
			KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.comment_success));
			etComment.setText(emptyString);
			etComment.requestFocus();
			replyPrefix = emptyString;
			replyComment = null;
			voiceKey = null;
			recordSeconds = 0;
			// The count is bumped locally and pushed into the result intent so the launching
			// screen sees the new number before any reload.
			int count = videoDetail.getCommentNum() + 1;
			videoDetail.setCommentNum(count);
			tvCommentCount.setText(getString(R.string.comment_space) + count);
			updateResultIntent();
			if (null != recorder && null != player) {
				resetRecording();
			}
			Message loadMessage = Message.obtain();
			pageNumber = 1;
			loadMessage.arg1 = pageNumber;
			startAsyncTask(loadDetailListener, loadMessage);
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.comment_failed));
			voiceKey = null;
		}

		@Override
		public void onComplete(Message message) {
			commentSend.setClickable(true);
			tv_send.setClickable(true);
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			String id = null;
			try {
				String content = etComment.getText().toString();
				// A reply keeps its parent id only while the text still contains the prefix; e.g.
				// "@Ann：hi" sends "hi" with Ann's comment id, while deleting the prefix turns it
				// into a top-level comment.
				if (replyComment != null && !emptyString.equals(replyPrefix)) {
					if (content.contains(replyPrefix)) {
						content = content.replace(replyPrefix, emptyString);
						id = replyComment.getBepArticleCommentId();
					}
				}
				BaseResponse<String> baseResponse = null;
				// A voice comment sends a single space as text, plus the uploaded key and the
				// recorded seconds as duration.
				if (voiceKey != null) {
					baseResponse = taskCommand.articleComment(videoDetail.getBepArticleId(), " ", voiceKey, String.valueOf(recordSeconds), id);
				} else {
					baseResponse = taskCommand.articleComment(videoDetail.getBepArticleId(), content, null, null, id);
				}

				if (ResponseStateUtil.checkResponse(baseResponse, responseHandler))
					return success;
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return fail;
		}

	};

	/**
	 * Toggles the viewer's like. Both like buttons are disabled while the request runs, and on
	 * success the icons, status text, count and like list are flipped locally from the isThumb
	 * value that was sent.
	 */
	private ExecuteListener zanListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
			ivZanTop.setClickable(false);
			ivZanBottom.setClickable(false);
		}

		@Override
		public void onSuccess(Message message) {
			if ("1".equals(isThumb)) {
				ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.already_cancel_zan));
				tvZanStatus.setText(getString(R.string.click_zan));
				ivZanTop.setImageResource(R.drawable.video_top_unzan);
				ivZanBottom.setImageResource(R.drawable.video_detail_unzan);
				isThumb = "0";
				// Unliking never drives the count below zero, e.g. 0 − 1 stays 0, and only the
				// first like-list entry with the viewer's id is removed.
				int zanCount = videoDetail.getThumbNum() - 1;
				if (zanCount < 0)
					zanCount = 0;
				videoDetail.setThumbNum(zanCount);
				videoDetail.setIsThumb(isThumb);
				for (ThumbListItem item : thumbList) {
					if (item.getBepUserId().equals(PrefManager.getInstance().getUserId())) {
						thumbList.remove(item);
						break;
					}
				}
				zanListAdapter.notifyDataSetChanged();
				updateZanCount();
				updateResultIntent();
			} else {
				ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.zan_success));
				tvZanStatus.setText(getString(R.string.already_zan));
				ivZanTop.setImageResource(R.drawable.video_top_zan);
				ivZanBottom.setImageResource(R.drawable.video_detail_zan);
				isThumb = "1";
				// Liking puts an entry built from the stored profile at the front of the like
				// list, so the viewer's avatar shows first without a reload.
				ThumbListItem item = new ThumbListItem();
				item.setBepUserId(PrefManager.getInstance().getUserId());
				item.setIconUrl(PrefManager.getInstance().getUserHeadicon());
				item.setNickname(PrefManager.getInstance().getUserNickname());
				thumbList.add(0, item);
				zanListAdapter.notifyDataSetChanged();
				int zanCount = videoDetail.getThumbNum() + 1;

				videoDetail.setThumbNum(zanCount);
				videoDetail.setIsThumb(isThumb);
				updateZanCount();
				updateResultIntent();

			}

		}

		@Override
		public void onFailure(Message message) {
			BaseResponse<String> baseResponse = (BaseResponse<String>) message.obj;
			// obj stays empty when the request threw
			if (baseResponse != null)
				ToastUtil.showToast(VideoDetailActivity.this, baseResponse.getMsg());
		}

		@Override
		public void onComplete(Message message) {
			ivZanTop.setClickable(true);
			ivZanBottom.setClickable(true);
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> baseResponse = taskCommand.articleThumb(videoDetail.getBepArticleId(), String.valueOf(isThumb));
				// The server response is attached to the fail message so onFailure can show the
				// server's own message text.
				fail.obj = baseResponse;
				if (ResponseStateUtil.checkResponse(baseResponse, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}
	};

	/**
	 * Deletes the post behind a progress dialog; on success the activity finishes with result code
	 * 2.
	 */
	private ExecuteListener deleteVideoListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
			showSubmittingDialog(getString(R.string.deleting));
		}

		@Override
		public void onSuccess(Message message) {
			closeSubmittingDialog();
			setResult(2);
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.delete_success));
			finish();
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.delete_failed));
		}

		@Override
		public void onComplete(Message message) {
			closeSubmittingDialog();
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> response = taskCommand.deleteArticle(bepArticleId);
				if (ResponseStateUtil.checkResponse(response, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}

	};

	/**
	 * Follows the post author; on success the icon changes and the local fan flag is set to "1",
	 * which keeps further taps from sending again.
	 */
	private ExecuteListener attentionListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
		}

		@Override
		public void onSuccess(Message message) {
			ivAttention.setImageResource(R.drawable.iv_already_attention);
			videoDetail.setIsFans("1");
			ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.attention_success));
		}

		@Override
		public void onFailure(Message message) {
			BaseResponse<String> baseResponse = (BaseResponse<String>) message.obj;
			// obj stays empty when the request threw
			if (baseResponse != null)
				ToastUtil.showToast(VideoDetailActivity.this, baseResponse.getMsg());
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success, Message request) {
			try {
				BaseResponse<String> baseResponse = taskCommand.followUser(videoDetail.getBepUserId());
				fail.obj = baseResponse;
				if (ResponseStateUtil.checkResponse(baseResponse, responseHandler)) {
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}

			return fail;
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_detail;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.video_detail_title);
	}

	/**
	 * The panel is made visible before the fade-in starts, and the gift count and gift button are
	 * hidden while it is open.
	 */
	private void showGiftPanel() {
		rlGift.setVisibility(View.VISIBLE);
		rlGift.animate().alpha(1f).setDuration(300).setListener(showGiftAnimListener);
		tvGiftCount.setVisibility(View.GONE);
		ivSendGift.setVisibility(View.GONE);
	}

	/**
	 * Fades the gift panel to transparent over 300 ms; hideGiftAnimListener then sets it GONE, and
	 * the count and gift button come back at once.
	 */
	private void hideGiftPanel() {
		rlGift.animate().alpha(0f).setDuration(300).setListener(hideGiftAnimListener);
		tvGiftCount.setVisibility(View.VISIBLE);
		ivSendGift.setVisibility(View.VISIBLE);
	}

	private void updateResultIntent() {
		// Reuses the launching intent as the result, carrying the current comment count, like
		// count and like flag under result code 101; it is called after every local count change.
		Intent result = getIntent();
		result.putExtra("commentNum", videoDetail.getCommentNum());
		result.putExtra("zanNum", videoDetail.getThumbNum());
		result.putExtra("isZan", videoDetail.getIsThumb());
		setResult(101, result);
	}

	@Override
	public void onPlayerCompletion(MediaPlayer mp) {
		// At the end of playback the spinner and play icon go away and the replay overlay appears.
		progressBuffer.setVisibility(View.GONE);
		ivVideoPlay.setVisibility(View.GONE);
		llPlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlayerPrepared(MediaPlayer mp) {
		// Preparation finishes asynchronously after startVideoPlayback; playback starts here only
		// if the activity is still in front.
		if (isForeground) {
			videoView.togglePlayPause();
			ivVideoPlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPlayerPause() {
		ivVideoPlay.setVisibility(View.VISIBLE);
		progressBuffer.setVisibility(View.GONE);
	}

	@Override
	public void onPlayerResume() {
		// UI is cleared only when resuming from PAUSE or COMPLETE; other states are handled by the
		// prepare and info callbacks.
		if (videoView.getCurrentMediaState() == MediaState.PAUSE || videoView.getCurrentMediaState() == MediaState.COMPLETE) {
			ivVideoCover.setVisibility(View.GONE);
			ivVideoPlay.setVisibility(View.GONE);
			progressBuffer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFullScreenClick() {
		if (videoView != null) {
			// Inline playback is paused before the full-screen screen opens, so the two players do
			// not play together.
			if (videoView.getMediaPlayer().isPlaying()) {

				progressBuffer.setVisibility(View.GONE);
				ivVideoPlay.setVisibility(View.VISIBLE);
				videoView.togglePlayPause();
			}
		}

		// The full-screen screen gets the cover, the original URL and the decoded video size from
		// the inline player.
		Intent fullScreenPlay = new Intent(this, FullScreenVideoActivity.class);
		fullScreenPlay.putExtra("coverUrl", videoDetail.getCoverUrl());
		fullScreenPlay.putExtra("videoUrl", videoDetail.getVideoUrl());

		fullScreenPlay.putExtra("videoWidth", videoView.getMediaPlayer().getVideoWidth());
		fullScreenPlay.putExtra("videoHeight", videoView.getMediaPlayer().getVideoHeight());
		startActivityWithAnimation_FromRightEnter(fullScreenPlay);
	}

	@Override
	public void onPlayerError(MediaPlayer mp, int what) {
		// On an error the cover and play icon return, so another tap can restart, since
		// toggleVideoPlayback reprepares from ERROR.
		ivVideoCover.setVisibility(View.VISIBLE);
		ivVideoPlay.setVisibility(View.VISIBLE);
		progressBuffer.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			// Buffering start and end toggle the spinner, and the first rendered frame also hides
			// the cover image.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START :
				progressBuffer.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START :
				progressBuffer.setVisibility(View.GONE);
				ivVideoCover.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END :
				progressBuffer.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onPlayerSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The passed width and height are replaced by a size fitted to the square, screen-wide
		// container; a size with a zero side is ignored.
		int vwidth = mp.getVideoWidth();
		int vheight = mp.getVideoHeight();
		if (vheight > 0 && vwidth > 0) {
			float aspectRatio = (float) vwidth / (float) vheight;
			// Example on a 1080-pixel screen: 1280×720 gives ratio 1.78 and 1080×607; 720×1280
			// gives 607×1080; a square video fills 1080×1080.
			if (vwidth == vheight) {
				width = Utils.getScreenWidth();
				height = width;
			} else if (vwidth > vheight) {
				width = Utils.getScreenWidth();
				height = (int) (width / aspectRatio);
			} else {
				height = Utils.getScreenWidth();
				width = (int) (height * aspectRatio);
			}
			videoView.setVideoSize(width, height);
			videoView.requestLayout();
		}
	}

	protected void showDeleteVideoDialog() {
		// The confirmation dialog is built once and reused; confirming starts the delete request.
		if (deleteDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
			builder.setMessage(getString(R.string.commit_delete));
			builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startAsyncTask(deleteVideoListener, null);

						}
					});

			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			deleteDialog = builder.create();
		}
		if (!deleteDialog.isShowing())
			deleteDialog.show();
	}

	protected void showReportVideoDialog() {
		// Built once and reused like the delete dialog; confirming starts the post report.
		if (reportDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
			builder.setMessage(getString(R.string.commit_report));
			builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startAsyncTask(reportVideoListener, null);

						}
					});

			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			reportDialog = builder.create();
		}
		if (!reportDialog.isShowing())
			reportDialog.show();
	}

	protected void showReportCommentDialog() {
		// Rebuilt on each call because its text and action depend on whether the selected comment
		// is the viewer's own: deleting it or reporting it.
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
		builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = Message.obtain();
						// The comment index is read when the user confirms and handed to the task
						// in arg1.
						msg.arg1 = currentPosition;
						if (isOwnComment()) {
							startAsyncTask(deleteCommentListener, msg);
						} else {
							startAsyncTask(reportCommentListener, msg);
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		if (isOwnComment()) {
			builder.setMessage(getString(R.string.commit_delete_comment));
		} else {
			builder.setMessage(getString(R.string.commit_report_comment));
		}
		builder.create().show();

	}

	@InjectView(R.id.face_dots_container)
	LinearLayout faceDots;

	private void initFacePager() {
		LinearLayout.LayoutParams params = null;
		// Builds one emoji grid and one 25×25 dot (20-pixel right margin) per page, and selects
		// the first dot, which needs at least one page.
		for (int i = 0; i < countFacePages(); i++) {
			faceViews.add(createFaceGridView(i));
			ImageView dot = createFaceDot(i);
			params = new LinearLayout.LayoutParams(25, 25);
			params.setMargins(0, 0, 20, 0);
			faceDots.addView(dot, params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
		faceViewPager.setAdapter(mVpAdapter);
		faceDots.getChildAt(0).setSelected(true);
		faceViewPager.addOnPageChangeListener(new PageChange());
	}

	@InjectView(R.id.face_viewpager)
	ViewPager faceViewPager;

	/**
	 * 计算应该有几页表情
	 */
	private int countFacePages() {
		// Pages hold 27 emoji each, rounded up; e.g. 60 names give 60 / 27 = 2 with remainder 6,
		// so 3 pages, while 54 names give exactly 2.
		int count = faceList.size();
		return count % (faceColumns * faceRows - 1) == 0 ? count / (faceColumns
				* faceRows - 1) : count / (faceColumns * faceRows - 1) + 1;
	}

	/** 表情的集合 */
	private List<String> faceList;

	/**
	 * 创建表情的View
	 * 
	 * @param index
	 *            哪一页
	 */
	private View createFaceGridView(int index) {
		// One emoji page: the slice of faceList for this index plus a delete key as the last cell.
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridView gv = (GridView) inflator.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
		List<String> list = new ArrayList<String>();
		// Page i covers faceList indexes 27·i up to 27·(i+1), cut at the list end; e.g. with 60
		// names page 2 gets indexes 54 to 59, six emoji, before the delete key.
		list.addAll(faceList.subList(index * (faceColumns * faceRows - 1), (faceColumns * faceRows - 1) * (index + 1) > faceList.size() ? faceList.size() : (faceColumns * faceRows - 1) * (index + 1)));

		list.add("emotion_del_normal");

		FaceGVAdapter mGvAdapter = new FaceGVAdapter(list, this);
		gv.setAdapter(mGvAdapter);
		gv.setNumColumns(faceColumns);
		// 设置表情的点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The tapped cell's emoji name is read from the text of its second child view;
					// the delete key is recognised by its name, and any other name is inserted as
					// an emoji.
					String resName = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
					if (!resName.contains("emotion_del_normal")) {
						insertEmoji(buildEmojiSpan(resName));
					} else {
						deleteEmoji();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gv;
	}

	/**
	 * 构建表情ImageSpan
	 * 
	 * @param resName
	 *            表情的资源名称
	 */
	private SpannableStringBuilder buildEmojiSpan(String resName) {
		// Inserts the "[name]" text and covers it with an ImageSpan of the drawable found by that
		// name, so the box shows the picture while getText() still holds the bracketed tag that is
		// sent.
		SpannableStringBuilder result = new SpannableStringBuilder();
		try {
			String EMO_FLAG = "[" + resName + "]";
			Resources res = this.getResources();
			result.append(EMO_FLAG);
			result.setSpan(new ImageSpan(this, BitmapFactory.decodeResource(res,
							res.getIdentifier(resName, "drawable", this.getPackageName()), inputFaceOptions)), result.length()
												- EMO_FLAG.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 插入表情
	 * 
	 * @param span
	 *            表情对应的SpannableStringBuilder
	 */
	private void insertEmoji(CharSequence span) {
		// A selected range is deleted first, then the span is inserted at the resulting cursor, so
		// an emoji replaces selected text.
		int start = Selection.getSelectionStart(etComment.getText());
		int end = Selection.getSelectionEnd(etComment.getText());
		if (start != end) {
			etComment.getText().replace(start, end, "");
		}
		end = Selection.getSelectionEnd(etComment.getText());
		etComment.getText().insert(end, span);
	}

	/**
	 * 删除表情或文字
	 */
	private void deleteEmoji() {
		// Backspace for the picker: a selection is deleted as a whole, and at a caret the
		// six-character emoji tag before it goes in one step, or else one character.
		if (etComment.getText().length() == 0) {
			return;
		}
		int start = Selection.getSelectionStart(etComment.getText());
		int end = Selection.getSelectionEnd(etComment.getText());
		if (end > 0) {
			if (start == end) {
				if (isEmojiTagAt(end)) {
					etComment.getText().delete(end - "[f000]".length(), end);
				} else {
					etComment.getText().delete(end - 1, end);
				}
			} else {
				etComment.getText().delete(start, end);
			}
		}
	}

	/**
	 * 判断当前光标位置是否为表情格式的字符串
	 * 
	 * @param end
	 *            光标位置
	 * @return 如果满足表情格式正则表达式，则返回true
	 */
	private boolean isEmojiTagAt(int end) {
		boolean result = false;
		// Only the text before the cursor is checked; its last six characters must match "[f" +
		// three digits + "]", e.g. "hi[f012]" with the cursor at 8 matches.
		String sub = etComment.getText().toString().substring(0, end);
		if (sub.length() >= "[f000]".length()) {
			sub = sub.substring(sub.length() - "[f000]".length(), sub.length());
			// 正则表达式，[f000]
			Pattern p = Pattern.compile("(\\[f)\\d{3}(\\])");
			result = p.matcher(sub).matches();
		}
		return result;
	}

	/**
	 * 创建显示表情的小圆点
	 * 
	 * @param index
	 *            表情所在的页面位置
	 * @return 封装了小圆点的imageView
	 */
	private ImageView createFaceDot(int index) {
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflator.inflate(R.layout.dot_image, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's id is its page index.
		imageView.setId(index);
		return imageView;
	}

	/**
	 * 加载表情
	 */
	private void loadFaceList() {
		try {
			// Emoji names come from the face_order string-array resource, in that order.
			String[] faces = getResources().getStringArray(R.array.face_order);
			faceList = new ArrayList<String>(Arrays.asList(faces));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReport(int position) {
		// The position is kept in currentPosition for the later confirm dialog; the action dialog
		// is created once, and its label reads delete for the viewer's own comment and report
		// otherwise.
		currentPosition = position;
		if (commentReportDialog == null) {
			commentReportDialog = new CommentReportDialog(this);
			commentReportDialog.setOnMoreListener(new CommentReportDialog.onMoreListener() {
				@Override
				public void onActionClick() {
					// The action needs a login; otherwise the login screen opens and the action
					// dialog stays.
					if (prefManager.isLoggedIn()) {
						LogUtil.log("report", "report" + currentPosition);
						showReportCommentDialog();
						commentReportDialog.dismiss();
					} else {
						startActivityWithAnimation_FromBottomEnter(new Intent(VideoDetailActivity.this, LoginActivity.class));
					}
				}
			});
		}
		commentReportDialog.show();
		if (isOwnComment()) {
			commentReportDialog.setActionText(getString(R.string.delete));
		} else {
			commentReportDialog.setActionText(getString(R.string.report));
		}
	}

	private boolean isOwnComment() {
		// False when the list is empty or no user is logged in; otherwise compares the author id
		// of the comment at currentPosition with the logged-in user's id.
		if (commentList.isEmpty() || TextUtils.isEmpty(prefManager.getUserId()))
			return false;
		return commentList.get(currentPosition).getBepUserId().equals(prefManager.getUserId());
	}

	@InjectView(R.id.chat_face_container)
	RelativeLayout layoutFace;

	@InjectView(R.id.chat_voice_container)
	LinearLayout layoutVoice;

	/** 记录当前的位置 */
	private int currentPosition;
	private VideoDetailCommentListItem replyComment;

	@OnClick(R.id.iv_recording)
	void onRecordStart() {
		// Each recording gets a new recorder and player on the same voicePath; playback completion
		// of the clip is routed to onCompletion.
		recorder = new URecorder(voicePath);
		player = new UPlayer(voicePath);
		player.getPlayer().setOnCompletionListener(this);
		rl_recording_layout.setVisibility(View.GONE);
		rl_play_layout.setVisibility(View.VISIBLE);
		// Recording, the timer and the animation start only when external storage is mounted;
		// otherwise only a toast appears, though the play layout is already shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			recorder.prepare2();
			recorder.start();
			ToastUtil.showToast(this, getString(R.string.start_recording));
			startRecordingTimer();
			startRecordAnimation();
		} else {
			Toast.makeText(this, R.string.sd_exception, Toast.LENGTH_LONG)
					.show();
		}
	}

	@OnClick(R.id.iv_stop_recorder)
	void onRecordStop() {
		// Stopping is ignored until the timer has counted at least one second.
		if (recordSeconds >= 1) {
			stopRecording();
		}
	}

	private void stopRecording() {
		if (null != recorder) {
			// The recorder is paused, the timer cancelled and the play controls shown, then the
			// player is prepared on the recorded file so it can be listened to before sending.
			recorder.pause();
		}
		recordTimer.cancel();
		stopRecordAnimation();
		view_line.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		iv_stop_recorder.setVisibility(View.GONE);
		iv_play_icon.setVisibility(View.VISIBLE);
		iv_play_icon.setBackgroundResource(R.drawable.voice_playing);
		player.prepare2();
	}

	@OnClick(R.id.iv_play_icon)
	void onPlayToggle() {
		// The play icon toggles playback of the recorded clip and keeps the wave animation in step
		// with it.
		if (null != player) {
			if (player.isPlaying()) {
				iv_play_icon.setBackgroundResource(R.drawable.voice_playing);
				player.pause();
				stopRecordAnimation();
			} else {
				iv_play_icon.setBackgroundResource(R.drawable.voice_recordering);
				player.start();
				startRecordAnimation();
			}
		}
	}

	@OnClick(R.id.tv_cancle)
	void onRecordReset() {
		resetRecording();
	}

	private void resetRecording() {
		// Restores the record layout, deletes the file, resets the timer and counter, and releases
		// both recorder and player; callers check that both exist before calling.
		rl_recording_layout.setVisibility(View.VISIBLE);
		rl_play_layout.setVisibility(View.GONE);
		view_line.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		iv_stop_recorder.setVisibility(View.VISIBLE);
		iv_play_icon.setVisibility(View.GONE);
		File oldfile = new File(voicePath);
		if (oldfile.exists()) {
			oldfile.delete();
		}
		if (recordTimer != null) {
			recordTimer.cancel();
		}
		recordSeconds = 0;
		tv_time.setText("0s");
		recorder.release();
		recorder = null;
		player.release();
		player = null;
	}

	@OnClick(R.id.tv_send)
	void onSendVoice() {
		if (prefManager.isLoggedIn()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Only clips of 2 to 60 seconds are sent, e.g. 1 second is rejected; sending first
				// fetches an upload token, which then leads to the upload and the comment post.
				if (recordSeconds > 1 && recordSeconds <= 60) {
					startAsyncTask(uploadTokenListener, null);
				} else {
					ToastUtil.showToast(VideoDetailActivity.this,
							getString(R.string.voice_limit));
				}
			}
		} else {
			startActivityWithAnimation_FromBottomEnter(new Intent(this,
					LoginActivity.class));
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the clip finishes, the play icon and static wave frames return.
		iv_play_icon.setBackgroundResource(R.drawable.voice_playing);
		stopRecordAnimation();
	}

	private void startRecordingTimer() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Ticks once a second after a one-second delay; the count stops at 60 and each
				// tick at 60 asks the handler to stop recording.
				if (recordSeconds < 60) {
					recordSeconds++;
					recordHandler.sendEmptyMessage(1);
				}
				if (recordSeconds >= 60) {
					recordHandler.sendEmptyMessage(2);
				}
			}
		};
		recordTimer = new Timer();
		recordTimer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * First step of sending voice: fetches the upload token. On success the upload starts, and the
	 * voice send button stays unclickable until the upload or the comment post ends.
	 */
	private ExecuteListener uploadTokenListener = new ExecuteListener() {

		@Override
		public void onPrepare(Message message) {
			tv_send.setClickable(false);
		}

		@Override
		public void onSuccess(Message message) {
			UpLoadToken baseResponse = (UpLoadToken) message.obj;
			voiceToken = baseResponse.getVoiceToken();
			uploadVoiceComment();
		}

		@Override
		public void onFailure(Message message) {
			ToastUtil.showToast(VideoDetailActivity.this,
					getString(R.string.release_failed));
			tv_send.setClickable(true);
		}

		@Override
		public void onComplete(Message message) {
		}

		@Override
		public Message onExecuteInBackground(Message fail, Message success,
				Message request) {
			try {
				BaseResponse<UpLoadToken> baseResponse = taskCommand.getQiniuUpToken();
				if (ResponseStateUtil
						.checkResponse(baseResponse, responseHandler)) {
					success.obj = baseResponse.getReturnObj();
					return success;
				}
			} catch (Exception e) {
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
				closeSubmittingDialog();
			}
			return fail;
		}
	};

	private AnimationDrawable getLeftAnimation() {
		// Returns the view's drawable only when it is an AnimationDrawable; the static frames set
		// by stopRecordAnimation give null.
		Drawable drawable = iv_left.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable)
			return (AnimationDrawable) drawable;
		else
			return null;
	}

	private AnimationDrawable getRightAnimation() {
		Drawable drawable = iv_right.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable)
			return (AnimationDrawable) drawable;
		else
			return null;
	}

	private void startRecordAnimation() {
		AnimationDrawable leftAnimation, rightAnimation;
		leftAnimation = getLeftAnimation();
		rightAnimation = getRightAnimation();
		// When the static frame is showing, the animation drawable is set and started; an existing
		// animation is restarted only if it is stopped.
		if (leftAnimation == null) {
			iv_left.setImageResource(R.drawable.voice_left_anim);
			leftAnimation = getLeftAnimation();
			leftAnimation.start();
		} else if (!leftAnimation.isRunning())
			leftAnimation.start();
		if (rightAnimation == null) {
			iv_right.setImageResource(R.drawable.voice_right_anim);
			rightAnimation = getRightAnimation();
			rightAnimation.start();
		} else if (!rightAnimation.isRunning())
			rightAnimation.start();
	}

	private void stopRecordAnimation() {
		AnimationDrawable leftAnimation, rightAnimation;
		leftAnimation = getLeftAnimation();
		rightAnimation = getRightAnimation();
		// Running animations are stopped and the first static frames put back, which also makes
		// the getters return null until the next start.
		if (leftAnimation != null && leftAnimation.isRunning())
			leftAnimation.stop();
		if (rightAnimation != null && rightAnimation.isRunning())
			rightAnimation.stop();

		iv_left.setImageResource(R.drawable.left_1);
		iv_right.setImageResource(R.drawable.right_1);
	}

	private void uploadVoiceComment() {
		if (voicePath != null && voiceToken != null) {
			// The upload manager is built once, for the zone that TaskCommand supplies.
			if (uploadManager == null) {
				Configuration.Builder config = new Configuration.Builder().zone(TaskCommand.getUploadZone());
				uploadManager = new UploadManager(config.build());
			}
			File file = new File(voicePath);
			UploadOptions options = new UploadOptions(null, null, false, null,
					null);
			// Uploads the recorded file with no key; a successful response's "key" field becomes
			// voiceKey, and the comment post then starts.
			uploadManager.put(file, null, voiceToken, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							if (info.isOK()) {
								try {
									voiceKey = response.getString("key");
									startAsyncTask(sendCommentListener, null);
								} catch (JSONException e) {
									// On a bad response or failed upload the voice send button is
									// re-enabled so the user can retry.
									tv_send.setClickable(true);
									ToastUtil
											.showToast(
													VideoDetailActivity.this,
													getString(R.string.qiniu_upload_file_response_parse_error));
									LogUtil.log("QiniuLab", e.getMessage());
								}
							} else {
								tv_send.setClickable(true);
								ToastUtil.showToast(VideoDetailActivity.this,
										getString(R.string.comment_failed));
								Log.e("QiniuLab", info.toString());
							}
						}
					}, options);

		} else {
			ToastUtil
					.showToast(this, getString(R.string.release_failed));
			tv_send.setClickable(true);
		}
	}

	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// While the comment box is the active input target, back closes the keyboard and panel
		// instead of leaving the screen.
		if (imm.isActive(etComment)) {
			KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
			ivFace.setImageResource(R.drawable.comment_face);
		} else {
			super.onBackPressed();
		}
	}
}
