/*
 * Runs a pull-to-refresh feed that mixes recommended-user rows with followed users' video
 * articles, plays at most one video inline, and lets the user like, follow or unfollow, share,
 * report, delete and open detail screens. Each server action is an ExecuteListener whose
 * onExecuteInBackground calls taskCommand and returns either the success or the failure message,
 * and that choice then drives onSuccess or onFailure. A single VideoPlayTextureView is moved into
 * whichever row plays; playingPosition and lastPlayPosition track that row, and updateVideoState
 * repaints the row's overlays through the video view's current parent. dataList is shared by the
 * adapter and every listener. selectedItem, attentionPosition and clickedPosition carry the tapped
 * row into the later dialog, task or activity result. Delayed auto-play goes through handler2 and
 * acts only while isVisibleToUser is true.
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
import com.garlero.baby.activity.UserCenterActivity;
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
import com.garlero.baby.vo.CutebabyArticleListItem;
import com.garlero.baby.vo.CutebabyItem;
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

public class HomeAttentionFragment extends ShareBaseFragment implements AdapterView.OnItemClickListener,
        HomeDataListAdapter.AttenUserAdapterClickListener, HomeDataListAdapter.VideoItemClickListener,
        VideoListView.PlayIngListener {
    /**
     * Built on the first page-1 success around dataList, so later changes to dataList show after
     * notifyDataSetChanged.
     */
    private HomeDataListAdapter adapter;
    /**
     * Holds the rows in the order the list shows them, and list positions index straight into it.
     * It is null until the first page-1 success and again after onDestroyView, which makes the
     * next page-1 load build a fresh adapter.
     */
    private List<HomeItem> dataList = null;
    private PersonalMoreDialog moreDialog;
    /**
     * The one player view reused by every row; playVideoAt detaches it from its old row and adds
     * it to the new one.
     */
    private VideoPlayTextureView videoView;
    private Controller videoController;
    /**
     * Position of the row that owns the player, or -1 when nothing plays; autoPlay skips a row
     * whose position equals this value.
     */
    private int playingPosition = -1;
    //上一次播放的视频条目索引
    private int lastPlayPosition = -1;
    /**
     * Time of the last accepted like tap, used by doZan to throttle taps to one per
     * Constant.TIMEOUT_MS.
     */
    private long lastZanClickTime;
    //当前点击了更多"..."的条目
    private HomeItem selectedItem;
    /**
     * The like icon and count of the row last sent through doZan; zanListener.onSuccess updates
     * these views directly, not through the adapter.
     */
    private ImageView zanIcon;
    private TextView zanCountText;
    private AlertDialog deleteDialog;
    private AlertDialog reportDialog;

    //是否点击到该页面
    private boolean isVisibleToUser = false;


    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshVideoListView mPullToRefreshView;
    private VideoListView videoListView;
    /**
     * The list position last opened through onItemClick; onActivityResult edits or removes the row
     * at this index.
     */
    private int clickedPosition;

    /**
     * Loads one page of the feed. The request's arg1 is the page number, and 1 means the list is
     * rebuilt from the top.
     */
    private ExecuteListener refreshListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {
            // firstLoad is checked and cleared here, so only the first run shows the loading view.
            // A later page-1 refresh instead drops any pending auto-play and stops the video,
            // because the rows under the player are about to be replaced.
            if (firstLoad) {
                firstLoad = false;
                showLoading();
            }else {
                if (resultMessage.arg1 == 1) {
                    handler2.removeCallbacksAndMessages(null);
                    stopVideo();
                }
            }
        }

        @Override
        public void onSuccess(Message message) {
            hideErrorView();
            HomeListData returnObj = (HomeListData) message.obj;
            boolean hasMore = true;
            // Page-1 result: the list is rebuilt with the recommended users first, then the
            // followed articles are appended below them.
            if (message.arg1 == 1) {
                page = 1;
                if (dataList == null) {
                    dataList = new ArrayList<HomeItem>();
                    adapter = new HomeDataListAdapter(activity, dataList);
                    adapter.setVideoItemClickListener(HomeAttentionFragment.this);
                    adapter.setAttenUserAdapterClickListener(HomeAttentionFragment.this);
                    videoListView.setAdapter(adapter);
                } else {
                    // The existing adapter keeps its reference to the same list, so clearing it in
                    // place is enough for it to see the new rows.
                    dataList.clear();
                }

                List<CutebabyItem> userRecommendList = returnObj.getUserRecommendList();
                if (userRecommendList != null) {
                    int size = userRecommendList.size();
                    // The list is empty at this point, so add(i, item) places the users in server
                    // order at indices 0 to size-1.
                    for (int i = 0; i < size; i++) {
                        CutebabyItem bean = userRecommendList.get(i);
                        HomeItem item = new HomeItem();
                        item.setBepUserId(bean.getBepUserId());
                        item.setIconUrl(bean.getIconUrl());
                        item.setNickname(bean.getNickname());
                        item.setIsFans(bean.getIsFans());
                        item.setCutebabyVideoList(bean.getCutebabyVideoList());
                        //这里给个特殊的type，用于区分宝贝详情列表
                        item.setVideoType(6);
                        dataList.add(i, item);
                    }
                }
            }
            // Runs for every page, so a later page (arg1 above 1) only appends its articles after
            // the rows already shown.
            if (returnObj.getFindFollowArticleList() != null
                    && returnObj.getFindFollowArticleList().getList() != null) {
                dataList.addAll(returnObj.getFindFollowArticleList().getList());
            }

            videoListView.requestLayout();
            adapter.notifyDataSetChanged();
            // After a page-1 load, auto-play is scheduled 2500 ms later. obj stays null, so
            // handler2 falls back to child 1, and arg1 is 1 only if NetworkUtil.canAutoPlay.
            if (page == 1) {
                mPullToRefreshView.onPullDownRefreshComplete(true);
                Message playMsg = Message.obtain();
                playMsg.what = 0;
                playMsg.arg1 = NetworkUtil.canAutoPlay(getContext()) ? 1 : 0;
                handler2.sendMessageDelayed(playMsg, 2500);

            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
            // A missing article list counts as the end. Example: after the first page with isEnd
            // false, page goes from 1 to 2, and the next pull-up sends arg1 = 2.
            if (returnObj.getFindFollowArticleList() == null
                    || returnObj.getFindFollowArticleList().isEnd()) {
                hasMore = false;
            }
            if (hasMore) {
                page++;
            }
            mPullToRefreshView.setHasMoreData(hasMore);
            // Passes the no_atten_baby text to updateListFooter, which receives the whole list and
            // both views.
            updateListFooter(dataList, videoListView, mPullToRefreshView, activity.getString(R.string.no_atten_baby));
        }

        @Override
        public void onFailure(Message msg) {
            // Only a failed page-1 load shows the error view. A failed later page just closes the
            // load-more footer and keeps the rows already shown.
            if (msg.arg1 == 1) {
                showErrorView();
                mPullToRefreshView.onPullDownRefreshComplete(false);
            } else {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg) {
            hideLoading();
        }

        @Override
        public Message onExecuteInBackground(Message failMsg, Message successMsg,
                                             Message paramMessage) {
            // Copies the requested page onto both result messages so onSuccess and onFailure can
            // tell a refresh (1) from a later page.
            successMsg.arg1 = paramMessage.arg1;
            failMsg.arg1 = paramMessage.arg1;
            try {
                BaseResponse<HomeListData> response = taskCommand
                        .findFollowArticles(paramMessage.arg1, pageSize);
                // Returns successMsg only when checkResponse accepts the response. A rejection, or
                // an exception after which what 5000 is posted to the base handler, ends in
                // failMsg.
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    successMsg.obj = response.getReturnObj();
                    return successMsg;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMsg;
        }
    };


    /**
     * what 0 means auto-play. obj is an optional row view; when it is null, the list's child at
     * index 1 is used. arg1 is 1 only when NetworkUtil.canAutoPlay at scheduling time.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; any other message is ignored.
            switch (msg.what) {
                case 0:
                    if (isVisibleToUser) {
                        View item = (View) msg.obj;
                        if (item == null){
                            // With no row given, the second visible child is used; if the list has
                            // fewer children this is null and autoPlay does nothing.
                            item = videoListView.getChildAt(1);
                        }
                        autoPlay(item, msg.arg1 == 1);
                    }
                    break;
            }
        }
    };



    /**
     * Maps player events onto the overlays of the row that currently hosts videoView.
     */
    private VideoPlayTextureView.MediaStateListener mediaStateListener = new VideoPlayTextureView.MediaStateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what) {
            updateVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onPlayerPrepared(MediaPlayer mp) {
            // If the state is already PAUSE when preparation ends, the player stays paused;
            // otherwise togglePlayPause is called to start playback.
            if (videoView.getCurrentMediaState() != MediaState.PAUSE) {
                videoView.togglePlayPause();
            }
        }

        @Override
        public void onPlayerPause() {
            updateVideoState(VideoShowState.VIDEO_PAUSE);
        }

        @Override
        public void onPlayerResume() {
            // The overlays switch to playing only when resuming from PAUSE or COMPLETE; other
            // states leave them as they are.
            if (videoView.getCurrentMediaState() == MediaState.PAUSE
                    || videoView.getCurrentMediaState() == MediaState.COMPLETE) {
                updateVideoState(VideoShowState.VIDEO_PLAYING);
            }
        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int arg1, int arg2) {
            // Buffering start shows the spinner; first rendered frame and buffering end both
            // switch to the playing overlay. Other info codes are ignored.
            switch (arg1) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateVideoState(VideoShowState.VIDEO_PLAY_LOADING);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    updateVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    updateVideoState(VideoShowState.VIDEO_PLAYING);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onPlayerCompletion(MediaPlayer mp) {
            updateVideoState(VideoShowState.NO_VIDEO);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int arg1, int arg2) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            // A zero width or height leaves the size unchanged.
            if (videoHeight > 0 && videoWidth > 0) {
                float widthHeightRatio = (float) videoWidth / videoHeight;
                int width;
                int height;
                // The longer side is fitted to the screen width. Example with a 1080 px screen: a
                // 1920x1080 video gives ratio 1.777…, width 1080 and height 607; a 720x1280 video
                // gives height 1080 and width (int)(1080 × 0.5625) = 607; a square video gives
                // 1080x1080.
                if (videoWidth == videoHeight) {
                    width = Utils.getScreenWidth();
                    height = width;
                } else {
                    if (videoWidth < videoHeight) {
                        height = Utils.getScreenWidth();
                        width = (int) (height * widthHeightRatio);
                    } else {
                        width = Utils.getScreenWidth();
                        height = (int) (width / widthHeightRatio);
                    }
                }
                videoView.setVideoSize(width, height);
                videoView.requestLayout();
            }
        }

        @Override
        public void onFullScreenClick() {
            //友盟统计
            MobclickAgent.onEvent(getContext(), "video_quanping");
            Intent intent = new Intent(getContext(), FullScreenVideoActivity.class);
            // Cover and video URL come from the row at playingPosition, and the size comes from
            // the player's current video dimensions.
            intent.putExtra("coverUrl", dataList.get(playingPosition).getCoverUrl());
            intent.putExtra("videoUrl", dataList.get(playingPosition).getVideoUrl());
            intent.putExtra("videoWidth", videoView.getMediaPlayer().getVideoWidth());
            intent.putExtra("videoHeight", videoView.getMediaPlayer().getVideoHeight());
            startActivityFromRight(intent);
        }

    };

    private ExecuteListener zanListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {

        }

        @Override
        public void onSuccess(Message resultMessage) {
            // arg1 is the row index that doZan put on the request, and onExecuteInBackground
            // copies it onto successMessage.
            HomeItem item = dataList.get(resultMessage.arg1);
            // isThumb still holds the value sent with the request, so "1" means this call removed
            // the like. Example: a count of 0 would go to -1 and is clamped back to 0.
            if ("1".equals(item.getIsThumb())) {
                ToastUtil.showToast(getContext(), getString(R.string.already_cancel_zan));
                zanIcon.setImageResource(R.drawable.video_detail_unzan);
                item.setIsThumb("0");
                int zanNum = item.getThumbNum() - 1;
                item.setThumbNum(zanNum < 0 ? 0 : zanNum);

            } else {
                ToastUtil.showToast(getContext(), getString(R.string.zan_success));
                zanIcon.setImageResource(R.drawable.video_detail_zan);
                item.setIsThumb("1");
                item.setThumbNum(item.getThumbNum() + 1);
            }
            zanCountText.setText(String.valueOf(item.getThumbNum()));
        }

        @Override
        public void onFailure(Message msg) {
            // obj is the server response, or null when the call threw before it was set; null
            // shows the generic network message.
            BaseResponse response = (BaseResponse) msg.obj;
            if (response == null) {
                ToastUtil.showToast(getContext(), getString(R.string.network_exception));
            }else {
                ToastUtil.showToast(getContext(), response.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failMessage, Message successMessage,
                                             Message paramMessage) {
            try {
                // Sends the row's current isThumb value; onSuccess reads that same value to decide
                // which way the like flipped.
                BaseResponse response = taskCommand
                        .articleThumb(dataList.get(paramMessage.arg1).getBepArticleId(), 
                                String.valueOf(dataList.get(paramMessage.arg1).getIsThumb()));
                // Stored before the check so that a rejected response reaches onFailure and its
                // message can be shown.
                failMessage.obj = response;
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    successMessage.arg1 = paramMessage.arg1;
                    return successMessage;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMessage;
        }
    };

    private ExecuteListener deleteListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {
            //停止视频播放
            stopVideo();
        }

        @Override
        public void onSuccess(Message resultMessage) {
            ToastUtil.showToast(getContext(), getString(R.string.delete_success));
            // Removes by object rather than by index, so the deleted row is found even if its
            // position has changed since the menu opened.
            dataList.remove(selectedItem);
            selectedItem = null;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            ToastUtil.showToast(getContext(), getString(R.string.delete_failed));
        }

        @Override
        public void onComplete(Message msg) {
        }

        @Override
        public Message onExecuteInBackground(Message failMessage, Message successMessage,
                                             Message paramMessage) {
            try {
                // Uses selectedItem, set by onMoreClick before the delete dialog could be shown.
                BaseResponse response = taskCommand
                        .deleteArticle(selectedItem.getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return successMessage;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMessage;
        }
    };

    private ExecuteListener reportListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {
        }

        @Override
        public void onSuccess(Message resultMessage) {
            //友盟统计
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

        @Override
        public Message onExecuteInBackground(Message failMessage, Message successMessage,
                                             Message paramMessage) {
            try {
                // Reports the article in selectedItem, the row whose more menu was opened.
                BaseResponse response = taskCommand
                        .reportArticle(selectedItem.getBepArticleId());
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return successMessage;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMessage;
        }
    };


    private AlertDialog cancelAttentionDialog;
    /**
     * Row index taken by onAttenUser and read by attentionMessage when a follow or unfollow task
     * is built.
     */
    private int attentionPosition;
    /**
     * Targets the row that the task message carries, taken at attentionPosition when the task is
     * started.
     */
    private ExecuteListener attentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {
        }

        @Override
        public void onSuccess(Message resultMessage) {
            ToastUtil.showToast(getContext(),getString(R.string.attention_success));
            ((HomeItem) resultMessage.obj).setIsFans("1");
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse response = (BaseResponse) msg.obj;
            if (response == null) {
                ToastUtil.showToast(getContext(),getString(R.string.network_exception));
            }else {
                ToastUtil.showToast(getContext(),response.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {


        }

        @Override
        public Message onExecuteInBackground(Message failMessage, Message successMessage,
                                             Message paramMessage) {
            try {
                // Copied before the call so onSuccess still gets the row even though the result
                // message is a different object.
                successMessage.obj = paramMessage.obj;
                BaseResponse response = taskCommand
                        .followUser(((HomeItem) paramMessage.obj).getBepUserId());
                // Stored before the check so a rejected response reaches onFailure with its own
                // message.
                failMessage.obj = response;
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return successMessage;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMessage;
        }
    };

    /**
     * Same pattern as follow: it fills failMessage.obj so a server rejection can show the
     * server's own message.
     */
    private ExecuteListener cancelAttentionListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message resultMessage) {
        }

        @Override
        public void onSuccess(Message resultMessage) {
            ToastUtil.showToast(getContext(),getString(R.string.attention_cancel));
            ((HomeItem) resultMessage.obj).setIsFans("0");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message msg) {
            BaseResponse response = (BaseResponse) msg.obj;
            if (response == null) {
                ToastUtil.showToast(getContext(),getString(R.string.network_exception));
            }else {
                ToastUtil.showToast(getContext(),response.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {

        }

        @Override
        public Message onExecuteInBackground(Message failMessage, Message successMessage,
                                             Message paramMessage) {
            try {
                successMessage.obj = paramMessage.obj;
                BaseResponse response = taskCommand
                        .cancelUserFans(((HomeItem) paramMessage.obj).getBepUserId());
                failMessage.obj = response;
                if (ResponseStateUtil.checkResponse(response, handler)) {
                    return successMessage;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return failMessage;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Runs initViews before setListeners, because the listeners are attached to videoView and
        // moreDialog, which initViews creates.
        isVisibleToUser = true;
        initViews();
        setListeners();

    }
    private void initViews() {
        // The shared player view and its controller are created once here and later moved from row
        // to row.
        videoView = new VideoPlayTextureView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        videoController = new Controller(getContext());

        // More rows load when the list is scrolled to its end; only pull-down refresh is enabled
        // as a gesture.
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setPullLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(true);


        videoListView = mPullToRefreshView.getRefreshableView();
        videoListView.setSelector(getResources().getDrawable(R.color.transparent_default));
        videoListView.setPlayIngListener(this);
        // Passes the screen height and screen width, in that order.
        videoListView.setViewSize(Utils.getScreenHeight(), Utils.getScreenWidth());

        // 1 is ListView.CHOICE_MODE_SINGLE.
        videoListView.setChoiceMode(1);
        videoListView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.app_background_default)));
        videoListView.setDividerHeight(20);
        // The list view itself receives the scroll callbacks, and this fragment is its
        // PlayIngListener.
        mPullToRefreshView.setOnScrollListener(videoListView);
        videoListView.setOnItemClickListener(this);

        moreDialog = new PersonalMoreDialog(getContext());
    }

    private void setListeners() {
        videoView.setMediaStateListener(mediaStateListener);
        /**
         * 下拉刷新和上拉加载的监听
         */
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VideoListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                // Without a network the refresh is closed at once as failed, so the spinner does
                // not hang.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    mPullToRefreshView.onPullDownRefreshComplete(false);
                    return;
                }
                Message message = new Message();
                message.arg1 = 1;
                executeTask(refreshListener, message);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VideoListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    mPullToRefreshView.onPullUpRefreshComplete();
                    return;
                }
                Message message = new Message();
                // Requests the next page; page was already advanced by the last successful load.
                message.arg1 = page;
                executeTask(refreshListener, message);
            }
        });

        moreDialog.setListener(new PersonalMoreDialog.OnPersonalMoreListener() {

            @Override
            public void onWxFriend() {
                // selectedItem is null after a delete succeeds or the view is destroyed, so
                // sharing then only shows a failure toast.
                if (selectedItem != null) {
                    //友盟统计
                    MobclickAgent.onEvent(getContext(), "video_share_haoyou");
                    String title = selectedItem.getNickname() + getString(R.string.video_share_content);
                    String content = selectedItem.getContent();
                    // An empty description is replaced by the title so the shared card is never
                    // blank.
                    if (TextUtils.isEmpty(content)){
                        content = title;
                    }
                    share3(SHARE_MEDIA.WEIXIN, title, content,
                            selectedItem.getWeixinUrl(), selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                }else {
                    ToastUtil.showToast(getContext(),getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onWxGroup() {
                if (selectedItem != null) {
                    //友盟统计
                    MobclickAgent.onEvent(getContext(), "video_share_pengyouquan");
                    String title = selectedItem.getNickname() + getString(R.string.video_share_content);
                    String content = selectedItem.getContent();
                    // The same text is used as both title and content: the title alone, or the
                    // title followed by the description.
                    String circleText = TextUtils.isEmpty(content) ? title : title + content;
                    share3(SHARE_MEDIA.WEIXIN_CIRCLE, circleText,
                            circleText, selectedItem.getWeixinUrl(),
                            selectedItem.getCoverUrl(), selectedItem.getBepArticleId());
                }else {
                    ToastUtil.showToast(getContext(),getString(R.string.video_share_failed));
                }
            }

            @Override
            public void onReport() {
                // Reporting and deleting both need a logged-in user; otherwise the login screen
                // opens from the bottom.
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

        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry is refused, and the error view kept, when there is no network or no
                // stored user id.
                if (!NetworkUtil.isNetworkAvailable(getContext()) || PrefManager.getInstance().getUserId() == null) {
                    showErrorView();
                    return;
                }
                Message message = new Message();
                message.arg1 = 1;
                executeTask(refreshListener, message);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Starts the first load with page 1; without a network only the error view is shown.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Message message = new Message();
            message.arg1 = 1;
            executeTask(refreshListener, message);
        }else {
            showErrorView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops playback and blocks delayed auto-play; showing only re-enables auto-play
        // and does not restart a video.
        if (hidden){
            isVisibleToUser = false;
            stopVideo();
        }else {
            isVisibleToUser = true;
        }
        LogUtil.log("onHiddenChanged","---onHiddenChanged----" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only acts when the fragment is not hidden; the hidden case is already handled in
        // onHiddenChanged.
        if (!isHidden()){
            isVisibleToUser = false;
            stopVideo();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays non-visible on resume, so auto-play does not fire behind another
        // tab.
        if (!isHidden()){
            isVisibleToUser = true;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are dropped, so no delayed auto-play runs after the view is gone.
        handler2.removeCallbacksAndMessages(null);
        // Released and nulled after handler2 is emptied, so no queued auto-play can reach the
        // released player.
        if (videoView != null) {

            videoView.release();
            videoView = null;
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
            reportDialog= null;
        }
        // Setting the list to null makes the next page-1 load create a new adapter.
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }

        moreDialog = null;
        selectedItem = null;
        zanIcon = null;
        zanCountText = null;
        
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
        return getString(R.string.attention_title);
    }

    /**
     * 自动播放视频
     */
    private void autoPlay(View item, boolean isWifiNet) {
        // Plays only rows tagged with HomeDataListAdapter.ViewHolder, only if canAutoPlay, and only when
        // the row is not already the playing one.
        if (videoListView != null) {
            // A null row, such as a missing child from handler2, is ignored.
            if (item != null) {
                if (HomeDataListAdapter.ViewHolder.class.isInstance(item.getTag())) {
                    if (!isWifiNet) {
                        return;
                    }
                    // getPositionForView returns -1 for a view that is no longer in the list, and
                    // that case is skipped below.
                    int position = videoListView.getPositionForView(item);
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        if (position >= 0 && playingPosition != position) {
                            // Any earlier playback is stopped before the player moves, unless the
                            // player is already RESET.
                            if (videoView.getCurrentMediaState() != MediaState.RESET) {
                                videoView.stopPlayback();
                            }
                            playingPosition = position;
                            // Keeping lastPlayPosition equal lets onVideoClick treat the next tap
                            // on this row as play or pause rather than a switch.
                            lastPlayPosition = position;
                            playVideoAt(playingPosition, item);
                            MobclickAgent.onEvent(getContext(), "video_play");
                        }
                    }
                }
            }
        }

    }
    protected void stopVideo() {
        // The overlays are reset first while the player is still attached, since updateVideoState
        // finds them through its parent.
        updateVideoState(VideoShowState.NO_VIDEO);
        videoView.stopPlayback();
        ViewParent parent = (ViewParent) videoView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(videoView);
        }
        // With both positions at -1, any row counts as a new one for autoPlay and onVideoClick.
        playingPosition = -1;
        lastPlayPosition = -1;
    }

    @Override
    public void playItemView(View item) {
        // canAutoPlay is checked at each call, so a network change takes effect on the next
        // scroll.
        autoPlay(item, NetworkUtil.canAutoPlay(getContext()));
    }

    @Override
    public void pauseIfOutOfView() {
        if (videoView != null) {
            // The video's parent is the row's video frame, and that frame's parent is treated as
            // the row root passed to isCenterVisible.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                View root = (View) parent.getParent();
                if (root != null && !videoListView.isCenterVisible(root)) {
                    // Only pauses the video; it stays in the row, and playingPosition is
                    // unchanged.
                    if (videoView.isPlaying()) {
                        videoView.togglePlayPause();
                    }
                    updateVideoState(VideoShowState.NO_VIDEO);
                }
            }
        }
    }


    private void playVideoAt(int index, View item) {
        // The row must contain frameLayout_video, or this throws.
        FrameLayout frameLayout = (FrameLayout) item
                .findViewById(R.id.frameLayout_video);
        // Removed from the target frame first, so re-adding to the same row does not fail with a
        // child that already has a parent.
        frameLayout.removeView(videoView);
        ViewParent parent = (ViewParent) videoView.getParent();
        if (parent != null) {
            // The old row's overlays are reset before the player leaves it, while it can still
            // find them.
            updateVideoState(VideoShowState.NO_VIDEO);
            ((ViewGroup) parent).removeView(videoView);
        }
        // Index 0 puts the player beneath the frame's other children, so the cover, play icon and
        // spinner draw on top of it.
        frameLayout.addView(videoView, 0);
        videoView.setMediaController(videoController);
        updateVideoState(VideoShowState.VIDEO_INIT_LOADING);
        HomeItem videoBean = dataList.get(index);

        String videoUrl = videoBean.getVideoUrl();
        // Rows without a normal video URL fall back to the ad video URL.
        if (TextUtils.isEmpty(videoUrl)){
            videoUrl = videoBean.getAdVideoUrl();
        }

        // The URL is routed through the application's proxy cache server before it is handed to
        // the player.
        String playUrl = BaseApplication.getProxyCacheServer(getContext()).getProxyUrl(videoUrl);
        videoView.setVideoPath(playUrl);
    }


    private void updateVideoState(VideoShowState state) {
        // Works on the views around the player's current parent; if the player is detached,
        // nothing changes.
        ViewParent parent = (ViewParent) videoView.getParent();
        if (parent != null) {
            View parentNamedRoot = ((View) parent);
            switch (state) {
                case NO_VIDEO:
                    (parentNamedRoot.findViewById(R.id.iv_video_cover))
                            .setVisibility(View.VISIBLE);
                    (parentNamedRoot.findViewById(R.id.iv_video_play))
                            .setVisibility(View.VISIBLE);
                    (parentNamedRoot.findViewById(R.id.progress_video_buffer))
                            .setVisibility(View.GONE);
                    break;
                case VIDEO_INIT_LOADING:
                    (parentNamedRoot.findViewById(R.id.iv_video_cover))
                            .setVisibility(View.VISIBLE);
                    (parentNamedRoot.findViewById(R.id.iv_video_play))
                            .setVisibility(View.GONE);
                    (parentNamedRoot.findViewById(R.id.progress_video_buffer))
                            .setVisibility(View.VISIBLE);
                    break;
                // Loading during playback leaves the cover as it is and only swaps the play icon
                // for the spinner.
                case VIDEO_PLAY_LOADING:
                    (parentNamedRoot.findViewById(R.id.iv_video_play))
                            .setVisibility(View.GONE);
                    (parentNamedRoot.findViewById(R.id.progress_video_buffer))
                            .setVisibility(View.VISIBLE);
                    break;
                case VIDEO_PLAYING:
                    (parentNamedRoot.findViewById(R.id.iv_video_play))
                            .setVisibility(View.GONE);
                    (parentNamedRoot.findViewById(R.id.progress_video_buffer))
                            .setVisibility(View.GONE);
                    (parentNamedRoot.findViewById(R.id.iv_video_cover))
                            .setVisibility(View.GONE);
                    break;
                // Pause hides the cover so the paused frame stays visible, with the play icon over
                // it.
                case VIDEO_PAUSE:
                    (parentNamedRoot.findViewById(R.id.iv_video_play))
                            .setVisibility(View.VISIBLE);
                    (parentNamedRoot.findViewById(R.id.progress_video_buffer))
                            .setVisibility(View.GONE);
                    (parentNamedRoot.findViewById(R.id.iv_video_cover))
                            .setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onZanClick(int position, ImageView zanIcon, TextView zanNum) {
        doZan(position, zanIcon, zanNum);
    }

    @Override
    public void onMoreClick(HomeItem item) {
        this.selectedItem = item;
        // Compares the row's author with the stored user id so the dialog can offer options for
        // the owner.
        boolean isOwner = item.getBepUserId().equals(PrefManager.getInstance().getUserId());
        moreDialog.show();
        moreDialog.setOwner(isOwner);

    }


    @Override
    public void onVideoClick(HomeItem item, View itemView) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // A tap cancels any pending auto-play so it cannot override the user's choice.
            handler2.removeCallbacksAndMessages(null);
            playingPosition = videoListView.getPositionForView(itemView);
            // Only a switch to a different row stops the current playback; a second tap on the
            // same row falls through to togglePlayPause.
            if (videoView.getCurrentMediaState() != MediaState.RESET && playingPosition != lastPlayPosition) {
                videoView.stopPlayback();
            }
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // A detached player means nothing is hosted yet. The row view is found from its offset
            // to the first visible position; for example, position 7 with first visible 5 uses
            // child 2.
            if (parent == null) {
                playVideoAt(playingPosition, videoListView.getChildAt(playingPosition
                        - videoListView.getFirstVisiblePosition()));
            }else {
                // Looks up the row that currently hosts the player: the same row toggles play and
                // pause, and another row gets the player moved to it.
                View parentNamedRoot = ((View) parent.getParent());
                if (parentNamedRoot != null) {
                    int position = videoListView.getPositionForView(parentNamedRoot);
                    if (position == playingPosition) {
                        videoView.togglePlayPause();
                    }else {
                        playVideoAt(playingPosition, videoListView.getChildAt(playingPosition
                                - videoListView.getFirstVisiblePosition()));
                    }
                }
            }
            // Remembered so the next tap can tell a repeat tap on this row from a switch to
            // another row.
            lastPlayPosition = playingPosition;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            // Only rows tagged with HomeDataListAdapter.ViewHolder open the detail screen; other
            // rows ignore the tap.
            if (HomeDataListAdapter.ViewHolder.class.isInstance(view.getTag())) {
                clickedPosition = position;
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("bepArticleId", adapter.getHomeItem(position).getBepArticleId());
                // Request code 0 is used; onActivityResult switches on resultCode only.
                startActivityForResultFromRight(intent, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 2://from video detail delete video
                // Removes by the index recorded in onItemClick.
                dataList.remove(clickedPosition);
                adapter.notifyDataSetChanged();
                break;
            case 101:// from video detail activity
                if (data != null) {
                    // Missing extras leave the counts at 0 and isZan at null.
                    int zanNum = data.getIntExtra("zanNum", 0);
                    int commentNum = data.getIntExtra("commentNum", 0);
                    String  isZan = data.getStringExtra("isZan");
                    dataList.get(clickedPosition).setCommentNum(commentNum);
                    dataList.get(clickedPosition).setThumbNum(zanNum);
                    dataList.get(clickedPosition).setIsThumb(isZan);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void doZan(int position, ImageView zanIcon, TextView zanNum) {
        if (prefManager.isLoggedIn()) {
            // Example: when a tap comes sooner than Constant.TIMEOUT_MS after the last accepted
            // tap, it only shows the rest prompt. Only accepted taps move the timestamp.
            if (System.currentTimeMillis() - lastZanClickTime < Constant.TIMEOUT_MS) {
                ToastUtil.showToast(getContext(), getString(R.string.rest_prompt));
                return;
            } else {
                lastZanClickTime = System.currentTimeMillis();
            }
            // The row's views are kept so zanListener.onSuccess can update them once the request
            // completes.
            this.zanIcon = zanIcon;
            this.zanCountText = zanNum;
            Message message = Message.obtain();
            message.arg1 = position;
            executeTask(zanListener, message);
        } else {
            startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
        }
    }


    protected void showDeleteDialog() {
        // Built once and reused; later calls only show it if it is not already showing.
        if (deleteDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setMessage(getString(R.string.commit_delete));
            dialogBuilder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes no message; the delete task reads selectedItem instead.
                    executeTask(deleteListener, null);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog = dialogBuilder.create();
        }

        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    protected void showReportDialog() {
        if (reportDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setMessage(getString(R.string.commit_report));
            dialogBuilder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Reports the article in selectedItem, with no message payload.
                    executeTask(reportListener, null);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            reportDialog = dialogBuilder.create();
        }

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }

    }

    @Override
    public void onAttenUser(int position) {
        if (prefManager.isLoggedIn()) {
            // Recorded before either branch, because attentionMessage reads it both for an
            // immediate follow and for an unfollow after confirmation.
            attentionPosition = position;
            //没有关注过
            if (!"1".equals(dataList.get(position).getIsFans())) {
                executeTask(attentionListener, attentionMessage());
            }else {
                showCancelAttentionDialog();
            }
        } else {
            startActivityFromBottom(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    public void onUserCenterClick(int position) {
        Intent intent = new Intent(getContext(), UserCenterActivity.class);
        intent.putExtra("oUserId",dataList.get(position).getBepUserId());
        startActivityFromRight(intent);
    }

    @Override
    public void onVideoDetailClick(int position, int childPosition, String bepArticleId) {
        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        intent.putExtra("bepArticleId",
                ((CutebabyArticleListItem) dataList.get(position).getCutebabyVideoList().get(childPosition)).getBepArticleId());
        startActivityFromRight(intent);
    }


    private Message attentionMessage() {
        Message msg = Message.obtain();
        // The HomeItem is captured at the moment of the call, so the task keeps working on that
        // object even if dataList changes while it runs.
        msg.obj = dataList.get(attentionPosition);
        return msg;
    }

    protected void showCancelAttentionDialog() {
        if (cancelAttentionDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setMessage(getString(R.string.prompt_cancel_atten));
            dialogBuilder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The message is built when the button is pressed, so it targets the row at
                    // the current attentionPosition.
                    executeTask(cancelAttentionListener, attentionMessage());
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Cached like the other dialogs; the same confirm handler serves every later unfollow.
            cancelAttentionDialog = dialogBuilder.create();
        }

        if (!cancelAttentionDialog.isShowing()) {
            cancelAttentionDialog.show();
        }

    }

}
