/*
 * Shows a child's video records as a paged list that can be pulled to refresh, under a header with
 * the child's name and age. One video plays inline at a time: a single shared texture video view
 * is moved into the row that is tapped or scrolled to. Page loads, thumb toggles, deletes and
 * reports each run as an ExecuteListener passed to the inherited startAsyncTask. Its background
 * step calls taskCommand, and its success step updates videoList and the adapter. List positions
 * count the header, so playingPosition is one higher than the videoList index it plays. After page
 * 1 loads, a delayed handler message may start the first row, and scrolling drives later play and
 * pause through the PlayIngListener callbacks.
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
import com.garlero.baby.vo.ArticleList;
import com.garlero.baby.vo.ArticleListItem;
import com.garlero.baby.vo.BaseResponse;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyVideoListActivity extends ShareBaseActivity implements BabyVideoListAdapter.PersonalVideoItemClickListener, VideoListView.PlayIngListener {


    /**
     * Bound by the generated injector; its refreshable view is the VideoListView kept in listView.
     */
    @InjectView(R.id.lv_baby_Video)
    PullToRefreshVideoListView babyVideoListView;
    /**
     * One Message, obtained once and reused: onCommentClick writes the chosen videoList index into
     * arg1, and the report and delete tasks receive this same object as their request.
     */
    private Message actionMessage;
    /**
     * A single player view shared by all rows; it is moved between row frames rather than created
     * per row, so only one video plays at a time.
     */
    private VideoPlayTextureView videoView;
    private Controller mediaController;
    private BabyVideoListAdapter adapter;
    private VideoListView listView;
    private List<ArticleListItem> videoList;
    private View headerView;
    /**
     * Item from the latest onCommentClick; the share callbacks read it and show a failure toast
     * when it is null.
     */
    private ArticleListItem selectedItem;
    private PersonalMoreDialog moreDialog;
    /**
     * Views of the row whose thumb was tapped last, kept so zanListener.onSuccess can update that
     * row after the request returns.
     */
    private ImageView zanIcon;
    private TextView zanCountView;
    private long lastZanTime;
    private AlertDialog reportDialog;
    private AlertDialog deleteDialog;
    /**
     * Request code for the detail screen; onActivityResult acts only on results for this code.
     */
    private final int detailRequestCode = 6;
    private int selectedIndex;//点击的项的位置
    /**
     * These are ListView positions that include the header, and -1 means none; playVideoInView
     * ignores a row equal to this value.
     */
    private int playingPosition = -1;//当前播放视频项的位置
    private int lastPlayPosition = -1;//上一次播放视频项的位置
    /**
     * True only between onResume and onPause; the delayed autoplay message is ignored while it is
     * false.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and listeners are set up before the first request, which asks for page 1 and
        // resets pageNumber so later pull-ups continue from there.
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
        Message message = Message.obtain();
        pageNumber = 1;
        message.arg1 = pageNumber;
        startAsyncTask(loadListListener, message);
    }

    private void initViews() {
        // Created once and reused, with match-parent centred layout params so it fills whichever
        // row frame it is added to.
        videoView = new VideoPlayTextureView(this);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        videoView.setLayoutParams(fl);
        mediaController = new Controller(this);
        actionMessage = Message.obtain();
        videoList = new ArrayList<>();
        // The header is inflated with no parent and becomes list position 0, which is why a data
        // index is the list position minus one.
        headerView = getLayoutInflater().inflate(R.layout.head_baby_video_list, null);
        adapter = new BabyVideoListAdapter(this, videoList);
        listView = babyVideoListView.getRefreshableView();
        adapter.setClickListener(this);
        // The list itself receives the scroll events, and it calls back playItemView and
        // pauseIfOutOfView through the PlayIngListener set below.
        babyVideoListView.setOnScrollListener(listView);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent_default)));
        listView.setPlayIngListener(this);
        listView.setViewSize(Utils.getScreenHeight(), Utils.getScreenWidth());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        initBabyInfo();
    }

    /**
     * Fills the header from the launching intent's childNickName and childBirthday extras. The
     * birthday is parsed as yyyy-MM-dd; a ParseException only prints its trace, and the date stays
     * null when passed to DateFormat.getAgeText.
     */
    private void initBabyInfo() {
        TextView babyName = (TextView) headerView.findViewById(R.id.tv_baby_name);
        TextView babyAge = (TextView) headerView.findViewById(R.id.tv_baby_age);
        String childName = getIntent().getStringExtra("childNickName");
        String childBirthday = getIntent().getStringExtra("childBirthday");
        babyName.setText(childName);
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dft.parse(childBirthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        babyAge.setText(DateFormat.getAgeText(date));
    }

    private void setupListeners() {
        videoView.setMediaStateListener(mediaStateListener);
        babyVideoListView.setScrollLoadEnabled(true);
        babyVideoListView.setPullLoadEnabled(false);
        babyVideoListView.setPullRefreshEnabled(true);
        babyVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VideoListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // When offline, the refresh gesture is ended at once with a failure flag and no
                // request starts.
                if (!NetworkUtil.isNetworkAvailable(BabyVideoListActivity.this)) {
                    babyVideoListView.onPullDownRefreshComplete(false);
                } else {
                    Message message = Message.obtain();
                    // A pull-down always restarts from page 1, and onSuccess then clears videoList
                    // before adding the results.
                    BabyVideoListActivity.this.pageNumber = 1;
                    message.arg1 = BabyVideoListActivity.this.pageNumber;
                    startAsyncTask(loadListListener, message);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(BabyVideoListActivity.this)) {
                    babyVideoListView.onPullUpRefreshComplete();
                } else {
                    Message message = Message.obtain();
                    // There is no increment here because loadListListener.onSuccess already moved
                    // pageNumber past the last page loaded; for example, after page 1 succeeds
                    // with more data, it is 2.
                    message.arg1 = pageNumber;
                    startAsyncTask(loadListListener, message);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }


    @Override
    public void onPause() {
        // Leaving the screen blocks any pending autoplay through resumed, then stops and detaches
        // the player and resets both positions.
        super.onPause();
        resumed = false;
        stopVideo();

    }

    /**
     * What 0 is the delayed autoplay sent after page 1 loads. arg1 == 1 means play, which is set
     * only if NetworkUtil.canAutoPlay.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Autoplay is skipped if the activity was paused during the 2500 ms delay.
                    if (resumed) {
                        View view = (View) msg.obj;
                        // onSuccess sends no view, so this falls back to the list's second visible
                        // child, which is the first video row while the header is child 0 at the
                        // top of the list.
                        if (view == null) {
                            view = listView.getChildAt(1);
                        }
                        playVideoInView(view, msg.arg1 == 1 ? true : false);
                    }
                    break;
            }
        }
    };

    /**
     * Plays a row only when isPlay is true, the view's tag is an adapter ViewHolder (so the header
     * is never chosen) and the network is up. A row already at playingPosition is left alone, so
     * repeated scroll callbacks on it do not restart it. Otherwise any player not in RESET is
     * stopped, both positions take the row's list position, and the player moves into that row.
     */
    private void playVideoInView(View view, boolean isPlay) {
        if (listView != null && view != null && BabyVideoListAdapter.ViewHolder.class.isInstance(view.getTag()) && isPlay) {
            int position = listView.getPositionForView(view);
            if (NetworkUtil.isNetworkAvailable(BabyVideoListActivity.this) && position >= 0 && (playingPosition != position)) {
                if (videoView.getCurrentMediaState() != MediaState.RESET)
                    videoView.stopPlayback();
                playingPosition = position;
                lastPlayPosition = playingPosition;
                attachVideoToView(playingPosition, view);
                MobclickAgent.onEvent(BabyVideoListActivity.this, "video_play");
            }
        }
    }

    /**
     * The row's cover and play icon are restored first, while the player still has a parent,
     * because setVideoShowState finds those views through the parent and does nothing once it is
     * detached. Both positions go back to -1, so the next playVideoInView accepts any row.
     */
    protected void stopVideo() {
        setVideoShowState(VideoShowState.NO_VIDEO);
        videoView.stopPlayback();
        ViewParent parent = videoView.getParent();
        if (parent != null)
            ((ViewGroup) parent).removeView(videoView);
        playingPosition = -1;
        lastPlayPosition = -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_video_list;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.baby_video_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAsyncTask();
        // Pending autoplay messages are dropped before the handler and the player are released, so
        // a delayed message cannot reach a released player.
        playHandler.removeCallbacksAndMessages(null);
        playHandler = null;
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (videoList != null) {
            videoList.clear();
            videoList = null;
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
        zanCountView = null;
        headerView = null;
        selectedItem = null;

    }

    @Override
    public void onZanClick(int position, ImageView iv, TextView tv) {
        toggleZan(position, iv, tv);
    }

    @Override
    public void onCommentClick(ArticleListItem item, int position) {
        // Stores the row's position, later used as a videoList index, in the shared actionMessage,
        // and the item in selectedItem, for the dialog's share, report and delete actions.
        actionMessage.arg1 = position;
        selectedItem = item;
        showMoreDialog();
    }

    @Override
    public void onMoreClick(ArticleListItem item, View v) {
        // Handles a tap on a row's video area. Pending autoplay is cancelled and the tapped row's
        // list position becomes playingPosition; a running player is stopped only when this row
        // differs from the last one.
        if (NetworkUtil.isNetworkAvailable(BabyVideoListActivity.this)) {
            playHandler.removeCallbacksAndMessages(null);
            playingPosition = listView.getPositionForView(v);
            if (videoView.getCurrentMediaState() != MediaState.RESET && playingPosition != lastPlayPosition) {
                videoView.stopPlayback();
            }
            ViewGroup vg = (ViewGroup) videoView.getParent();
            if (vg == null) {
                // Child index is list position minus first visible position; for example, position
                // 5 with first visible 3 gives child 2.
                View view = listView.getChildAt(playingPosition - listView.getFirstVisiblePosition());
                attachVideoToView(playingPosition, view);
            } else {
                // The list child holding the player is found by going two levels up from the
                // player's frame. A tap on that same row toggles play and pause, and a tap on any
                // other row receives the player.
                View itemview = (View) vg.getParent();
                if (itemview != null) {
                    if (listView.getPositionForView((View) itemview.getParent()) == playingPosition) {
                        videoView.togglePlayPause();
                    } else {
                        View view = listView.getChildAt(playingPosition - listView.getFirstVisiblePosition());
                        attachVideoToView(playingPosition, view);
                    }
                }
            }
            // Recorded so the next tap can tell a repeat on the same row from a new row.
            lastPlayPosition = playingPosition;
        }


    }

    @Override
    public void onDetailClick(int position) {
        // Here position indexes videoList directly, without the header offset; it is kept in
        // selectedIndex so onActivityResult can update or remove that item.
        selectedIndex = position;
        ArticleListItem item = videoList.get(position);
        Intent intent = new Intent(BabyVideoListActivity.this, VideoDetailActivity.class);
        intent.putExtra("bepArticleId", item.getBepArticleId());
        startActivityForResultWithAnimation_FromRightEnter(intent, detailRequestCode);
    }

    private void toggleZan(int position, ImageView iv, TextView tv) {
        // Logged-out users are sent to login instead. A tap within Constant.TIMEOUT_MS of the last
        // accepted one only shows a rest prompt; otherwise the time is recorded, the row's views
        // are kept for onSuccess, and the position goes to zanListener as arg1.
        if (prefManager.isLoggedIn()) {
            if (System.currentTimeMillis() - lastZanTime < Constant.TIMEOUT_MS) {
                ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.rest_prompt));
            } else {
                lastZanTime = System.currentTimeMillis();
                zanIcon = iv;
                zanCountView = tv;
                Message message = Message.obtain();
                message.arg1 = position;
                startAsyncTask(zanListener, message);
            }
        } else {
            Intent intent = new Intent(BabyVideoListActivity.this, LoginActivity.class);
            startActivityWithAnimation_FromBottomEnter(intent);
        }
    }

    private void showMoreDialog() {
        // The dialog and its listener are built once and reused; the callbacks read selectedItem
        // at click time, so they act on the item from the latest onCommentClick.
        if (moreDialog == null) {
            moreDialog = new PersonalMoreDialog(this, true);
            moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {
                @Override
                public void onWxFriend() {
                    if (selectedItem != null) {
                        // The nickname plus the share text is the title; the item's content is the
                        // description, or the title again when the content is empty.
                        String content = prefManager.getUserNickname() + BabyVideoListActivity.this.getString(R.string.video_share_content);
                        String articleContent=selectedItem.getContent();
                        if(TextUtils.isEmpty(articleContent)){
                            articleContent=content;
                        }
                        share2(SHARE_MEDIA.WEIXIN, content, articleContent, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                    } else {
                        ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.video_share_failed));
                    }

                }

                @Override
                public void onWxGroup() {
                    if (selectedItem != null) {
                        String title = prefManager.getUserNickname() + BabyVideoListActivity.this.getString(R.string.video_share_content);
                        // The circle share uses one text for both title and description: the
                        // nickname text, followed by the item content when it has any.
                        String circleText = TextUtils.isEmpty(selectedItem.getContent()) ? title : title + selectedItem.getContent();
                        share2(SHARE_MEDIA.WEIXIN_CIRCLE, circleText, circleText, selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                    } else {
                        ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.video_share_failed));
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

    protected void showReportDialog() {
        // Built once. Confirming starts reportListener with the shared actionMessage, so the
        // report targets the position from the latest onCommentClick, and a dialog already showing
        // is not shown again.
        if (reportDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_report));

            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    startAsyncTask(reportListener, actionMessage);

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

    protected void showDeleteDialog() {
        // Uses the same reuse pattern as the report dialog; confirming starts deleteListener with
        // actionMessage.
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.commit_delete));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startAsyncTask(deleteListener, actionMessage);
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

    /**
     * Loads one page of records with the page number in the request's arg1. onSuccess chooses
     * between replacing and appending by the pageNumber field, while onFailure chooses by arg1.
     */
    private ExecuteListener loadListListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            // While the inherited hasMoreData flag is set, it is cleared and the loading view is
            // shown. Otherwise a page-1 request cancels pending autoplay and stops the player
            // before the list is replaced, since playingPosition would point into the old rows.
            if (hasMoreData) {
                hasMoreData = false;
                showLoadingView();
            } else {
                if (msg.arg1 == 1) {
                    playHandler.removeCallbacksAndMessages(null);
                    stopVideo();
                }
            }
        }

        @Override
        public Message onExecuteInBackground(Message error, Message response,
                                             Message request) {
            // The page number is copied into both outcomes so onFailure can tell a page-1 failure
            // from a later page.
            response.arg1 = request.arg1;
            error.arg1 = request.arg1;
            try {
                BaseResponse<ArticleList> list = taskCommand.findChildGrowthRecords(request.arg1, pageSize);
                if (ResponseStateUtil.checkResponse(list, responseHandler)) {
                    response.obj = list.getReturnObj();
                } else
                    return error;
            } catch (Exception e) {
                // An exception sends 5000 to the inherited responseHandler and returns the error
                // message, so the failure path runs.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return error;
            }
            return response;
        }

        @Override
        public void onSuccess(Message msg) {

            hidnErrorView();
            ArticleList response = (ArticleList) msg.obj;
            List<ArticleListItem> list = response.getList();
            // Page 1 replaces the list and ends the pull-down; later pages append and end the
            // pull-up. A null or empty page adds nothing.
            if (pageNumber == 1) {
                videoList.clear();
                babyVideoListView.onPullDownRefreshComplete(true);
            } else {
                babyVideoListView.onPullUpRefreshComplete();
            }
            if (null != list && !list.isEmpty()) {
                videoList.addAll(list);
            }

            // Autoplay is queued 2500 ms after each page-1 load, with arg1 1 or 0 from
            // NetworkUtil.canAutoPlay; playHandler still checks resumed, and playVideoInView
            // checks isPlay.
            if (pageNumber == 1) {
                // start the first video after a delay, only if NetworkUtil.canAutoPlay
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = NetworkUtil.canAutoPlay(BabyVideoListActivity.this) ? 1 : 0;
                playHandler.sendMessageDelayed(message, 2500);
            }
            adapter.notifyDataSetChanged();
            // pageNumber advances only while the response is not at its end; for example, page 3
            // not at end makes it 4 for the next pull-up, while an end page leaves it and turns
            // off further loading.
            boolean hasMore = true;
            if (response.isEnd())
                hasMore = false;
            if (hasMore) {
                pageNumber++;
            }
            babyVideoListView.setHasMoreData(hasMore);
            setListEmptyView(videoList, listView, babyVideoListView, getResources().getString(R.string.no_video));
        }

        @Override
        public void onFailure(Message msg) {
            // A failed page 1 shows the error view and ends the pull-down unsuccessfully; a failed
            // later page only ends the pull-up and keeps the rows already shown.
            if (msg.arg1 == 1) {
                showErrorView();
                babyVideoListView.onPullDownRefreshComplete(false);
            } else {
                babyVideoListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
        }
    };

    private ExecuteListener zanListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {

        }

        @Override
        public Message onExecuteInBackground(Message error, Message response,
                                             Message request) {
            try {

                // Sends the item's id with its current isThumb value, so the server gets the state
                // being toggled from; arg1 is a videoList index.
                BaseResponse<?> base = taskCommand.articleThumb(videoList.get(request.arg1).getBepArticleId(), videoList.get(request.arg1).getIsThumb());
                // The response is kept on the error message so onFailure can show the server's own
                // message. If the call throws, obj is not set here, and onFailure falls back to a
                // network-exception toast.
                error.obj = base;
                if (ResponseStateUtil.checkResponse(base, responseHandler)) {
                    response.arg1 = request.arg1;
                } else
                    return error;
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                return error;
            }

            return response;
        }

        @Override
        public void onSuccess(Message msg) {
            // The local item changes only after the server call succeeds. "1" becomes "0" and the
            // count drops, clamped at 0 (0 stays 0); any other value becomes "1" and the count
            // rises.
            ArticleListItem item = videoList.get(msg.arg1);
            if ("1".equals(item.getIsThumb())) {
                ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.already_cancel_zan));
                zanIcon.setImageResource(R.drawable.video_detail_unzan);
                item.setIsThumb("0");
                int zanNumber = item.getThumbNum() - 1;
                item.setThumbNum(zanNumber < 0 ? 0 : zanNumber);
            } else {
                ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.zan_success));
                zanIcon.setImageResource(R.drawable.video_detail_zan);
                item.setIsThumb("1");
                item.setThumbNum(item.getThumbNum() + 1);
            }
            // Updates the views captured in toggleZan, which belong to the row tapped most
            // recently.
            zanCountView.setText(String.valueOf(item.getThumbNum()));
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse base = (BaseResponse) msg.obj;
            if (base == null) {
                ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(BabyVideoListActivity.this, base.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {

        }

    };

    private ExecuteListener deleteListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            // The player is stopped first, since removing an item shifts the rows and
            // playingPosition would then refer to another row.
            stopVideo();
        }

        @Override
        public Message onExecuteInBackground(Message error, Message response,
                                             Message request) {
            response.arg1 = request.arg1;
            try {
                // A failed check and an exception both fall through to return error, so onFailure
                // shows the delete-failed toast.
                BaseResponse<?> base = taskCommand.deleteArticle(videoList.get(request.arg1).getBepArticleId());
                if (ResponseStateUtil.checkResponse(base, responseHandler)) {
                    return response;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return error;
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.delete_success));
            // msg.arg1 is the videoList index taken from actionMessage when the delete started.
            videoList.remove(msg.arg1);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            hidnLoadingView();
            ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.delete_failed));
        }

        @Override
        public void onComplete(Message msg) {

        }

    };

    private ExecuteListener reportListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {

        }

        @Override
        public Message onExecuteInBackground(Message error, Message response,
                                             Message request) {
            response.arg1 = request.arg1;
            try {
                // Only the item's id is sent; on success a video_report analytics event is logged
                // before the toast.
                BaseResponse<?> base = taskCommand.reportArticle(videoList.get(request.arg1).getBepArticleId());
                if (ResponseStateUtil.checkResponse(base, responseHandler)) {
                    return response;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return error;
        }

        @Override
        public void onSuccess(Message msg) {
            MobclickAgent.onEvent(BabyVideoListActivity.this, "video_report");
            ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.report_success));
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(BabyVideoListActivity.this, getString(R.string.report_failed));
        }

        @Override
        public void onComplete(Message msg) {

        }

    };

    @Override
    public void playItemView(View view) {
        // Called by the list during scrolling. It plays the row only when NetworkUtil.canAutoPlay
        // allows, and playVideoInView receives that result as isPlay.
        playVideoInView(view, NetworkUtil.canAutoPlay(this));

    }

    @Override
    public void pauseIfOutOfView() {
        // Walks from the player to its frame and then up to the row view. When the list reports
        // that row as not centre-visible, a playing video is paused and the row's cover and play
        // icon are shown again.
        if (videoView != null) {
            ViewGroup vg = (ViewGroup) videoView.getParent();
            if (vg != null) {
                View itemview = (View) vg.getParent();
                if (itemview != null) {
                    boolean isVisible = listView.isCenterVisible(itemview);
                    if (!isVisible) {
                        if (videoView.isPlaying()) {
                            videoView.togglePlayPause();
                        }
                        setVideoShowState(VideoShowState.NO_VIDEO);
                    }
                }
            }
        }
    }

    private VideoPlayTextureView.MediaStateListener mediaStateListener = new VideoPlayTextureView.MediaStateListener() {
        @Override
        public void onPlayerPrepared(MediaPlayer mp) {
            // Preparation starts playback by toggling, unless the player is already in PAUSE, so a
            // video paused while loading stays paused.
            if (videoView.getCurrentMediaState() != MediaState.PAUSE)
                videoView.togglePlayPause();
        }

        @Override
        public void onPlayerPause() {
            setVideoShowState(VideoShowState.VIDEO_PAUSE);
        }

        @Override
        public void onPlayerResume() {
            // The playing state is shown only when resuming from PAUSE or COMPLETE.
            if (videoView.getCurrentMediaState() == MediaState.PAUSE || videoView.getCurrentMediaState() == MediaState.COMPLETE) {
                LogUtil.debug("onPlayListener", "onPlayListener");
                setVideoShowState(VideoShowState.VIDEO_PLAYING);
            }
        }

        @Override
        public void onPlayerCompletion(MediaPlayer mp) {
            // Completion and errors both restore the row's cover and play icon.
            setVideoShowState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what) {
            setVideoShowState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onFullScreenClick() {
            MobclickAgent.onEvent(BabyVideoListActivity.this, "video_quanping");
            Intent intent = new Intent(BabyVideoListActivity.this, FullScreenVideoActivity.class);
            // playingPosition counts the header, so the item is at playingPosition - 1; the
            // current video's pixel size is sent along with its URLs.
            intent.putExtra("coverUrl", videoList.get(playingPosition - 1).getCoverUrl());
            intent.putExtra("videoUrl", videoList.get(playingPosition - 1).getVideoUrl());
            intent.putExtra("videoWidth", videoView.getMediaPlayer().getVideoWidth());
            intent.putExtra("videoHeight", videoView.getMediaPlayer().getVideoHeight());
            startActivityWithAnimation_FromRightEnter(intent);
        }

        @Override
        public void onPlayerSeekComplete(MediaPlayer mp) {


        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start shows the spinner and leaves the cover as it is; buffering end and
            // the first rendered frame hide the cover, spinner and play icon.
            switch (what) {

                case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 701
                    setVideoShowState(VideoShowState.VIDEO_PLAY_LOADING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 702
                    setVideoShowState(VideoShowState.VIDEO_PLAYING);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 3
                    setVideoShowState(VideoShowState.VIDEO_PLAYING);
                    break;
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Fits the player to the adapter's cover width: the longer side takes that width and
            // the other side follows the aspect ratio. With width 600, a 1280x720 video gets
            // 600x337, a 720x1280 video gets 337x600 and a square one gets 600x600; zero sizes are
            // ignored.
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoHeight > 0 && videoWidth > 0) {
                int targeth, targetw;
                float ratio = (float) videoWidth / (float) videoHeight;
                if (videoWidth == videoHeight) {
                    targetw = targeth = adapter.getCoverWidth();
                } else if (videoWidth > videoHeight) {
                    targetw = adapter.getCoverWidth();
                    targeth = (int) (targetw / ratio);
                } else {
                    targeth = adapter.getCoverWidth();
                    targetw = (int) (targeth * ratio);
                }
                videoView.setVideoSize(targetw, targeth);
                videoView.requestLayout();
            }
        }

    };

    private void attachVideoToView(int playingPosition, View view) {
        // Moves the single player into the row's video frame and starts loading the item's URL
        // through the application's proxy cache server.
        FrameLayout frameLayoutVideo = (FrameLayout) view.findViewById(R.id.frameLayout_video);
        // The player is removed from the target frame first, then from any other parent, so the
        // same row can be re-attached. The old parent gets NO_VIDEO before the player leaves,
        // which restores that row's cover and play icon.
        frameLayoutVideo.removeView(videoView);
        ViewParent parent = videoView.getParent();
        if (parent != null) {
            setVideoShowState(VideoShowState.NO_VIDEO);
            ((ViewGroup) parent).removeView(videoView);
        }
        // Index 0 puts the player beneath the frame's other children, so the cover, play icon and
        // spinner are drawn over it.
        frameLayoutVideo.addView(videoView, 0);
        videoView.setMediaController(mediaController);
        setVideoShowState(VideoShowState.VIDEO_INIT_LOADING);
        // list positions count the header view, so the data index is one less
        String url = videoList.get(playingPosition - 1).getVideoUrl();
        String proxyUrl = BaseApplication.getProxyCacheServer(BabyVideoListActivity.this).getProxyUrl(url);
        videoView.setVideoPath(proxyUrl);

    }

    private void setVideoShowState(VideoShowState showState) {
        // Switches the cover, play icon and buffering spinner inside the frame that holds the
        // player, and does nothing while the player is detached. NO_VIDEO shows the cover and play
        // icon; INIT_LOADING keeps the cover and shows the spinner; PLAY_LOADING swaps the play
        // icon for the spinner; PLAYING hides all three; PAUSE shows only the play icon.
        ViewParent vp = videoView.getParent();
        if (vp != null) {
            View viewParent = (View) vp;
            switch (showState) {
                case NO_VIDEO:
                    viewParent.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    viewParent.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    viewParent.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    break;
                case VIDEO_INIT_LOADING:
                case VIDEO_PLAY_LOADING:
                    if (showState == VideoShowState.VIDEO_INIT_LOADING)
                        viewParent.findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
                    viewParent.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    viewParent.findViewById(R.id.progress_video_buffer).setVisibility(View.VISIBLE);
                    break;

                case VIDEO_PLAYING:
                    viewParent.findViewById(R.id.iv_video_play).setVisibility(View.GONE);
                    viewParent.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    viewParent.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
                case VIDEO_PAUSE:
                    viewParent.findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
                    viewParent.findViewById(R.id.progress_video_buffer).setVisibility(View.GONE);
                    viewParent.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                    break;
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from the detail screen for the item at selectedIndex. Result code 2
        // removes the item; 101 with data copies back its thumb count, comment count and isThumb
        // value, and a missing count defaults to 0.
        if (requestCode == detailRequestCode && resultCode == 2) {
            videoList.remove(selectedIndex);
            adapter.notifyDataSetChanged();
        } else if (requestCode == detailRequestCode && resultCode == 101 && data != null) {
            int zanNum = data.getIntExtra("zanNum", 0);
            int commentNum = data.getIntExtra("commentNum", 0);
            String isZan = data.getStringExtra("isZan");
            videoList.get(selectedIndex).setCommentNum(String.valueOf(commentNum));
            videoList.get(selectedIndex).setThumbNum(zanNum);
            videoList.get(selectedIndex).setIsThumb(isZan);
            adapter.notifyDataSetChanged();
        }
    }


}
