/*
 * Shows one user's profile header above a paged list of that user's videos, and plays at most one
 * video inline at a time. Network work goes through startAsyncTask with ExecuteListener objects
 * for loading, deleting, reporting, following and liking. Each carries a page number or row index
 * in Message.arg1 from the background step to onSuccess or onFailure. A single
 * VideoPlayTextureView is moved between rows: playingPosition and lastPlayingPosition record which
 * list row holds it, and stopVideo detaches it and sets both to -1. Delayed autoplay is posted
 * through playHandler and acts only while the resumed flag is true.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.BabyVideoListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.Constant;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.ArticleListItem;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MineData;
import com.garlero.baby.widget.PersonalMoreDialog;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.MediaState;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.garlero.baby.widget.video.VideoShowState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshVideoListView;
import com.hl.ui.widget.VideoListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Also receives the adapter's row callbacks (onZanClick, onCommentClick, onMoreClick,
 * onDetailClick) and VideoListView's scroll callbacks, which ask it to play a row or to pause when
 * the video leaves view.
 */
public class UserCenterActivity extends ShareBaseActivity implements BabyVideoListAdapter.PersonalVideoItemClickListener, VideoListView.PlayIngListener {
    /**
     * Request codes matched in onActivityResult; they only need to differ from one another.
     */
    private final int editDataRequestCode = 2;
    private final int videoDetailRequestCode = 6;
    private final int draftBoxRequestCode = 7;
    @InjectView(R.id.lv_baby_Video)
    PullToRefreshVideoListView babyVideoListView;
    /**
     * Reused message whose arg1 is the row last picked in onCommentClick. The delete and report
     * dialogs pass this same object to startAsyncTask, so they act on whichever row was picked
     * most recently.
     */
    private Message actionMessage;
    /**
     * Time in ms of the last accepted like request; onZanClicked rejects clicks that come within
     * Constant.TIMEOUT_MS of it.
     */
    private long lastZanTime;
    private TextView zanCountText;
    private VideoDraftHelper draftHelper;
    private AlertDialog reportDialog;
    private AlertDialog deleteDialog;
    /**
     * Row opened by onDetailClick; onActivityResult removes or updates this index when the detail
     * screen returns.
     */
    private int clickedPosition;
    /**
     * Latest profile from the server, stored by loadListener.onSuccess and edited in place by
     * onActivityResult and attentionListener.
     */
    private MineData mineData;
    private ArticleListItem selectedItem;
    private PersonalMoreDialog moreDialog;
    /**
     * Icon URL from the last loadBlurBackground call, so the blurred background is reloaded only
     * when the URL changes; "" stands for no icon.
     */
    private String lastIconUrl = "";

    private ImageView zanIcon;
    private ImageView backgroundImage;
    private ImageView backButton;
    private ImageView settingsButton;
    private ImageView editButton;
    private ImageView userHeadImage;
    private ImageView attentionButton;

    private TextView nameText;
    private TextView fansNumText;
    private TextView attentionNumText;
    private TextView draftLineText;
    private TextView draftBoxText;
    private TextView babyNameText;
    private TextView babyAgeText;

    private List<ArticleListItem> articleItems = null;
    private BabyVideoListAdapter videoAdapter;

    /**
     * Profile owner's id from the "oUserId" extra; comparing it with the logged-in id chooses the
     * self or the other-user layout.
     */
    private String viewedUserId;
    private View headerView;
    /**
     * List position, header included, of the row that holds the video view, or -1 when none does.
     * lastPlayingPosition is the position from the previous play request; onMoreClick compares the
     * two to decide whether to stop the current playback first.
     */
    private int playingPosition = -1;
    private int lastPlayingPosition = -1;
    private VideoListView listView;
    private VideoPlayTextureView videoView;
    private Controller videoController;
    /**
     * True between onResume and onPause; playHandler drops autoplay messages while it is false.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the views, wires the listeners, then loads the current pageNumber if a network is
        // available, otherwise shows the error view.
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        if (NetworkUtil.isNetworkAvailable(this)) {
            Message message = Message.obtain();
            message.arg1 = pageNumber;
            startAsyncTask(loadListener, message);
        } else {
            showErrorView();
        }
    }

    private void initViews() {
        // One shared video view for the whole list, filling and centred in whichever row
        // FrameLayout playVideoAt later adds it to.
        videoView = new VideoPlayTextureView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoController = new Controller(this);
        actionMessage = Message.obtain();
        viewedUserId = getIntent().getStringExtra("oUserId");
        articleItems = new ArrayList<>();
        videoAdapter = new BabyVideoListAdapter(this, articleItems);
        videoAdapter.setClickListener(this);
        listView = (VideoListView) babyVideoListView.getRefreshableView();
        headerView = getLayoutInflater().inflate(R.layout.fragment_mine, null);
        backgroundImage = (ImageView) headerView.findViewById(R.id.iv_background);
        backButton = (ImageView) headerView.findViewById(R.id.ivBack);
        settingsButton = (ImageView) headerView.findViewById(R.id.ivSet);
        editButton = (ImageView) headerView.findViewById(R.id.ivBianJi);
        userHeadImage = (ImageView) headerView.findViewById(R.id.iv_user_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_my_name);
        babyNameText = (TextView) headerView.findViewById(R.id.tv_baby_name);
        babyAgeText = (TextView) headerView.findViewById(R.id.tv_baby_age);
        attentionButton = (ImageView) headerView.findViewById(R.id.iv_attention);
        fansNumText = (TextView) headerView.findViewById(R.id.tv_fans_num);
        attentionNumText = (TextView) headerView.findViewById(R.id.tv_attention_num);
        draftLineText = (TextView) headerView.findViewById(R.id.tv_draft_line);
        draftBoxText = (TextView) headerView.findViewById(R.id.tv_draft_box);

        babyVideoListView.setOnScrollListener(listView);
        // The profile header is a list header, so it takes list position 0 and a row's list
        // position is its articleItems index plus one; playback code subtracts 1 for this.
        listView.addHeaderView(headerView);
        listView.setAdapter(videoAdapter);
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent_default)));
        listView.setPlayIngListener(this);
        listView.setViewSize(Utils.getScreenHeight(), Utils.getScreenWidth());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        headerView.setOnClickListener(this);
        draftHelper = new VideoDraftHelper(this);
    }

    /**
     * Pull-down refresh always asks for page 1; scroll-to-end loading asks for the current
     * pageNumber, which onSuccess advanced after the last page that reported more data. Loading by
     * dragging up is turned off.
     */
    private void initListeners() {
        videoView.setMediaStateListener(mediaStateListener);
        babyVideoListView.setScrollLoadEnabled(true);
        babyVideoListView.setPullLoadEnabled(false);
        babyVideoListView.setPullRefreshEnabled(true);
        babyVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VideoListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // Without a network the pull-down indicator is ended at once and no load starts.
                if (!NetworkUtil.isNetworkAvailable(UserCenterActivity.this)) {
                    babyVideoListView.onPullDownRefreshComplete(false);
                } else {
                    Message message = Message.obtain();
                    // Reset before loading so updateArticleList sees page 1 and clears the old
                    // rows before adding the new ones.
                    pageNumber = 1;
                    message.arg1 = pageNumber;
                    startAsyncTask(loadListener, message);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(UserCenterActivity.this)) {
                    babyVideoListView.onPullUpRefreshComplete();
                } else {
                    Message msg = Message.obtain();
                    msg.arg1 = pageNumber;
                    startAsyncTask(loadListener, msg);
                }
            }
        });
        attentionButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        layout_error_view.setOnClickListener(this);
        draftBoxText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the switch then covers the header buttons, the draft box
        // and the error view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_error_view:
                // Error-view tap: open login when no user id is stored, otherwise reload with arg1
                // 1 when online, or keep the error view when offline.
                if (PrefManager.getInstance().getUserId() == null) {
                    startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
                } else if (NetworkUtil.isNetworkAvailable(this)) {
                    Message message = Message.obtain();
                    message.arg1 = 1;
                    startAsyncTask(loadListener, message);
                } else {
                    showErrorView();
                }
                break;
            case R.id.iv_attention:
                if (PrefManager.getInstance().isLoggedIn()) {
                    // Follows only when the profile says isFans is "0"; a tap on an
                    // already-followed user does nothing. Users who are not logged in are sent to
                    // login instead.
                    if ("0".equals(mineData.getIsFans())) {
                        startAsyncTask(attentionListener, null);
                    }
                } else {
                    startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
                }
                break;
            // The draft box answers with result code 102 when the draft count should be refreshed.
            case R.id.tv_draft_box:
                startActivityForResultWithAnimation_FromRightEnter(new Intent(this, DraftBoxActivity.class),
                        draftBoxRequestCode);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSet:
                goToWithNoData(SetActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        // Leaving the screen stops playback, detaches the video view from its row and clears both
        // playing positions.
        super.onPause();
        resumed = false;
        stopVideo();
    }

    /**
     * Loads one page of the profile and its videos. arg1 holds the requested page number through
     * every callback, and 1 marks a first-page load.
     */
    private ExecuteListener loadListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message message) {
            // When the base-class hasMoreData flag is set it is cleared and the full loading view
            // is shown. Otherwise a page-1 load drops pending autoplay messages and stops the
            // current video before the rows are replaced.
            if (hasMoreData) {
                hasMoreData = false;
                showLoadingView();
            } else if (message.arg1 == 1) {
                playHandler.removeCallbacksAndMessages(null);
                stopVideo();
            }
        }

        @Override
        public void onSuccess(Message message) {
            // The task can finish after the screen has begun closing; no UI is touched then.
            if (isFinishing())
                return;
            hidnErrorView();
            babyVideoListView.setVisibility(View.VISIBLE);
            mineData = (MineData) message.obj;
            // The self layout needs a non-empty viewedUserId equal to the logged-in id; an empty
            // id always gets the other-user layout.
            if (!TextUtils.isEmpty(viewedUserId) && viewedUserId.equals(PrefManager.getInstance().getUserId())) {
                showSelfUserLayout();
            } else {
                showOtherUserLayout();
            }
            // Header details are bound only for page 1; updateArticleList still refreshes the two
            // counts for every page.
            if (message.arg1 == 1)
                bindUserInfo(mineData);
            updateArticleList(mineData);
            // isEnd from the server decides whether pageNumber advances. For example, page 1 with
            // isEnd false leaves pageNumber 2 for the next scroll load; with isEnd true it stays 1
            // and setHasMoreData(false) is passed to the list.
            boolean hasMore = !mineData.getArticleList().isEnd();
            if (hasMore) {
                pageNumber++;
            }
            babyVideoListView.setHasMoreData(hasMore);
            setListEmptyView(articleItems, listView, babyVideoListView, getString(R.string.have_not_shoot_video));
        }

        @Override
        public void onFailure(Message message) {
            // A failed first page replaces the screen with the error view; a failed later page
            // only ends the load-more indicator and keeps the rows already shown.
            if (message.arg1 == 1) {
                showErrorView();
                babyVideoListView.onPullDownRefreshComplete(true);
            } else {
                babyVideoListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message message) {
            // Runs after either result, so the loading view is hidden on success and on failure
            // alike.
            hidnLoadingView();
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message preparedMsg) {
            successMsg.arg1 = preparedMsg.arg1;
            failureMsg.arg1 = preparedMsg.arg1;
            try {
                // Arguments are the profile owner, the logged-in user, the page and the base-class
                // pageSize.
                BaseResponse<MineData> response = taskCommand.loadUserCenter(viewedUserId, prefManager.getUserId(),
                        preparedMsg.arg1, pageSize);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failureMsg;
        }
    };

    /**
     * Fills the header from a freshly loaded or edited profile. The fans and follow lists become
     * tappable when their count is above zero or the profile is the viewer's own, and the edit
     * entry points are wired only on the viewer's own profile.
     */
    private void bindUserInfo(final MineData data) {
        // The avatar is cropped to a circle, with the default head drawable shown while it loads.
        Glide.with(this).load(data.getIconUrl()).placeholder(R.drawable.user_head_default)
                .transform(new GlideCircleTransform(this)).into(userHeadImage);
        loadBlurBackground(data);
        nameText.setText(data.getNickname());
        // isFans "0" shows the follow icon; any other value, null included, shows the followed
        // icon.
        if ("0".equals(data.getIsFans())) {
            attentionButton.setImageResource(R.drawable.person_attention);
        } else {
            attentionButton.setImageResource(R.drawable.person_attentioned);
        }
        fansNumText.setText(getString(R.string.funs) + data.getMyFansNum());
        attentionNumText.setText(getString(R.string.attention) + data.getMyFollowNum());
        // The draft count comes from the local VideoDraftHelper database, not from the server.
        draftBoxText.setText(getString(R.string.draft_box) + draftHelper.countDrafts());
        babyNameText.setText(data.getChildName());
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        // A ParseException is only printed, so date stays null when it reaches
        // DateFormat.formatDate.
        try {
            date = simpleDate.parse(data.getBirthday());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        babyAgeText.setText(DateFormat.formatDate(date));
        // The counts arrive as strings and are read with Integer.valueOf. The fans screen gets
        // viewedUserId under "beUserId"; the follow list below uses the same rule and extra.
        if (Integer.valueOf(data.getMyFansNum()) > 0
                || data.getBepUserId().equals(prefManager.getUserId())) {
            fansNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserCenterActivity.this, FansActivity.class);
                    intent.putExtra("beUserId", viewedUserId);
                    startActivityWithAnimation_FromRightEnter(intent);
                }
            });
        }
        if (Integer.valueOf(data.getMyFollowNum()) > 0
                || data.getBepUserId().equals(prefManager.getUserId())) {
            attentionNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserCenterActivity.this, AttentionActivity.class);
                    intent.putExtra("beUserId", viewedUserId);
                    startActivityWithAnimation_FromRightEnter(intent);
                }
            });
        }
        // The edit screen receives the current profile values as extras, and its answer comes back
        // to onActivityResult under editDataRequestCode.
        if (!TextUtils.isEmpty(viewedUserId) && viewedUserId.equals(PrefManager.getInstance().getUserId())) {
            View.OnClickListener editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserCenterActivity.this, EditDataActivity.class);
                    intent.putExtra("nickname", data.getNickname());
                    intent.putExtra("headiconUrl", data.getIconUrl());
                    intent.putExtra("bepChildId", data.getBepChildId());
                    intent.putExtra("childNickName", data.getChildName());
                    intent.putExtra("childBirthday", data.getBirthday());
                    intent.putExtra("childSex", data.getChildSex());
                    intent.putExtra("relation", data.getRelationshipName());
                    intent.putExtra("userGender", data.getUserSex());
                    startActivityForResultWithAnimation_FromRightEnter(intent, editDataRequestCode);
                }
            };
            userHeadImage.setOnClickListener(editListener);
            editButton.setOnClickListener(editListener);
        }
    }

    /**
     * Applies one loaded page: refreshes the two counts, then replaces the rows when pageNumber is
     * 1 or appends them otherwise, and ends the matching refresh indicator. onSuccess calls this
     * before it increments pageNumber, so pageNumber here still names the page that was just
     * loaded.
     */
    private void updateArticleList(MineData data) {
        fansNumText.setText(getString(R.string.funs) + data.getMyFansNum());
        attentionNumText.setText(getString(R.string.attention) + data.getMyFollowNum());
        List<ArticleListItem> items = data.getArticleList().getList();
        if (pageNumber == 1) {
            articleItems.clear();
            babyVideoListView.onPullDownRefreshComplete(true);
        } else {
            babyVideoListView.onPullUpRefreshComplete();
        }
        // A page with a null list adds no rows but still ends the indicator and notifies the
        // adapter.
        if (items != null) {
            articleItems.addAll(items);
        }
        videoAdapter.notifyDataSetChanged();
        // Autoplay is scheduled only for a non-empty first page, 2500 ms later. obj stays null, so
        // the handler takes the first row under the header; arg1 is 1 if NetworkUtil.canAutoPlay.
        if (pageNumber == 1 && !articleItems.isEmpty()) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = !NetworkUtil.canAutoPlay(this) ? 0 : 1;
            playHandler.sendMessageDelayed(message, 2500);
        }
    }

    /**
     * Deletes the row at arg1, taken from actionMessage, on the server and then from the list.
     * Playback stops first; removing a row shifts the later rows' positions, and stopVideo also
     * sets playingPosition back to -1.
     */
    private ExecuteListener deleteListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message preparedMsg) {
            stopVideo();
        }

        @Override
        public void onSuccess(Message successMsg) {
            ToastUtil.showToast(UserCenterActivity.this, getString(R.string.delete_success));
            // arg1 is an int, so this is List.remove(int) and removes by index; arg1 3 removes
            // articleItems[3], the same index the server call used.
            articleItems.remove(successMsg.arg1);
            videoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message failureMsg) {
            hidnLoadingView();
            ToastUtil.showToast(UserCenterActivity.this, getString(R.string.delete_failed));
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message preparedMsg) {
            successMsg.arg1 = preparedMsg.arg1;
            try {
                // The article id is read from articleItems in the background step, so the index
                // must still point at the confirmed row when this runs.
                BaseResponse response = taskCommand.deleteArticle(articleItems.get(preparedMsg.arg1)
                        .getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, responseHandler))
                    return successMsg;
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failureMsg;
        }
    };
    /**
     * Reports the row at arg1. Success logs a "video_report" analytics event and shows a toast;
     * the list itself is left unchanged.
     */
    private ExecuteListener reportListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public void onSuccess(Message successMsg) {
            MobclickAgent.onEvent(UserCenterActivity.this, "video_report");
            ToastUtil.showToast(UserCenterActivity.this, getString(R.string.report_success));
        }

        @Override
        public void onFailure(Message failureMsg) {
            ToastUtil.showToast(UserCenterActivity.this, getString(R.string.report_failed));
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message preparedMsg) {
            successMsg.arg1 = preparedMsg.arg1;
            try {
                BaseResponse response = taskCommand.reportArticle(articleItems.get(preparedMsg.arg1)
                        .getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, responseHandler))
                    return successMsg;
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failureMsg;
        }
    };
    /**
     * Follows viewedUserId. The response goes into failureMsg.obj before the check so onFailure
     * can show the server's message; when followUser throws, obj stays unset and no toast appears.
     */
    private ExecuteListener attentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public void onSuccess(Message successMsg) {
            // Updated locally without reloading: isFans becomes "1" and the shown fans count is
            // the stored count plus one, so a stored "7" is displayed as 8.
            mineData.setIsFans("1");
            int fansNum = Integer.valueOf(mineData.getMyFansNum()) + 1;
            fansNumText.setText(getString(R.string.funs) + String.valueOf(fansNum));
            attentionButton.setImageResource(R.drawable.person_attentioned);
        }

        @Override
        public void onFailure(Message failureMsg) {
            BaseResponse response = (BaseResponse) failureMsg.obj;
            if (response != null) {
                ToastUtil.showToast(UserCenterActivity.this, response.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message preparedMsg) {
            try {
                BaseResponse response = taskCommand.followUser(viewedUserId);
                failureMsg.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return successMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failureMsg;
        }
    };

    /**
     * Builds the more dialog once, with a flag saying whether this is the viewer's own profile,
     * and then shows it. The callbacks read selectedItem and mineData when tapped, so they follow
     * the latest onCommentClick.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            // The flag is fixed when the dialog is first built, because later calls reuse the
            // cached instance.
            moreDialog = new PersonalMoreDialog(this, Boolean.valueOf(!TextUtils.isEmpty(viewedUserId) && viewedUserId.equals(PrefManager.getInstance()
                    .getUserId())));
            moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
                @Override
                public void onWxFriend() {
                    if (selectedItem != null) {

                        // WeChat friend share: the title is the nickname followed by the share
                        // text, and an empty description falls back to that title.
                        String title = mineData.getNickname()
                                + UserCenterActivity.this.getString(R.string.video_share_content);
                        String content = selectedItem.getContent();
                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                        if (TextUtils.isEmpty(content)) {
                            content = title;
                        }
                        share2(platform, title, content, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(),
                                selectedItem.getBepArticleId());
                    } else {
                        ToastUtil.showToast(UserCenterActivity.this, getString(R.string.video_share_failed));
                    }
                }

                @Override
                public void onWxGroup() {
                    if (selectedItem != null) {
                        String title = mineData.getNickname()
                                + UserCenterActivity.this.getString(R.string.video_share_content);
                        // Moments share uses title plus any description as both title and text.
                        String circleText = TextUtils.isEmpty(selectedItem.getContent()) ? title : title + selectedItem.getContent();
                        share2(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText, selectedItem.getWeixinUrl(),
                                selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                    } else {
                        ToastUtil.showToast(UserCenterActivity.this, getString(R.string.video_share_failed));
                    }
                }

                @Override
                public void onReport() {
                    showReportDialog();
                }

                @Override
                public void onDelete() {
                    showDeleteDialog();
                }
            });
        }
        moreDialog.show();
    }

    /**
     * Skips the blurred reload when the icon URL is empty or matches lastIconUrl, so rebinding
     * after an edit with the same avatar does not load it again. An empty URL resets lastIconUrl
     * to "" so the next non-empty URL does load.
     */
    private void loadBlurBackground(MineData data) {
        if (!TextUtils.isEmpty(data.getIconUrl()) && !lastIconUrl.equals(data.getIconUrl())) {
            Glide.with(this).load(data.getIconUrl()).bitmapTransform(new Transformation[]{new BlurTransformation(this, 12, 2)})
                    .into(backgroundImage);
        }
        lastIconUrl = TextUtils.isEmpty(data.getIconUrl()) ? "" : data.getIconUrl();
    }

    private void showOtherUserLayout() {
        // Another user's profile: settings and edit are INVISIBLE and still take their space, the
        // draft-box views are GONE, and the follow button is shown.
        settingsButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        attentionButton.setVisibility(View.VISIBLE);
        draftBoxText.setVisibility(View.GONE);
        draftLineText.setVisibility(View.GONE);
    }

    /**
     * 用户本人
     */
    private void showSelfUserLayout() {
        // The reverse of showOtherUserLayout, except that the back button stays visible in both
        // layouts.
        settingsButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        attentionButton.setVisibility(View.INVISIBLE);
        draftBoxText.setVisibility(View.VISIBLE);
        draftLineText.setVisibility(View.VISIBLE);
    }

    /**
     * Merges returned results without reloading the screen. Edited profile fields are copied into
     * mineData and rebound; from the detail screen, result 2 removes clickedPosition and result
     * 101 copies its like and comment state; result 102 from the draft box refreshes the draft
     * count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editDataRequestCode) {
            if (data != null) {
                // Only the fields the edit screen returns are replaced; child sex and the ids keep
                // their loaded values.
                mineData.setIconUrl(data.getStringExtra("babyIcon"));
                mineData.setNickname(data.getStringExtra("nickName"));
                mineData.setUserSex(data.getStringExtra("gender"));
                mineData.setBirthday(data.getStringExtra("childBirthday"));
                mineData.setChildName(data.getStringExtra("childNickName"));
                mineData.setRelationshipName(data.getStringExtra("relation"));
                bindUserInfo(mineData);
            }
        } else if (requestCode == videoDetailRequestCode && resultCode == 2) {
            articleItems.remove(clickedPosition);
            videoAdapter.notifyDataSetChanged();
        } else if (requestCode == videoDetailRequestCode && resultCode == 101) {
            if (data != null) {
                // Missing count extras default to 0, while isZan is copied as given and is null
                // when absent.
                int tempZanNum = data.getIntExtra("zanNum", 0);
                int tempCommentNum = data.getIntExtra("commentNum", 0);
                String isZan = data.getStringExtra("isZan");
                articleItems.get(clickedPosition).setCommentNum(String.valueOf(tempCommentNum));
                articleItems.get(clickedPosition).setThumbNum(tempZanNum);
                articleItems.get(clickedPosition).setIsThumb(isZan);
                videoAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == draftBoxRequestCode && resultCode == 102) {
            // Only the draft-box label and count are refreshed here; the profile is left as it is.
            draftBoxText.setText("草稿箱" + draftHelper.countDrafts());
        }
    }

    /**
     * Built once and reused. Confirm starts deleteListener with the shared actionMessage, so it
     * deletes whichever row onCommentClick stored last.
     */
    protected void showDeleteDialog() {
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_delete));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startAsyncTask(deleteListener, actionMessage);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog = builder.create();
        }
        // The isShowing check keeps a second tap from showing the same dialog twice.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Same build-once pattern as showDeleteDialog; confirm dismisses the dialog and starts
     * reportListener with actionMessage.
     */
    protected void showReportDialog() {
        if (reportDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_report));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startAsyncTask(reportListener, actionMessage);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            reportDialog = builder.create();
        }
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * Base-class hooks supply the layout resource, the title text, and hide the action bar.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.user_center_title);
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Teardown: cancel the async work, drop pending autoplay so handleMessage no longer
        // touches the list, release the player, cancel the cached dialogs, and drop the stored row
        // views.
        super.onDestroy();
        stopAsyncTask();
        playHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (reportDialog != null) {
            reportDialog.cancel();
            reportDialog = null;
        }
        if (moreDialog != null) {
            moreDialog.cancel();
            moreDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        zanIcon = null;
        zanCountText = null;
        draftHelper = null;
        System.gc();
    }

    @Override
    public void onZanClick(int position, ImageView zanImage, TextView zanCount) {
        onZanClicked(position, zanImage, zanCount);
    }

    @Override
    public void onCommentClick(ArticleListItem item, int clickpositon) {
        actionMessage.arg1 = clickpositon;
        selectedItem = item;
        showMoreDialog();
    }

    @Override
    public void onMoreClick(ArticleListItem item, View headerView) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            playHandler.removeCallbacksAndMessages(null);
            playingPosition = listView.getPositionForView(headerView);
            // Switching rows stops the current playback unless the player is already RESET; for
            // example, a video playing at 2 and a tap at 4 stop it before playVideoAt(4).
            if (videoView.getCurrentMediaState() != MediaState.RESET && playingPosition != lastPlayingPosition) {
                videoView.stopPlayback();
            }
            ViewGroup container = (ViewGroup) videoView.getParent();
            if (container == null) {
                // getChildAt takes an index among the visible children, so the list position is
                // offset by getFirstVisiblePosition; position 5 with first visible 3 is child 2.
                playVideoAt(playingPosition, listView.getChildAt(playingPosition - listView.getFirstVisiblePosition()));
            } else {
                // Climbs from the video's FrameLayout through its parents to find which list row
                // holds it now, then compares that row's position with the tapped one.
                View itemView = (View) container.getParent();
                if (itemView != null) {
                    int position = listView.getPositionForView((View) itemView.getParent());
                    if (position == playingPosition) {
                        videoView.togglePlayPause();
                    } else {
                        playVideoAt(playingPosition,
                                listView.getChildAt(playingPosition - listView.getFirstVisiblePosition()));
                    }
                }
            }
            // Remembered so the next tap on the same row does not stop the playback first.
            lastPlayingPosition = playingPosition;
        }
    }

    @Override
    public void onDetailClick(int position) {
        // Remembered for onActivityResult, which updates or removes this index when the detail
        // screen returns.
        clickedPosition = position;
        ArticleListItem item = articleItems.get(position);
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("bepArticleId", item.getBepArticleId());
        startActivityForResultWithAnimation_FromRightEnter(intent, videoDetailRequestCode);
    }

    /**
     * Logged-in users only; others are sent to login. A click less than Constant.TIMEOUT_MS after
     * the last accepted one shows a rest prompt, and only accepted clicks reset the timer. With a
     * timeout of T, clicks at 0, T/2 and T send two requests: the second is rejected, and the
     * third passes because the check is strictly less-than.
     */
    private void onZanClicked(int position, ImageView zanImage, TextView zanCount) {
        if (prefManager.isLoggedIn()) {
            if (System.currentTimeMillis() - lastZanTime < Constant.TIMEOUT_MS) {
                ToastUtil.showToast(this, getString(R.string.rest_prompt));
            } else {
                lastZanTime = System.currentTimeMillis();
                // The clicked row's views, updated by zanListener on success; a later accepted
                // click replaces them.
                zanIcon = zanImage;
                zanCountText = zanCount;
                Message message = Message.obtain();
                message.arg1 = position;
                startAsyncTask(zanListener, message);
            }
        } else {
            startActivityWithAnimation_FromBottomEnter(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Toggles the like on the server, then flips the row locally: "1" becomes "0" and the count
     * drops but not below 0; any other value becomes "1" and the count rises. For example, isThumb
     * "1" with count 0 stays at 0.
     */
    private ExecuteListener zanListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message preparedMsg) {
        }

        @Override
        public void onSuccess(Message successMsg) {
            // zanIcon and zanCountText are the views from the last accepted click, not necessarily
            // from this request's row.
            ArticleListItem tempItem = articleItems.get(successMsg.arg1);
            if ("1".equals(tempItem.getIsThumb())) {
                ToastUtil.showToast(UserCenterActivity.this, getString(R.string.already_cancel_zan));
                zanIcon.setImageResource(R.drawable.video_detail_unzan);
                tempItem.setIsThumb("0");
                int zan = tempItem.getThumbNum() - 1;
                tempItem.setThumbNum(zan < 0 ? 0 : zan);
            } else {
                ToastUtil.showToast(UserCenterActivity.this, getString(R.string.zan_success));
                zanIcon.setImageResource(R.drawable.video_detail_zan);
                tempItem.setIsThumb("1");
                tempItem.setThumbNum(tempItem.getThumbNum() + 1);
            }
            zanCountText.setText(String.valueOf(tempItem.getThumbNum()));
        }

        @Override
        public void onFailure(Message failureMsg) {
            BaseResponse response = (BaseResponse) failureMsg.obj;
            if (response != null) {
                ToastUtil.showToast(UserCenterActivity.this, response.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failureMsg, Message successMsg, Message preparedMsg) {
            try {
                // The row's current isThumb is sent along with the id, so the server receives the
                // state from before the toggle.
                BaseResponse response = taskCommand.articleThumb(articleItems.get(preparedMsg.arg1).getBepArticleId(),
                        articleItems.get(preparedMsg.arg1).getIsThumb());
                failureMsg.obj = response;
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMsg.arg1 = preparedMsg.arg1;
                    return successMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failureMsg;
        }
    };

    /**
     * Maps player events onto the overlay of the row that holds the video: cover, play icon and
     * buffering spinner.
     */
    private VideoPlayTextureView.MediaStateListener mediaStateListener = new VideoPlayTextureView.MediaStateListener() {
        @Override
        public void onPlayerCompletion(MediaPlayer mp) {
            showVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onPlayerPrepared(MediaPlayer mp) {
            // Once prepared, playback starts through togglePlayPause unless the player already
            // reports PAUSE.
            if (videoView.getCurrentMediaState() != MediaState.PAUSE) {
                videoView.togglePlayPause();
            }
        }

        @Override
        public void onPlayerPause() {
            showVideoState(VideoShowState.VIDEO_PAUSE);
        }

        @Override
        public void onPlayerResume() {
            // Only a resume from PAUSE or COMPLETE hides the overlay here; other states wait for
            // the buffering or rendering info events.
            if (videoView.getCurrentMediaState() == MediaState.PAUSE
                    || videoView.getCurrentMediaState() == MediaState.COMPLETE) {
                LogUtil.debug("onPlayListener", "onPlayListener");
                showVideoState(VideoShowState.VIDEO_PLAYING);
            }
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what) {
            showVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onFullScreenClick() {
            MobclickAgent.onEvent(UserCenterActivity.this, "video_quanping");
            Intent intent = new Intent(UserCenterActivity.this, FullScreenVideoActivity.class);
            // playingPosition counts the header, so the article index is one less.
            intent.putExtra("coverUrl", articleItems.get(playingPosition - 1).getCoverUrl());
            intent.putExtra("videoUrl", articleItems.get(playingPosition - 1).getVideoUrl());
            intent.putExtra("videoWidth", videoView.getMediaPlayer().getVideoWidth());
            intent.putExtra("videoHeight", videoView.getMediaPlayer().getVideoHeight());
            startActivityWithAnimation_FromRightEnter(intent);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start shows the spinner but leaves the cover as it is; buffering end and
            // the first rendered frame both hide the whole overlay.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showVideoState(VideoShowState.VIDEO_PLAY_LOADING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    showVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    showVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
            }
        }

        @Override
        public void onPlayerSeekComplete(MediaPlayer mp) {
        }

        // Fits the video into a box whose longer side is the adapter's cover width, keeping the
        // aspect ratio. With a cover width of 600, a 1280x720 video becomes 600x337 (600 / 1.7778,
        // truncated), a 720x1280 one becomes 337x600, and a square one 600x600. Zero sizes are
        // ignored.
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoHeight > 0 && videoWidth > 0) {

                float videoRatio = (float) videoWidth / videoHeight;
                int curVideoWidth = 0;
                int curVideoHeight = 0;
                // Size is read from the player, not from the width and height arguments.
                if (videoWidth == videoHeight) {
                    curVideoWidth = videoAdapter.getCoverWidth();
                    curVideoHeight = curVideoWidth;
                } else if (videoWidth > videoHeight) {
                    curVideoWidth = videoAdapter.getCoverWidth();
                    curVideoHeight = (int) (curVideoWidth / videoRatio);
                } else {
                    curVideoHeight = videoAdapter.getCoverWidth();
                    curVideoWidth = (int) (curVideoHeight * videoRatio);
                }
                if (videoView != null) {
                    videoView.setVideoSize(curVideoWidth, curVideoHeight);
                    videoView.requestLayout();
                }
            }
        }
    };
    /**
     * Autoplay: what 0, arg1 1 meaning NetworkUtil.canAutoPlay. A null obj picks child 1, the first row under the
     * header when the list is at the top. Ignored unless resumed.
     */
    private Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The switch has a single case; messages with any other what value are ignored.
            switch (msg.what) {
                case 0:
                    if (resumed) {
                        View view = (View) msg.obj;
                        if (view == null) {
                            view = listView.getChildAt(1);
                        }
                        playViewIfVisible(view, msg.arg1 == 1);
                    }
                    break;
            }
        }
    };

    /**
     * Plays a row only if its tag is a ViewHolder (which excludes the header), if canAutoPlay, with a
     * network, and only if it is not already the playing row.
     */
    private void playViewIfVisible(View playView, boolean isWifi) {
        if (listView == null || playView == null
                || !BabyVideoListAdapter.ViewHolder.class.isInstance(playView.getTag())) {
            return;
        }
        if (!isWifi) {
            return;
        }
        // getPositionForView returns a negative value for a view that is no longer in the list,
        // which ends the call.
        int position = listView.getPositionForView(playView);
        if (!NetworkUtil.isNetworkAvailable(this) || position < 0) {
            return;
        }
        // Autoplay on the row that is already playing does nothing. Otherwise the old video is
        // stopped unless RESET, both position fields move to the new row, and a "video_play"
        // analytics event is logged.
        if (playingPosition != position) {
            if (videoView.getCurrentMediaState() != MediaState.RESET) {
                videoView.stopPlayback();
            }
            playingPosition = position;
            lastPlayingPosition = playingPosition;
            playVideoAt(playingPosition, playView);
            MobclickAgent.onEvent(this, "video_play");
        }
    }

    /**
     * Resets the overlay before detaching, because showVideoState reaches the overlay through the
     * video view's parent and cannot find it after removeView.
     */
    protected void stopVideo() {
        showVideoState(VideoShowState.NO_VIDEO);
        videoView.stopPlayback();
        ViewParent container = videoView.getParent();
        // Both position fields go back to -1 even when the view had no parent, so the next play
        // request never matches an old row.
        if (container != null) {
            ((ViewGroup) container).removeView(videoView);
        }
        playingPosition = -1;
        lastPlayingPosition = -1;
    }

    @Override
    public void playItemView(View view) {
        // Scroll-driven autoplay happens only if NetworkUtil.canAutoPlay.
        playViewIfVisible(view, NetworkUtil.canAutoPlay(this));
    }

    @Override
    public void pauseIfOutOfView() {
        if (videoView != null) {
            ViewGroup container = (ViewGroup) videoView.getParent();
            if (container != null) {
                View itemView = (View) container.getParent();
                if (itemView == null) {
                    return;
                }
                if (!listView.isCenterVisible(itemView)) {
                    if (videoView.isPlaying()) {
                        videoView.togglePlayPause();
                    }
                    showVideoState(VideoShowState.NO_VIDEO);
                }
            }
        }
    }

    /**
     * Moves the shared video view into the target row's frameLayout_video, resets the old row's
     * overlay, attaches the controller and starts loading with the loading overlay shown.
     */
    private void playVideoAt(int position, View view) {
        FrameLayout videoContainer = (FrameLayout) view.findViewById(R.id.frameLayout_video);
        // Removing the view from the target first means the parent check below finds only a
        // different row, so NO_VIDEO is applied to the old row and not to the target.
        videoContainer.removeView(videoView);
        ViewParent container = videoView.getParent();
        if (container != null) {
            showVideoState(VideoShowState.NO_VIDEO);
            ((ViewGroup) container).removeView(videoView);
        }
        // Index 0 puts the video beneath the row's other FrameLayout children, so the cover, play
        // icon and spinner stay on top of it.
        videoContainer.addView(videoView, 0);

        videoView.setMediaController(videoController);
        showVideoState(VideoShowState.VIDEO_INIT_LOADING);
        // list positions include the header view
        String url = articleItems.get(position - 1).getVideoUrl();
        // Playback goes through the application's proxy cache server URL rather than the raw video
        // URL.
        String proxyUrl = BaseApplication.getProxyCacheServer(this).getProxyUrl(url);
        videoView.setVideoPath(proxyUrl);
    }

    /**
     * Works on whatever view contains the video view at the time, and does nothing while the video
     * has no parent.
     */
    private void showVideoState(VideoShowState state) {
        ViewParent container = videoView.getParent();
        if (container != null) {
            View view = (View) container;
            switch (state) {
                case NO_VIDEO:
                    view.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    break;
                case VIDEO_INIT_LOADING:
                    view.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    view.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                    break;
                // PLAY_LOADING leaves the cover as it is, so a cover hidden during playback stays
                // hidden while buffering.
                case VIDEO_PLAY_LOADING:
                    view.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    view.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                    break;
                case VIDEO_PLAYING:
                    view.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    view.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
                case VIDEO_PAUSE:
                    view.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
            }
        }
    }
}
