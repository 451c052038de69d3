/*
 * Shows a paged, pull-to-refresh feed of video posts in which one shared texture view is moved
 * into whichever row should play, with zan, share, report and delete actions on rows. Page loads
 * go through refreshListener, where arg1 1 means a fresh first page that clears itemList and stops
 * the player, and any other value appends the page held in page. A successful first page schedules
 * handler3 to try auto-play on the top visible row 2.5 seconds later. Scroll callbacks from
 * VideoListView, row taps and media callbacks all meet in playVideoAt, updateVideoState and
 * stopVideo, which track the active row in playingPosition and switch its cover, play icon and
 * buffer spinner. The zan, delete and report requests keep their target in fields (the tapped
 * row's views, selectedItem), so these must be set before executeTask runs.
 */
package com.garlero.baby.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.FullScreenVideoActivity;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.adapter.HomeDataListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.Constant;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.HomeItem;
import com.garlero.baby.vo.HomeListData;
import com.garlero.baby.widget.PersonalMoreDialog;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.MediaState;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.garlero.baby.widget.video.VideoShowState;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshVideoListView;
import com.hl.ui.widget.VideoListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Row clicks open the detail screen, adapter callbacks handle video, zan and more taps, and
 * VideoListView's PlayIngListener supplies scroll-driven playItemView and pauseIfOutOfView calls.
 */
public class HomeRecommendFragment extends ShareBaseFragment implements AdapterView.OnItemClickListener, HomeDataListAdapter.VideoItemClickListener, VideoListView.PlayIngListener {
    /**
     * HomeRecommendFragment$$ViewInjector.inject fills this field and its reset nulls it;
     * initPlayerAndList reads it, so injection has to happen before initViews.
     */
    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshVideoListView mPullToRefreshView;

    /**
     * The refreshable view inside mPullToRefreshView, cast to VideoListView; all position lookups
     * such as getPositionForView and getChildAt go through it.
     */
    private VideoListView videoListView;
    /**
     * Backing list handed to homeAdapter; null until the first successful page, after which
     * refreshes clear and refill this same list so the adapter keeps its reference.
     */
    private List<HomeItem> itemList = null;

    /**
     * Adapter position of the row holding the player, or -1 when none; playVideoView starts a new
     * video only when the candidate row differs from it.
     */
    private int playingPosition = -1;
    /**
     * Position of the row last started or tapped; onVideoClick compares a tapped row with it to
     * decide whether current playback must be stopped first.
     */
    private int lastPlayingPosition = -1;

    /**
     * Set by initViews, onResume and onHiddenChanged; handler3 only auto-plays while it is true,
     * so a delayed play message arriving after the fragment was hidden or paused is ignored.
     */
    private boolean isVisibleToUser = false;
    /**
     * A single player view reused for every row: it is removed from one row's frameLayout_video
     * and added to another's.
     */
    private VideoPlayTextureView videoTextureView;
    private Controller videoController;

    /**
     * Time in milliseconds of the last accepted zan request; taps within Constant.TIMEOUT_MS of it
     * are rejected.
     */
    private long lastZanTime;
    /**
     * Row opened from onItemClick; onActivityResult edits or removes the item at this index.
     */
    private int clickedPosition;
    private PersonalMoreDialog moreDialog;
    private AlertDialog deleteDialog;
    private AlertDialog reportDialog;
    /**
     * Item whose more menu was opened; both share actions, report and delete act on it.
     */
    private HomeItem selectedItem;
    /**
     * Views of the row from the most recent accepted zan tap; zanListener.onSuccess writes the new
     * icon and count into them.
     */
    private ImageView zanIcon;
    private TextView zanCountView;
    private HomeDataListAdapter homeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Marked visible before any data arrives so the first delayed auto-play message from
        // refreshListener.onSuccess is acted on.
        isVisibleToUser = true;
        // The player, list and moreDialog must exist before setListeners, which attaches listeners
        // to videoTextureView and moreDialog.
        initPlayerAndList();
        setListeners();
    }

    private void initPlayerAndList() {
        // The player fills its container and is centred; the final size is set later in
        // onVideoSizeChanged.
        videoTextureView = new VideoPlayTextureView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        videoTextureView.setLayoutParams(lp);
        videoController = new Controller(getContext());
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setPullLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(true);
        videoListView = (VideoListView) mPullToRefreshView.getRefreshableView();
        videoListView.setSelector(getResources().getDrawable(R.color.transparent_default));
        videoListView.setPlayIngListener(this);
        videoListView.setViewSize(Utils.getScreenHeight(), Utils.getScreenWidth());
        videoListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        videoListView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.app_background_default)));
        videoListView.setDividerHeight(20);
        // The VideoListView is registered as the wrapper's scroll listener; it is also the source
        // of the PlayIngListener callbacks registered above.
        mPullToRefreshView.setOnScrollListener(videoListView);
        videoListView.setOnItemClickListener(this);
        moreDialog = new PersonalMoreDialog(getContext());
    }

    private void setListeners() {
        videoTextureView.setMediaStateListener(mediaStateListener);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VideoListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // Without network the pull-down indicator is closed at once with false and no
                // request is made.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    mPullToRefreshView.onPullDownRefreshComplete(false);
                } else {
                    Message msg = new Message();
                    // arg1 1 asks refreshListener for page 1, whose onPrepare stops the player and
                    // whose onSuccess replaces the list.
                    msg.arg1 = 1;
                    executeTask(refreshListener, msg);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    mPullToRefreshView.onPullUpRefreshComplete();
                } else {
                    Message msg = new Message();
                    // page holds the next page to load; refreshListener.onSuccess advances it only
                    // while the server reports more data.
                    msg.arg1 = page;
                    executeTask(refreshListener, msg);
                }
            }
        });
        moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
            @Override
            public void onWxFriend() {
                if (selectedItem != null) {
                    MobclickAgent.onEvent(getContext(), "video_share_haoyou");
                    String shareTitle = selectedItem.getNickname() + getString(R.string.video_share_content);
                    String shareContent = selectedItem.getContent();
                    // An empty post text is replaced by the title so the share body has content.
                    shareContent = TextUtils.isEmpty(shareContent) ? shareTitle : shareContent;
                    share3(SHARE_MEDIA.WEIXIN, shareTitle, shareContent, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onWxGroup() {
                if (selectedItem != null) {
                    MobclickAgent.onEvent(getContext(), "video_share_pengyouquan");
                    String content = selectedItem.getNickname() + getString(R.string.video_share_content);
                    // For the circle share the title and body are the same string: nickname plus
                    // the share text, with the post text appended when it is not empty.
                    String circleText = TextUtils.isEmpty(selectedItem.getContent()) ? content : content + selectedItem.getContent();
                    share3(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onReport() {
                // Report and delete need a logged-in user; otherwise the login screen opens and
                // the menu action is dropped.
                if (prefManager.isLoggedIn()) {
                    showReportDialog();
                } else {
                    startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
                }
            }

            @Override
            public void onDelete() {
                if (prefManager.isLoggedIn()) {
                    showDeleteDialog();
                } else {
                    startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
                }
            }
        });

        // The error view retries page 1, but first checks the network and only shows a toast when
        // offline.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.showToast(activity, getString(R.string.check_network));
                    return;
                }
                Message msg = new Message();
                msg.arg1 = 1;
                executeTask(refreshListener, msg);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Online this fetches page 1; offline it shows the error view, whose click handler set in
        // setListeners retries.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Message msg = new Message();
            msg.arg1 = 1;
            executeTask(refreshListener, msg);
        } else {
            showErrorView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops and detaches the player at once; showing again only re-enables auto-play
        // and does not restart a video.
        if (hidden) {
            isVisibleToUser = false;
            stopVideo();
        } else {
            isVisibleToUser = true;
        }
        LogUtil.d("onHiddenChanged", "---onHiddenChanged----" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the fragment is hidden, onHiddenChanged has already stopped the player, so pause
        // and resume only change state while it is shown.
        if (!isHidden()) {
            isVisibleToUser = false;
            stopVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            isVisibleToUser = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending auto-play messages are dropped first so none runs against the views released
        // below.
        handler3.removeCallbacksAndMessages(null);
        if (videoTextureView != null) {
            videoTextureView.release();
            videoTextureView = null;
        }
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        if (moreDialog != null) {
            moreDialog.cancel();
            moreDialog = null;
        }
        if (reportDialog != null) {
            reportDialog.cancel();
            reportDialog = null;
        }
        if (itemList != null) {
            itemList.clear();
            itemList = null;
        }
        moreDialog = null;
        selectedItem = null;
        zanIcon = null;
        zanCountView = null;
    }

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_second;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.hot);
    }

    /**
     * Turns player callbacks into overlay states for the row holding videoTextureView;
     * updateVideoState does nothing while the player has no parent.
     */
    private VideoPlayTextureView.MediaStateListener mediaStateListener = new VideoPlayTextureView.MediaStateListener() {
        @Override
        public void onPlayerCompletion(MediaPlayer mp) {
            updateVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onPlayerPrepared(MediaPlayer mediaPlayer) {
            // A prepared player is started with togglePlayPause unless its state is already PAUSE.
            if (videoTextureView.getCurrentMediaState() != MediaState.PAUSE) {
                LogUtil.d("onPrepareListener", "onPrepareListener");
                videoTextureView.togglePlayPause();
            }
        }

        @Override
        public void onPlayerPause() {
            updateVideoState(VideoShowState.VIDEO_PAUSE);
        }

        @Override
        public void onPlayerResume() {
            // The overlay switches to playing here only when coming from PAUSE or COMPLETE; a
            // first start is shown instead by MEDIA_INFO_VIDEO_RENDERING_START in onPlayerInfo.
            if (videoTextureView.getCurrentMediaState() == MediaState.PAUSE || videoTextureView.getCurrentMediaState() == MediaState.COMPLETE) {
                LogUtil.d("onPlayListener", "onPlayListener");
                updateVideoState(VideoShowState.VIDEO_PLAYING);
            }
        }

        @Override
        public void onFullScreenClick() {
            MobclickAgent.onEvent(getContext(), "video_quanping");
            Intent fullIntent = new Intent(getContext(), FullScreenVideoActivity.class);
            // Needs playingPosition to index a row of itemList; the ad video URL is used when the
            // regular URL is empty, as in playVideoAt.
            HomeItem item = itemList.get(playingPosition);
            fullIntent.putExtra("coverUrl", item.getCoverUrl());
            String url = item.getVideoUrl();
            url = TextUtils.isEmpty(url) ? item.getAdVideoUrl() : url;
            fullIntent.putExtra("videoUrl", url);
            fullIntent.putExtra("videoWidth", videoTextureView.getMediaPlayer().getVideoWidth());
            fullIntent.putExtra("videoHeight", videoTextureView.getMediaPlayer().getVideoHeight());
            startActivityFromRight(fullIntent);
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what) {
            updateVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
            LogUtil.d("onInfoListener", "onInfoListener==" + what);
            // Rendering start and buffering end both show the playing state; buffering start shows
            // the spinner while leaving the cover as it is.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    updateVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateVideoState(VideoShowState.VIDEO_PLAY_LOADING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    updateVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
            }
        }

        @Override
        public void onPlayerSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            // Sizes of zero are ignored. For a 1280x720 video on a 1080-wide screen, aspectRatio
            // is about 1.78, so w = 1080 and h = 607; a 720x1280 video gives h = 1080 and w = 607;
            // a square video becomes 1080x1080.
            if (videoHeight > 0 && videoWidth > 0) {
                float aspectRatio = videoWidth / (float) videoHeight;
                int w;
                int h;
                if (videoWidth == videoHeight) {
                    w = h = Utils.getScreenWidth();
                } else if (videoWidth > videoHeight) {
                    w = Utils.getScreenWidth();
                    h = (int) (w / aspectRatio);
                } else {
                    h = Utils.getScreenWidth();
                    w = (int) (h * aspectRatio);
                }
                // The player may already be released and nulled by onDestroyView when this
                // callback arrives, so nothing is resized then.
                if (videoTextureView == null) {
                    return;
                }
                videoTextureView.setVideoSize(w, h);
                videoTextureView.requestLayout();
            }
        }
    };

    /**
     * Starts playback in childAt only when its tag is one of the adapter's video view holders,
     * isVideo is true, the network is up and its position differs from playingPosition; a repeated
     * call for the playing row does nothing.
     */
    private void playVideoView(View childAt, boolean isVideo) {
        if (childAt != null && (HomeDataListAdapter.ViewHolder.class.isInstance(childAt.getTag())
                || HomeDataListAdapter.VideoAdViewHolder.class.isInstance(childAt.getTag()))) {
            LogUtil.d("==start==", "==start==");
            if (isVideo) {
                // This is the adapter position of childAt; AdapterView returns -1 for a view not
                // in the list, which the check below rejects.
                int firstVisiblePos = videoListView.getPositionForView(childAt);
                if ((!NetworkUtil.isNetworkAvailable(getContext()))) {
                    return;
                }
                if (firstVisiblePos >= 0 && playingPosition != firstVisiblePos) {
                    // Existing playback is stopped before the player moves, unless its state is
                    // already RESET.
                    if (videoTextureView.getCurrentMediaState() != MediaState.RESET) {
                        videoTextureView.stopPlayback();
                    }
                    playingPosition = firstVisiblePos;
                    lastPlayingPosition = playingPosition;
                    playVideoAt(playingPosition, childAt);
                    MobclickAgent.onEvent(getContext(), "video_play");
                }
            }
        }
    }

    /**
     * Moves the shared player into the target row and starts loading that row's video. It is
     * removed from the target container and from any other parent it still has, so it ends up with
     * exactly one parent.
     */
    private void playVideoAt(int playingPosition, final View childtAt) {
        FrameLayout mContainer = (FrameLayout) childtAt.findViewById(R.id.frameLayout_video);
        mContainer.removeView(videoTextureView);
        final ViewParent parent = videoTextureView.getParent();
        if (parent != null) {
            // The old row's overlay is reset before detaching, because updateVideoState finds the
            // overlay views through the player's current parent.
            updateVideoState(VideoShowState.NO_VIDEO);
            ((ViewGroup) parent).removeView(videoTextureView);
        }
        // Index 0 puts the player beneath the row's cover, play icon and spinner, which
        // updateVideoState hides or shows to reveal it.
        mContainer.addView(videoTextureView, 0);
        videoTextureView.setMediaController(videoController);
        // The row shows its cover with a spinner until a render-start info event switches it to
        // playing.
        updateVideoState(VideoShowState.VIDEO_INIT_LOADING);
        HomeItem article = itemList.get(playingPosition);
        String url = article.getVideoUrl();
        url = TextUtils.isEmpty(url) ? article.getAdVideoUrl() : url;
        // The player opens the URL returned by the application's proxy cache server rather than
        // the item URL itself.
        String proxyUrl = BaseApplication.getProxyCacheServer(getContext()).getProxyUrl(url);
        videoTextureView.setVideoPath(proxyUrl);
    }

    /**
     * Sets the cover, play icon and buffer spinner of the row holding the player, found inside the
     * player's parent. Without a parent nothing changes, so callers resetting a row must do so
     * before detaching the player. VIDEO_PLAY_LOADING leaves the cover as it was.
     */
    private void updateVideoState(final VideoShowState flag) {
        final ViewParent parent = videoTextureView.getParent();
        if (parent != null) {
            View parentView = (View) parent;
            switch (flag) {
                case NO_VIDEO:
                    parentView.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    break;
                case VIDEO_INIT_LOADING:
                    parentView.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    parentView.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                    break;
                case VIDEO_PLAY_LOADING:
                    parentView.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    parentView.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                    break;
                case VIDEO_PLAYING:
                    parentView.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    parentView.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    parentView.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
                case VIDEO_PAUSE:
                    parentView.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    parentView.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Resets the overlay before stopping and detaching, since afterwards the row cannot be found;
     * both positions return to -1 so any row can start next.
     */
    protected void stopVideo() {
        updateVideoState(VideoShowState.NO_VIDEO);
        videoTextureView.stopPlayback();
        final ViewParent parent = videoTextureView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(videoTextureView);
        }
        playingPosition = -1;
        lastPlayingPosition = -1;
    }


    /**
     * Loads a page of home items; msg.arg1 is the page number, 1 meaning a full refresh.
     */
    private final ExecuteListener refreshListener = new ExecuteListener() {

        @Override
        public Message onExecuteInBackground(Message msgFailed, Message msgSuccess, Message msg) {
            Message message = msgSuccess;
            // The requested page is copied into both result messages so onFailure and onSuccess
            // can tell a refresh from a next-page load.
            msgFailed.arg1 = msg.arg1;
            msgSuccess.arg1 = msg.arg1;
            try {
                // pageSize comes from the base class; on a passing response the payload travels on
                // in msgSuccess.obj.
                BaseResponse<HomeListData> response = taskCommand.findIndexAds(msg.arg1, pageSize);
                // A response that fails the check goes to onFailure with no payload.
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    msgSuccess.obj = response.getReturnObj();
                } else {
                    message = msgFailed;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
                message = msgFailed;
            }
            return message;
        }

        @Override
        public void onComplete(Message msg) {
            hideLoading();
        }

        @Override
        public void onPrepare(Message msg) {
            // The first load shows the loading view; later page-1 loads instead cancel pending
            // auto-play and stop the player because the rows are about to be replaced. Next-page
            // loads leave playback running.
            if (firstLoad) {
                firstLoad = false;
                showLoading();
            } else {
                if (msg.arg1 == 1) {
                    handler3.removeCallbacksAndMessages(null);
                    stopVideo();
                }
            }
        }

        @Override
        public void onFailure(Message msg) {
            // A failed refresh shows the error view and closes the pull-down indicator; a failed
            // next page only closes the pull-up state.
            if (msg.arg1 == 1) {
                showErrorView();
                mPullToRefreshView.onPullDownRefreshComplete(false);
            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            hideErrorView();
            HomeListData data = (HomeListData) msg.obj;
            // Page 1 creates the list and adapter on first use and otherwise clears the same list
            // in place; other pages append.
            if (msg.arg1 == 1) {
                page = 1;
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    homeAdapter = new HomeDataListAdapter(activity, itemList);
                    homeAdapter.setVideoItemClickListener(HomeRecommendFragment.this);
                    videoListView.setAdapter(homeAdapter);
                } else {
                    itemList.clear();
                }
            }
            // A null video list adds nothing and counts as the end below.
            if (data.getVideoList() != null) {
                itemList.addAll(data.getVideoList().getList());
            }
            videoListView.requestLayout();
            homeAdapter.notifyDataSetChanged();
            // page still holds the page just loaded here, because the increment happens further
            // down.
            if (page == 1) {
                mPullToRefreshView.onPullDownRefreshComplete(true);
                // Auto-play the first visible item after the list has settled (only if NetworkUtil.canAutoPlay)
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = NetworkUtil.canAutoPlay(getContext()) ? 1 : 0;
                // No row view is put in obj, so handler3 falls back to the first visible child
                // after 2500 ms.
                handler3.sendMessageDelayed(message, 2500);
            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
            LogUtil.d("刷新了=====", "刷新了=====");
            // Example: after page 1 loads with isEnd false, page becomes 2 and the next scroll
            // load requests page 2; when isEnd is true page stays as it is and no more loads are
            // offered.
            boolean isEnd = data.getVideoList() == null || data.getVideoList().isEnd();
            if (!isEnd) {
                page++;
            }
            mPullToRefreshView.setHasMoreData(!isEnd);
            updateListFooter(itemList, videoListView, mPullToRefreshView, activity.getString(R.string.no_recomment_video));
        }
    };

    @Override
    public void playItemView(View view) {

        // Auto-play started by the list is limited by NetworkUtil.canAutoPlay.
        playVideoView(view, NetworkUtil.canAutoPlay(getContext()));
    }

    // Pauses playback once the playing item is no longer in the visible centre of the list
    @Override
    public void pauseIfOutOfView() {
        if (videoTextureView != null) {
            ViewGroup parent = (ViewGroup) videoTextureView.getParent();
            if (parent != null) {
                // The container's parent is the row view, which is what isCenterVisible checks.
                View rootView = (View) parent.getParent();
                if (rootView != null) {
                    if (!videoListView.isCenterVisible(rootView)) {
                        // togglePlayPause() pauses the playing player. The overlay is then reset,
                        // even though the player stays in that row.
                        if (videoTextureView.isPlaying()) {
                            videoTextureView.togglePlayPause();
                        }
                        updateVideoState(VideoShowState.NO_VIDEO);
                    }
                }
            }
        }
    }

    /**
     * Runs delayed auto-play requests with what 0: obj may carry a row view, otherwise the first
     * visible child is used. onDestroyView, page-1 refreshes and video taps remove all of its
     * pending messages.
     */
    private Handler handler3 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isVisibleToUser) {
                        View childAt = (View) msg.obj;
                        if (childAt == null) {
                            // getChildAt(0) is the topmost visible row, which may be only partly
                            // on screen.
                            childAt = videoListView.getChildAt(0);
                        }
                        // arg1 is 1 only when the sender saw canAutoPlay. Otherwise playVideoView does
                        // nothing.
                        playVideoView(childAt, msg.arg1 == 1);
                        break;
                    }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items without an ad URL open the detail screen; ad rows do nothing here. The
        // position is kept for onActivityResult.
        HomeItem homeItem = homeAdapter.getHomeItem(position);
        String adUrl = homeItem.getAdUrl();
        if (TextUtils.isEmpty(adUrl)) {
            MobclickAgent.onEvent(getContext(), "video_com_details");
            clickedPosition = position;
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("bepArticleId", homeItem.getBepArticleId());
            startActivityForResultFromRight(intent, 0);
        }
    }

    @Override
    public void onZanClick(int position, ImageView zanIcon, TextView zanCountView) {
        zanVideo(position, zanIcon, zanCountView);
    }

    @Override
    public void onMoreClick(HomeItem items) {
        selectedItem = items;
        // owner is true when the post's user id equals the logged-in user's id; the dialog
        // receives it after being shown.
        boolean owner = items.getBepUserId().equals(PrefManager.getInstance().getUserId());
        moreDialog.show();
        moreDialog.setOwner(owner);
    }

    /**
     * Handles a tap on a row's video: pending auto-play is cancelled, then the tap either toggles
     * the player already in that row or moves it there.
     */
    @Override
    public void onVideoClick(HomeItem homeItem, View view) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            handler3.removeCallbacksAndMessages(null);
            playingPosition = videoListView.getPositionForView(view);
            // Playback stops only when the tapped row differs from the last one, so a second tap
            // on the same row reaches togglePlayPause.
            if (videoTextureView.getCurrentMediaState() != MediaState.RESET && playingPosition != lastPlayingPosition) {
                videoTextureView.stopPlayback();
            }
            ViewGroup parent = (ViewGroup) videoTextureView.getParent();
            if (parent == null) {
                // getChildAt takes an index among visible children, so the adapter position is
                // offset by getFirstVisiblePosition: tapping position 7 while 5 is first visible
                // gives child 2.
                playVideoAt(playingPosition, videoListView.getChildAt(playingPosition - videoListView.getFirstVisiblePosition()));
            } else {
                View rootView = (View) parent.getParent();
                if (rootView != null) {
                    // If the row holding the player is the tapped one, the tap pauses or resumes;
                    // otherwise the player moves to the tapped row.
                    if (videoListView.getPositionForView(rootView) == playingPosition) {
                        videoTextureView.togglePlayPause();
                    } else {
                        playVideoAt(playingPosition, videoListView.getChildAt(playingPosition - videoListView.getFirstVisiblePosition()));
                    }
                }
            }
            lastPlayingPosition = playingPosition;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode: 2 removes the clicked item, and 101 copies the zanNum,
        // commentNum and isZan extras into it, missing numbers defaulting to 0.
        switch (resultCode) {
            case 2:
                itemList.remove(clickedPosition);
                homeAdapter.notifyDataSetChanged();
                break;
            case 101:
                if (data != null) {
                    int zanNum = data.getIntExtra("zanNum", 0);
                    int commentNum = data.getIntExtra("commentNum", 0);
                    String isZan = data.getStringExtra("isZan");
                    itemList.get(clickedPosition).setCommentNum(commentNum);
                    itemList.get(clickedPosition).setThumbNum(zanNum);
                    itemList.get(clickedPosition).setIsThumb(isZan);
                    homeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Throttles zan taps, keeps the row's views for the result and passes the item position in
     * arg1; logged-out users get the login screen instead.
     */
    private void zanVideo(int pos, ImageView zanIcon, TextView zanCountView) {
        if (prefManager.isLoggedIn()) {
            MobclickAgent.onEvent(getContext(), "video_zan");
            // A tap inside the wait only shows a toast and leaves lastZanTime unchanged, so the
            // wait is counted from the last accepted tap.
            if (System.currentTimeMillis() - lastZanTime < Constant.TIMEOUT_MS) {
                ToastUtil.showToast(getContext(), getString(R.string.rest_prompt));
                return;
            }
            lastZanTime = System.currentTimeMillis();
            this.zanIcon = zanIcon;
            this.zanCountView = zanCountView;
            Message msg = Message.obtain();
            msg.arg1 = pos;
            LogUtil.d("zanVideo", "zanVideo===" + msg.arg1);
            executeTask(zanListener, msg);
        } else {
            startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
        }
    }


    /**
     * Sends the zan toggle for the item at msg.arg1; success flips isThumb and the count locally,
     * failure toasts the server message or a network error.
     */
    private final ExecuteListener zanListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message msgFailed, Message msgSuccess, Message msg) {
            try {
                LogUtil.i("mine", "mList.get(msg.arg1).getIsThumb()==" + itemList.get(msg.arg1).getIsThumb());
                // The current isThumb value is sent with the article id; onSuccess then flips it
                // locally without reading the response body.
                BaseResponse response = taskCommand.articleThumb(itemList.get(msg.arg1).getBepArticleId(), itemList.get(msg.arg1).getIsThumb());
                // The response is attached to the failure message so onFailure can show the
                // server's message. It stays null after an exception.
                msgFailed.obj = response;
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    msgSuccess.arg1 = msg.arg1;
                } else {
                    return msgFailed;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
                return msgFailed;
            }
            return msgSuccess;
        }

        @Override
        public void onComplete(Message msg) {

        }

        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse response = (BaseResponse) msg.obj;
            if (response == null) {
                ToastUtil.showToast(getContext(), getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(getContext(), response.getMsg());
            }
        }

        @Override
        public void onSuccess(Message msg) {
            HomeItem item = itemList.get(msg.arg1);
            // When isThumb is "1" it becomes "0" and the count drops by one, floored at 0 so a
            // count of 0 stays 0; otherwise it becomes "1" and the count rises by one.
            if ("1".equals(item.getIsThumb())) {
                ToastUtil.showToast(getContext(), getString(R.string.already_cancel_zan));
                zanIcon.setImageResource(R.drawable.video_detail_unzan);
                item.setIsThumb("0");
                int num = item.getThumbNum() - 1;
                if (num < 0) {
                    num = 0;
                }
                LogUtil.i("mine", "num==" + num + "===" + item.getThumbNum());
                item.setThumbNum(num);
            } else {
                ToastUtil.showToast(getContext(), getString(R.string.already_zan));
                zanIcon.setImageResource(R.drawable.video_detail_zan);
                item.setIsThumb("1");
                item.setThumbNum(item.getThumbNum() + 1);
            }
            // Uses the views from the most recent onZanClick that passed the wait, so a later
            // accepted tap on another row redirects this update to that row.
            zanCountView.setText(String.valueOf(item.getThumbNum()));
        }
    };

    /**
     * The dialog is built once and reused; its confirm button starts deleteListener with no
     * message, which acts on selectedItem.
     */
    protected void showDeleteDialog() {
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.commit_delete));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executeTask(deleteListener, null);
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
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private final ExecuteListener deleteListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message msgFailed, Message msgSuccess, Message msg) {
            try {
                // selectedItem is read when the task runs, so it must still hold the item chosen
                // in onMoreClick.
                BaseResponse response = taskCommand.deleteArticle(selectedItem.getBepArticleId());
                msgFailed.obj = response;
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return msgSuccess;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return msgFailed;
        }

        @Override
        public void onPrepare(Message msg) {
            // Playback stops before the delete so the player is not left in a row that may be
            // removed.
            stopVideo();
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(getContext(), getString(R.string.delete_success));
            // Removal is by object rather than index, so the right item goes even if positions
            // changed since the menu opened.
            itemList.remove(selectedItem);
            selectedItem = null;
            homeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(getContext(), getString(R.string.delete_failed));
        }

        @Override
        public void onComplete(Message msg) {

        }
    };

    /**
     * Built once like the delete dialog; confirming dismisses it and reports selectedItem.
     */
    protected void showReportDialog() {
        if (reportDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.commit_report));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    executeTask(reportListener, null);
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
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * Unlike deleteListener, no response is attached to msgFailed, and onFailure shows a fixed
     * message.
     */
    private final ExecuteListener reportListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message msgFailed, Message msgSuccess, Message msg) {
            try {
                BaseResponse response = taskCommand.reportArticle(selectedItem.getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return msgSuccess;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return msgFailed;
        }

        @Override
        public void onPrepare(Message msg) {

        }

        @Override
        public void onSuccess(Message msg) {
            MobclickAgent.onEvent(getContext(), "video_report");
            ToastUtil.showToast(getContext(), getString(R.string.report_success));
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(getContext(), getString(R.string.report_failed));
        }

        @Override
        public void onComplete(Message msg) {

        }
    };

}
