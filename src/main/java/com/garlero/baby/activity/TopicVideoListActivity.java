/*
 * Shows the videos of one topic, taken from the Intent extra "topic", and loads them page by page
 * through listLoadListener into items, which the adapter displays. A single VideoPlayTextureView
 * is shared by all rows: playVideoAt moves it into a row's frameLayout_video, and updateVideoState
 * switches that row's cover, play icon and buffering spinner as player callbacks arrive.
 * playingPosition and lastPlayingPosition record which row holds the player; resetPlayback
 * detaches the player and sets both to -1. After the first page loads, delayHandler tries to
 * auto-play 2.5 s later if the activity is still resumed. The more-menu, like, delete and report
 * actions each run their own ExecuteListener against the chosen item.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.garlero.baby.adapter.HomeDataListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.Constant;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.HomeItem;
import com.garlero.baby.vo.HomeVideoList;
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
 *
 * <pre>
 * 功能描述：话题下视频列表
 * 使用注意：话题下视频列表
 * </pre>
 *
 */
public class TopicVideoListActivity extends ShareBaseActivity implements AdapterView.OnItemClickListener,
        HomeDataListAdapter.VideoItemClickListener, VideoListView.PlayIngListener {
    /**
     * Filled by TopicVideoListActivity$$ViewInjector; it must be set before initViews runs,
     * because initViews reads it straight away.
     */
    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshVideoListView mPullToRefreshView;

    /**
     * Replaced in listLoadListener.onSuccess on the first successful page-1 load, and only that
     * replacement is attached to the list. The instance built in initViews wraps a null list and
     * is never passed to setAdapter.
     */
    private HomeDataListAdapter adapter;
    private VideoListView       videoListView;

    private VideoPlayTextureView mVideoPlayView;
    private Controller           mMediaController;
    /**
     * Stays null until a page-1 load succeeds. After that it is the adapter's backing list, and
     * its indexes are the list positions that playingPosition, clickedPosition and the like task
     * use.
     */
    private List<HomeItem>       items                = null;
    /**
     * Row that currently owns the player, or -1 when none does. tryPlayView skips a row equal to
     * this value, so repeated scroll callbacks on the same row do not restart it.
     */
    private int                  playingPosition      = -1;
    /**
     * Row of the previous video tap. onVideoClick stops the player only when the new tap lands on
     * a different row.
     */
    private int                  lastPlayingPosition  = -1;
    /**
     * Read only by delayHandler, so a delayed autoplay that fires while the activity is paused
     * does nothing.
     */
    private boolean              resumed              = false;
    private String               topic;
    /**
     * Views of the row whose like button was tapped. They are kept here because zanListener only
     * receives a Message; each new tap overwrites them.
     */
    private ImageView            mZanIcon;
    private TextView             mZanCountTextView;
    private AlertDialog          deleteDialog;
    private AlertDialog          reportDialog;
    private PersonalMoreDialog   moreDialog;
    /**
     * Set by onMoreClick and read by the share, delete and report actions. deleteListener sets it
     * back to null after a successful delete.
     */
    private HomeItem             selectedItem;
    /**
     * List position of the row opened in VideoDetailActivity. onActivityResult uses it to change
     * that same row.
     */
    private int                  clickedPosition;

    // 上次点击时间
    private long                 lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic is both the bar title and the query for every page request in
        // listLoadListener.
        topic = getIntent().getStringExtra("topic");
        getTitleActionBar().setTitle(topic);
        // Set here as well as in onResume so that a delayed autoplay is allowed from the first
        // load onward.
        this.resumed = true;
        // initViews must run first, because initListeners uses mVideoPlayView and moreDialog,
        // which initViews creates.
        initViews();
        initListeners();

        // When there is no network, the error view is shown. Its click listener in initListeners
        // retries page 1.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Message msg = Message.obtain();
            // arg1 is the page number to fetch; 1 means a full reload.
            msg.arg1 = 1;
            startAsyncTask(listLoadListener, msg);
        } else {
            showErrorView();
        }
    }

    private void initViews() {
        // One player view is created for the whole screen and moved between rows. MATCH_PARENT
        // with CENTER fills and centers it inside the row's frame layout.
        mVideoPlayView = new VideoPlayTextureView(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        mVideoPlayView.setLayoutParams(layoutParams1);
        // The controller is handed to the player each time playVideoAt attaches it to a row.
        mMediaController = new Controller(this);

        // Pull-down refresh stays enabled, and more pages load through the scroll-load setting
        // rather than the pull-up gesture. Both paths reach the same OnRefreshListener.
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setPullRefreshEnabled(true);
        mPullToRefreshView.setPullLoadEnabled(false);

        videoListView = mPullToRefreshView.getRefreshableView();
        videoListView.setSelector(getResources().getDrawable(R.color.transparent_default));

        adapter = new HomeDataListAdapter(this, items);
        adapter.setVideoItemClickListener(this);
        videoListView.setPlayIngListener(this);
        // The arguments are passed height first, then width.
        videoListView.setViewSize(Utils.getScreenHeight(), Utils.getScreenWidth());
        videoListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        videoListView.setItemChecked(0, true);// 设置全局只有唯一的那一项被选中,默认选中position=0

        // 分割线
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.app_background_default));
        videoListView.setDivider(drawable);
        // The divider height is given in pixels, so its visible size depends on screen density.
        videoListView.setDividerHeight(20);
        // The wrapper passes its scroll events to the list view itself.
        mPullToRefreshView.setOnScrollListener(videoListView);
        videoListView.setOnItemClickListener(this);
        // The dialog is created once and reused; its listener is attached in initListeners.
        moreDialog = new PersonalMoreDialog(this);
    }

    private void initListeners() {
        mVideoPlayView.setMediaStateListener(mediaStateListener);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VideoListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // 下拉刷新
                if (!NetworkUtil.isNetworkAvailable(TopicVideoListActivity.this)) {
                    mPullToRefreshView.onPullDownRefreshComplete(false);
                    return;
                }
                Message msg = new Message();
                msg.arg1 = 1;
                startAsyncTask(listLoadListener, msg);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // 获取更多
                if (!NetworkUtil.isNetworkAvailable(TopicVideoListActivity.this)) {
                    mPullToRefreshView.onPullUpRefreshComplete();
                    return;
                }
                Message msg = new Message();
                // pageNumber is the next page to request. listLoadListener.onSuccess resets it to
                // 1 on a reload and advances it when the server says more pages exist.
                msg.arg1 = pageNumber;
                startAsyncTask(listLoadListener, msg);
            }
        });

        moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
            @Override
            public void onWxFriend() {
                // selectedItem is null only before any more-menu tap or after a delete, and in
                // those cases the user sees a failure toast.
                if (null != selectedItem) {
                    MobclickAgent.onEvent(TopicVideoListActivity.this, "video_share_haoyou");
                    String title = selectedItem.getNickname() + getString(R.string.video_share_content);
                    String content = selectedItem.getContent();
                    // When a video has no text, the title is used as the share body, so the body
                    // is never empty.
                    if (TextUtils.isEmpty(content)) {
                        content = title;
                    }
                    share2(SHARE_MEDIA.WEIXIN, title, content, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(),
                            selectedItem.getBepArticleId());
                } else {
                    ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onWxGroup() {
                if (null != selectedItem) {
                    MobclickAgent.onEvent(TopicVideoListActivity.this, "video_share_pengyouquan");
                    String title = selectedItem.getNickname() + getString(R.string.video_share_content);
                    // This target receives one combined string as both title and content: the
                    // title alone, or the title followed by the video text when that text exists.
                    String circleText = TextUtils.isEmpty(selectedItem.getContent()) ? title : title + selectedItem.getContent();
                    share2(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText,
                            selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                } else {
                    ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onReport() {
                // Reporting and deleting require a login. Without one, the login screen opens and
                // the action is not resumed afterward.
                if (prefManager.isLoggedIn()) {
                    showReportDialog();
                } else {
                    Intent intent = new Intent(TopicVideoListActivity.this, LoginActivity.class);
                    startActivityWithAnimation_FromBottomEnter(intent);
                }
            }

            @Override
            public void onDelete() {
                if (prefManager.isLoggedIn()) {
                    showDeleteDialog();
                } else {
                    Intent intent = new Intent(TopicVideoListActivity.this, LoginActivity.class);
                    startActivityWithAnimation_FromBottomEnter(intent);
                }
            }
        });

        layout_error_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                if (!NetworkUtil.isNetworkAvailable(TopicVideoListActivity.this)) {
                    ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.check_network));
                    return;
                }
                Message msg = new Message();
                msg.arg1 = 1;
                startAsyncTask(listLoadListener, msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_videolist;
    }

    @Override
    public String getTitleText() {
        // A null title leaves the bar title to onCreate, which sets it from the topic.
        return null;
    }

    private VideoPlayTextureView.MediaStateListener mediaStateListener = new VideoPlayTextureView.MediaStateListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The ratio comes from the player's own video size, not from the width and height
            // arguments.
            int vWidth = mp.getVideoWidth();
            int vHeight = mp.getVideoHeight();
            // A zero size, which can be reported before the size is known, is ignored, and the
            // player keeps its current size.
            if (vHeight > 0 && vWidth > 0) {
                float scale = (float) vWidth / vHeight;
                int adjustHeight = 0;
                int adjustWidth = 0;
                // Worked example with a screen width of 1080: a 1280x720 video gives scale 1.777…,
                // so the size is 1080x607. A 720x1280 video gives scale 0.5625, height 1080 and
                // width (int)(1080*0.5625) = 607.
                if (vWidth >= vHeight) {
                    // 横屏视频，以屏幕宽度为基准,让视频全屏显示
                    int screenWidth = Utils.getScreenWidth();
                    adjustWidth = screenWidth;
                    adjustHeight = (int) (adjustWidth / scale);
                } else {
                    // 竖屏视频，以屏幕宽度作为视频高度
                    int screenHeight = Utils.getScreenWidth();
                    adjustHeight = screenHeight;
                    adjustWidth = (int) (adjustHeight * scale);
                }
                // The callback can arrive after onDestroy has set the view to null, so the null
                // check is needed.
                if (null != mVideoPlayView) {
                    mVideoPlayView.setVideoSize(adjustWidth, adjustHeight);
                    mVideoPlayView.requestLayout();
                }
            }
        }

        @Override
        public void onPlayerCompletion(MediaPlayer mp) {
            // When playback ends, the cover and play icon come back and the spinner hides, while
            // the player stays in the row.
            updateVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onPlayerPrepared(MediaPlayer mp) {
            // Once preparation ends, playback is toggled unless the player already reports PAUSE,
            // so a prepared video starts without a second tap.
            if (mVideoPlayView.getCurrentMediaState() != MediaState.PAUSE) {
                mVideoPlayView.togglePlayPause();
            }
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what) {
            // On an error the player is detached from its row and no row is left marked as
            // playing.
            resetPlayback();
        }

        @Override
        public void onPlayerSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
            // The spinner shows while the player buffers. It hides, together with the cover and
            // play icon, when buffering ends or the first frame renders.
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                updateVideoState(VideoShowState.VIDEO_PLAY_LOADING);
            }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                updateVideoState(VideoShowState.VIDEO_PLAYING);
            }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                updateVideoState(VideoShowState.VIDEO_PLAYING);
            }
                break;
            default: {
            }
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onPlayerResume() {
            // The UI is updated only when coming from PAUSE or COMPLETE, so a resume in any other
            // state leaves the overlays unchanged.
            if (mVideoPlayView.getCurrentMediaState() == MediaState.PAUSE || mVideoPlayView.getCurrentMediaState() == MediaState.COMPLETE) {
                updateVideoState(VideoShowState.VIDEO_PLAYING);
            }
        }

        @Override
        public void onFullScreenClick() {
            // Full screen streams the same item by URL in a new activity, passing the size the
            // player reports.
            MobclickAgent.onEvent(TopicVideoListActivity.this, "video_quanping");
            // 全屏播放
            Intent intent = new Intent(TopicVideoListActivity.this, FullScreenVideoActivity.class);
            // This needs playingPosition to be a valid index into items, which holds only while
            // the player is attached after playVideoAt.
            intent.putExtra("coverUrl", items.get(playingPosition).getCoverUrl());
            intent.putExtra("videoUrl", items.get(playingPosition).getVideoUrl());
            intent.putExtra("videoWidth", mVideoPlayView.getMediaPlayer().getVideoWidth());
            intent.putExtra("videoHeight", mVideoPlayView.getMediaPlayer().getVideoHeight());
            startActivityWithAnimation_FromRightEnter(intent);
        }

        @Override
        public void onPlayerPause() {
            updateVideoState(VideoShowState.VIDEO_PAUSE);
        }
    };

    private ExecuteListener listLoadListener = new ExecuteListener() {

        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message msg) {
            // The requested page is copied into both reply messages so that onSuccess and
            // onFailure can tell a reload (1) from a load-more.
            successMsg.arg1 = msg.arg1;
            errorMsg.arg1 = msg.arg1;
            try {
                // This runs off the main thread. The topic, page and the inherited pageSize are
                // the only request inputs.
                BaseResponse<HomeVideoList> response = taskCommand.findTopicArticles(topic, msg.arg1, pageSize);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    // On success the page payload travels in obj to onSuccess. A rejected response
                    // returns errorMsg and leaves the reaction to ResponseStateUtil and
                    // responseHandler.
                    successMsg.obj = response.getReturnObj();
                } else {
                    return errorMsg;
                }
            } catch (Exception e) {
                // Any exception, from the network or from parsing, posts empty message 5000 to
                // responseHandler and is reported as a failure.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return errorMsg;
            }
            return successMsg;
        }

        @Override
        public void onPrepare(Message msg) {
            // While hasMoreData is true, the flag is cleared and the full loading view is shown.
            // Otherwise a page-1 reload cancels any pending autoplay and detaches the player,
            // since the rows are about to be replaced.
            if (hasMoreData) {
                hasMoreData = false;
                showLoadingView();
            } else {
                if (msg.arg1 == 1) {
                    delayHandler.removeCallbacksAndMessages(null);
                    resetPlayback();
                }
            }
        }

        @Override
        public void onSuccess(Message msg) {
            hidnErrorView();
            HomeVideoList entity = (HomeVideoList) msg.obj;
            int page = msg.arg1;
            // For page 1, the list is built on the first success and cleared on later reloads, so
            // a reload replaces the rows and does not append to them.
            if (page == 1) {
                pageNumber = 1;
                if (items == null) {
                    items = new ArrayList<HomeItem>();
                    adapter = new HomeDataListAdapter(TopicVideoListActivity.this, items);
                    adapter.setVideoItemClickListener(TopicVideoListActivity.this);
                    // The list gets its adapter only here, so it has no adapter until the first
                    // page-1 load succeeds.
                    videoListView.setAdapter(adapter);
                } else {
                    items.clear();
                }
            }

            // A null page list adds nothing, but the refresh state and the empty view are still
            // updated below.
            if (null != entity.getList()) {
                items.addAll(entity.getList());
            }
            videoListView.requestLayout();
            adapter.notifyDataSetChanged();

            // pageNumber is still 1 only when this response was page 1, because a reload resets it
            // above and a later page has already advanced it past 1.
            if (pageNumber == 1) {
                // 2.5秒之后播放视频
                mPullToRefreshView.onPullDownRefreshComplete(true);
                Message message = Message.obtain();
                message.what = 0;
                // Autoplay is flagged only if NetworkUtil.canAutoPlay, and the handler plays nothing when arg1 is 0.
                // obj stays null, so the handler falls back to the first visible child.
                message.arg1 = NetworkUtil.canAutoPlay(TopicVideoListActivity.this) ? 1 : 0;
                delayHandler.sendMessageDelayed(message, 2500L);
            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }

            // Example: page 1 that is not the last one leaves pageNumber at 2, so the next
            // load-more requests page 2. When the page is the last one, pageNumber stays put and
            // setHasMoreData(false) stops further loads.
            if (!entity.isEnd()) {
                pageNumber++;
            }
            mPullToRefreshView.setHasMoreData(entity.isEnd() ? false : true);
            // This runs after every successful load, so an empty first page shows the
            // no_topic_video text.
            setListEmptyView(items, videoListView, mPullToRefreshView, getString(R.string.no_topic_video));
        }

        @Override
        public void onFailure(Message msg) {
            // A failed reload shows the full error view; a failed load-more only closes the footer
            // and keeps the rows already shown.
            if (msg.arg1 == 1) {
                showErrorView();
                mPullToRefreshView.onPullDownRefreshComplete(false);
            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg) {
            // The loading view shown in onPrepare is hidden here.
            hidnLoadingView();
        }
    };

    @Override
    public void onZanClick(int position, ImageView zanIcon, TextView zanCount) {
        startZanTask(position, zanIcon, zanCount);
    }

    @Override
    public void onMoreClick(HomeItem item) {
        selectedItem = item;
        // The user is the owner only when the item's user id equals the logged-in user id. The
        // item's id must not be null, because equals is called on it.
        boolean isOwner = item.getBepUserId().equals(PrefManager.getInstance().getUserId());
        moreDialog.show();
        moreDialog.setOwner(isOwner);
    }

    @Override
    public void onVideoClick(HomeItem item, View v) {
        // Without a network, the tap does nothing and the player state is left as it was.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // A manual tap cancels any queued autoplay so it cannot move the player afterward.
        delayHandler.removeCallbacksAndMessages(null);
        playingPosition = videoListView.getPositionForView(v);
        // The player is stopped only when tapping a row other than the last tapped one; a tap on
        // the same row is handled as play/pause below.
        if (mVideoPlayView.getCurrentMediaState() != MediaState.RESET) {
            if (playingPosition != lastPlayingPosition) {
                mVideoPlayView.stopPlayback();
            }
        }
        // The player's parent is the row's frame layout, and that layout's parent is the row view
        // used to find the position.
        ViewGroup playViewParent = (ViewGroup) mVideoPlayView.getParent();
        if (playViewParent == null) {
            // getChildAt needs an index among visible children. Example: position 7 with first
            // visible position 5 gives child 2.
            playVideoAt(playingPosition, videoListView.getChildAt(playingPosition - videoListView.getFirstVisiblePosition()));
        } else {
            View currentView = (View) playViewParent.getParent();
            if (currentView != null) {
                int currentPosition = videoListView.getPositionForView(currentView);
                // A tap on the row that already holds the player toggles play/pause; a tap on
                // another row moves the player there.
                if (currentPosition == playingPosition) {
                    mVideoPlayView.togglePlayPause();
                } else {
                    playVideoAt(playingPosition, videoListView.getChildAt(playingPosition - videoListView.getFirstVisiblePosition()));
                }
            }
        }
        // This is recorded on every tap, including when the player had no row view.
        lastPlayingPosition = playingPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is kept so that onActivityResult can update or remove this row when the
        // detail screen returns.
        clickedPosition = position;
        Intent intent = new Intent(this, VideoDetailActivity.class);
        HomeItem item = adapter.getHomeItem(position);
        intent.putExtra("bepArticleId", item.getBepArticleId());
        startActivityForResultWithAnimation_FromRightEnter(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Any code other than 2 or 101 leaves the
        // list unchanged.
        switch (resultCode) {
        case 2:
            // 点击删除的返回
            this.items.remove(clickedPosition);
            adapter.notifyDataSetChanged();
            break;
        case 101:
            // 返回评论数和赞数，以及是否赞过
            if (null != data) {
                int zanNum = data.getIntExtra("zanNum", 0);
                int commentNum = data.getIntExtra("commentNum", 0);
                String isZan = data.getStringExtra("isZan");
                this.items.get(clickedPosition).setCommentNum(commentNum);
                this.items.get(clickedPosition).setThumbNum(zanNum);
                this.items.get(clickedPosition).setIsThumb(isZan);
                adapter.notifyDataSetChanged();
            }
            break;
        }

    }

    /**
     * 点赞
     * 
     * @param position
     */
    private void startZanTask(int position, ImageView zanIcon, TextView zanCount) {
        if (prefManager.isLoggedIn()) {
            // A tap within Constant.TIMEOUT_MS of the last accepted tap only shows a toast and
            // sends no request.
            if (System.currentTimeMillis() - this.lastClickTime < Constant.TIMEOUT_MS) {
                ToastUtil.showToast(this, getString(R.string.rest_prompt));
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // The tapped row's views are kept for zanListener.onSuccess, which updates them once
            // the request returns.
            mZanIcon = zanIcon;
            mZanCountTextView = zanCount;
            Message message = Message.obtain();
            message.arg1 = position;
            startAsyncTask(zanListener, message);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityWithAnimation_FromBottomEnter(intent);
        }
    }

    private ExecuteListener zanListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message requestMsg) {
            try {
                // The current like state is sent as text with the article id, so the server
                // receives the state that existed before this tap.
                BaseResponse<?> baseResponse = taskCommand.articleThumb(items.get(requestMsg.arg1).getBepArticleId(),
                        String.valueOf(items.get(requestMsg.arg1).getIsThumb()));
                // The response is placed on errorMsg before checking it, so that onFailure can
                // show the server's message. When the call throws, this code sets no obj.
                errorMsg.obj = baseResponse;
                if (ResponseStateUtil.checkResponse(baseResponse, responseHandler)) {
                    successMsg.arg1 = requestMsg.arg1;
                    return successMsg;
                } else {
                    return errorMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return errorMsg;
            }
        }

        @Override
        public void onPrepare(Message message) {
        }

        @Override
        public void onSuccess(Message msg) {
            HomeItem item = items.get(msg.arg1);
            // The local state flips based on what it was before, and the kept icon and count views
            // are changed directly without calling notifyDataSetChanged.
            if ("1".equals(item.getIsThumb())) {
                // 取消赞
                ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.already_cancel_zan));
                mZanIcon.setImageResource(R.drawable.video_detail_unzan);
                item.setIsThumb("0");
                int num = item.getThumbNum() - 1;
                // The count is clamped at zero. Example: unliking when the count is 0 gives -1,
                // which is stored as 0.
                item.setThumbNum(num < 0 ? 0 : num);
            } else {
                // 点赞
                ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.zan_success));
                mZanIcon.setImageResource(R.drawable.video_detail_zan);
                item.setIsThumb("1");
                item.setThumbNum(item.getThumbNum() + 1);
            }
            mZanCountTextView.setText(String.valueOf(item.getThumbNum()));
        }

        @Override
        public void onFailure(Message msg) {
            // A null response gives a generic network toast; otherwise the server's message is
            // shown.
            BaseResponse<?> response = (BaseResponse<?>) msg.obj;
            if (null == response) {
                ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(TopicVideoListActivity.this, response.getMsg());
            }
        }

        @Override
        public void onComplete(Message message) {
        }
    };

    /**
     * 删除视频
     */
    private ExecuteListener deleteListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message msg) {
            try {
                // The target is selectedItem as it is when the background step runs.
                BaseResponse<?> response = taskCommand.deleteArticle(selectedItem.getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return successMsg;
                } else {
                    return errorMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return errorMsg;
            }
        }

        @Override
        public void onPrepare(Message msg) {
            // The player is detached before the delete so that it is not left inside a row that is
            // about to disappear.
            resetPlayback();
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.delete_success));
            // The item is removed as an object, not by index, so the row is found even if
            // positions have changed since the menu opened.
            items.remove(selectedItem);
            selectedItem = null;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.delete_failed));
        }

        @Override
        public void onComplete(Message message) {
        }
    };

    protected void showDeleteDialog() {
        // Each dialog is built once and reused. The isShowing check below prevents stacking a
        // second copy.
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_delete));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 确定删除
                    startAsyncTask(deleteListener, null);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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

    /**
     * 举报
     */
    private ExecuteListener reportListener = new ExecuteListener() {
        @Override
        public Message onExecuteInBackground(Message errorMsg, Message successMsg, Message msg) {
            try {
                BaseResponse<?> response = taskCommand.reportArticle(selectedItem.getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    return successMsg;
                } else {
                    return errorMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return errorMsg;
            }
        }

        @Override
        public void onPrepare(Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {
            MobclickAgent.onEvent(TopicVideoListActivity.this, "video_report");
            ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.report_success));
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(TopicVideoListActivity.this, getString(R.string.report_failed));
        }

        @Override
        public void onComplete(Message message) {
        }
    };

    protected void showReportDialog() {
        if (reportDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_report));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 确定举报
                    startAsyncTask(reportListener, null);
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

    /** 尝试播放指定View所在position下的视频 */
    private void tryPlayView(View view, boolean autoPlay) {
        // The view must carry the adapter's ViewHolder tag, so header and footer rows are never
        // played.
        if (videoListView == null || null == view || !(HomeDataListAdapter.ViewHolder.class.isInstance(view.getTag())) || !autoPlay) {
            return;
        }
        int position = videoListView.getPositionForView(view);
        // Any connection passes here. playItemView and the delayed handler decide canAutoPlay
        // beforehand.
        boolean wifiNet = NetworkUtil.isNetworkAvailable(this);
        // position must be valid and different from the row already playing. Without the second
        // check, every scroll callback would restart the same video.
        if (wifiNet && position >= 0 && playingPosition != position) {
            if (mVideoPlayView.getCurrentMediaState() != MediaState.RESET) {
                mVideoPlayView.stopPlayback();
            }
            playingPosition = position;
            lastPlayingPosition = playingPosition;
            // Both positions are updated so that a later tap on this row is handled as play/pause
            // and not as a switch.
            playVideoAt(playingPosition, view);
            MobclickAgent.onEvent(this, "video_play");
        }
    }

    /**
     * reset Playback
     */
    protected void resetPlayback() {
        // The overlays are reset before the view is removed, because updateVideoState finds the
        // overlays through the view's parent and does nothing once it has none.
        updateVideoState(VideoShowState.NO_VIDEO);
        mVideoPlayView.stopPlayback();
        ViewParent mediaParent = mVideoPlayView.getParent();
        if (mediaParent != null) {
            ((ViewGroup) mediaParent).removeView(mVideoPlayView);
        }
        // -1 marks that no row is playing, so the next tryPlayView on any row can start playback.
        playingPosition = -1;
        lastPlayingPosition = -1;
    }

    /** 从{ListView}获取指定的View，判断播放 */
    @Override
    public void playItemView(View view) {
        // The autoplay setting is checked here, before tryPlayView, which itself checks only basic
        // connectivity.
        boolean wifiNet = NetworkUtil.canAutoPlay(this);
        tryPlayView(view, wifiNet);
    }

    /** 播放中的视频所在的ItemView离开可见区域时，暂停播放并恢复封面 */
    @Override
    public void pauseIfOutOfView() {
        if (mVideoPlayView != null) {
            ViewGroup parent = (ViewGroup) mVideoPlayView.getParent();
            if (parent != null) {
                View view = (View) parent.getParent();
                if (view != null) {
                    // The row is treated as out of view when its center is no longer visible. The
                    // player is paused but kept in the row, so it shows the cover and play icon
                    // again.
                    boolean mustResetView = !videoListView.isCenterVisible(view);

                    if (mustResetView) {
                        if (mVideoPlayView.isPlaying()) {
                            mVideoPlayView.togglePlayPause();
                        }
                        updateVideoState(VideoShowState.NO_VIDEO);
                    }
                }
            }
        }

    }

    /***
     * 播放此position的视频
     * 
     * @param position
     * @param itemView
     */
    private void playVideoAt(int position, View itemView) {
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout_video);
        // The player is removed from the target layout first. If it was already there, its parent
        // becomes null and the overlay reset below is skipped.
        frameLayout.removeView(mVideoPlayView);

        ViewParent mediaParent = mVideoPlayView.getParent();
        if (mediaParent != null) {
            // A player coming from another row restores that row's cover and play icon before it
            // leaves.
            updateVideoState(VideoShowState.NO_VIDEO);
            ((ViewGroup) mediaParent).removeView(mVideoPlayView);
        }
        // It is inserted at index 0 so that the cover, play icon and spinner, which are later
        // children of the FrameLayout, draw on top of the video.
        frameLayout.addView(mVideoPlayView, 0);
        mVideoPlayView.setMediaController(mMediaController);
        updateVideoState(VideoShowState.VIDEO_INIT_LOADING);
        HomeItem item = items.get(position);
        String videoUrl = item.getVideoUrl();
        // An item without a normal video URL falls back to its ad video URL.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = item.getAdVideoUrl();
        }
        // Playback goes through the application's proxy cache server, so the player reads from the
        // proxy URL rather than the raw one.
        videoUrl = BaseApplication.getProxyCacheServer(this).getProxyUrl(videoUrl);
        mVideoPlayView.setVideoPath(videoUrl);
    }

    /**
     * 更新当前所在ItemView的UI
     * 
     * @param state
     */
    private void updateVideoState(VideoShowState state) {
        // 获得parent
        ViewParent mVideoFatherView = mVideoPlayView.getParent();
        // When the player is not in any row there is nothing to update. The overlay ids are looked
        // up inside the player's direct parent, the frame layout.
        if (mVideoFatherView != null) {
            View v = (View) mVideoFatherView;
            switch (state) {
            case NO_VIDEO:
                v.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                v.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                v.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                break;
            case VIDEO_INIT_LOADING:
                v.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                v.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                v.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                break;
            // Buffering during playback leaves the cover's visibility unchanged.
            case VIDEO_PLAY_LOADING:
                v.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                v.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                break;
            case VIDEO_PLAYING:
                v.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                v.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                v.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                break;
            case VIDEO_PAUSE:
                v.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                v.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                v.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears resumed, so a queued autoplay is ignored, and it detaches the
        // player from its row.
        resumed = false;
        resetPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // A queued autoplay is dropped if the activity is not resumed; it is not delayed
                // again.
                if (resumed) {
                    View view = (View) (msg.obj);
                    if (view == null) {
                        // Without a given view, the first visible child is tried, which may be a
                        // row without a ViewHolder tag, and tryPlayView then does nothing.
                        view = videoListView.getChildAt(0);
                    }
                    // arg1 carries the autoplay decision made when the message was queued.
                    boolean canLoadVideo = msg.arg1 == 1;
                    tryPlayView(view, canLoadVideo);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending autoplay messages are removed before the player is released, so none can run
        // against the released player.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler = null;

        // The player is released here, and its field set to null so that later size callbacks are
        // skipped.
        if (mVideoPlayView != null) {
            mVideoPlayView.release();
            mVideoPlayView = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        if (null != deleteDialog) {
            deleteDialog.cancel();
            deleteDialog = null;
        }

        if (null != moreDialog) {
            moreDialog.cancel();
            moreDialog = null;
        }

        if (null != reportDialog) {
            reportDialog.cancel();
            reportDialog = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        moreDialog = null;
        selectedItem = null;
        mZanIcon = null;
        mZanCountTextView = null;
        selectedItem = null;
    }
}
