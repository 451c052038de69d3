/*
 * Plays one video full screen from Intent extras, handing VideoPlayTextureView the URL produced by
 * the application's proxy cache server. The activity registers itself as the view's
 * MediaStateListener, so player callbacks drive the cover image, play button and buffering
 * spinner, and both completion and the full-screen control close the screen. Touches go through a
 * GestureDetector: a tap toggles playback or reloads the video, and a vertical drag sets the
 * music-stream volume, with a handler hiding the volume overlay one second after the finger lifts.
 * Lifecycle methods pause on pause, lock orientation on resume and release the player on destroy.
 */
package com.garlero.baby.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.widget.video.Controller;
import com.garlero.baby.widget.video.MediaState;
import com.garlero.baby.widget.video.VideoPlayTextureView;
import com.bumptech.glide.Glide;
import com.liulishuo.magicprogresswidget.MagicProgressBar;

/**
 * 全屏视频播放页
 */
public class FullScreenVideoActivity extends BaseActivity implements VideoPlayTextureView.MediaStateListener {

    @InjectView(R.id.iv_video_cover)
    ImageView ivCover;
    @InjectView(R.id.frameLayout_video)
    FrameLayout flVideo;
    @InjectView(R.id.iv_video_play)
    ImageView ivPlayBtn;
    @InjectView(R.id.progress_video_buffer)
    ProgressBar bufferProgressBar;
    @InjectView(R.id.video_view)
    VideoPlayTextureView videoView;
    @InjectView(R.id.operation_volume_brightness)
    RelativeLayout mVolumeBrightnessLayout;
    @InjectView(R.id.operation_bg)
    ImageView mOperationBg;
    @InjectView(R.id.volume_progress)
    MagicProgressBar volumeProgress;

    /**
     * Raw URL from the "videoUrl" extra; startPlayback converts it to a proxy URL on every load.
     */
    private String videoUrl;
    /**
     * Sizes come from the extras and default to 0, which skips both the cover sizing and the
     * orientation lock; onVideoSizeChanged uses locals of the same names and never updates these
     * fields.
     */
    private int videoWidth;
    private int videoHeight;
    private AudioManager audioManager;
    /**
     * Music-stream maximum, read once in setupVideo; adjustVolume uses it as both scale and upper
     * bound.
     */
    private int maxVolume;
    /**
     * A value of -1 means no drag is in progress; the first scroll stores the current volume here,
     * and hideVolumeDelayed restores -1, so each drag is measured from the volume it started at.
     */
    private int initialVolume = -1;
    private GestureDetector gestureDetector;

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_screen;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setupVideo because it uses the URL and both sizes.
        videoUrl = getIntent().getStringExtra("videoUrl");
        String coverUrl = getIntent().getStringExtra("coverUrl");
        videoWidth = getIntent().getIntExtra("videoWidth", 0);
        videoHeight = getIntent().getIntExtra("videoHeight", 0);
        setupVideo(coverUrl);
    }

    private void setupVideo(String coverUrl) {
        // When the extras give both sizes, the cover is resized to the full screen width at the
        // video's aspect. Example: 1280x720 on a 1080 px wide screen gives a scale of 1.778 and a
        // height of 1080 / 1.778 = 607 px. Playback starts only when the network is available;
        // otherwise the screen waits for a tap.
        Glide.with(this).load(coverUrl).placeholder(R.drawable.default_image).into(ivCover);
        LogUtil.log("width", "width==" + videoWidth);
        LogUtil.log("height", "height==" + videoHeight);
        videoView.setMediaController(new Controller(this));
        videoView.setMediaStateListener(this);
        videoView.setCurrentScreenStatus(true);
        if (NetworkUtil.isNetworkAvailable(this)) {
            startPlayback();
        }
        videoView.setKeepScreenOn(true);
        if (videoWidth > 0 && videoHeight > 0) {
            FrameLayout.LayoutParams layoutParams;
            float scaleVideo = videoWidth / (float) videoHeight;
            int defaultVideoWidth = Utils.getScreenWidth();
            layoutParams = new FrameLayout.LayoutParams(defaultVideoWidth, (int) ((float) defaultVideoWidth / scaleVideo));
            layoutParams.gravity = Gravity.CENTER;
            ivCover.setLayoutParams(layoutParams);
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new MyGestureListener());
    }

    private void startPlayback() {
        // The play button is hidden and the spinner shown even when the player is already playing;
        // a new path is set only when it is not playing, so a repeated call during playback
        // changes only the UI.
        ivPlayBtn.setVisibility(View.GONE);
        bufferProgressBar.setVisibility(View.VISIBLE);
        if (!videoView.getMediaPlayer().isPlaying()) {
            String proxyUrl = BaseApplication.getProxyCacheServer(this).getProxyUrl(videoUrl);
            videoView.setVideoPath(proxyUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is nulled after release, so later code that checks for null skips the player.
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
            videoView.release();
            videoView = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //缓冲中
    }

    @Override
    public void onPlayerPrepared(MediaPlayer mp) {
        // Starts the prepared player with the play button hidden.
        videoView.togglePlayPause();
        ivPlayBtn.setVisibility(View.GONE);
        //播放器准备完成
    }

    @Override
    public void onPlayerError(MediaPlayer mp, int what) {
        // Cover and play button return so the user can retry; togglePlayPause reloads the video
        // when the view reports ERROR.
        ivCover.setVisibility(View.VISIBLE);
        ivPlayBtn.setVisibility(View.VISIBLE);
        bufferProgressBar.setVisibility(View.GONE);
        //播放时出错
    }

    @Override
    public void onPlayerCompletion(MediaPlayer mp) {
        bufferProgressBar.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onPlayerSeekComplete(MediaPlayer mp) {
        //播放时进行跳转
    }

    @Override
    public void onFullScreenClick() {
        //播放时退出
        finish();
    }

    @Override
    public void onPlayerInfo(MediaPlayer mp, int what, int extra) {
        // The spinner follows buffering start and end, but the cover stays up until the first
        // frame renders, so no blank surface shows before then.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                //开始缓冲时
                bufferProgressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                //结束缓冲时
                bufferProgressBar.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                bufferProgressBar.setVisibility(View.GONE);
                ivCover.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerResume() {
        // Overlays are cleared only when resuming from PAUSE or COMPLETE; any other state leaves
        // them as they are.
        if (videoView.getCurrentMediaState() == MediaState.PAUSE
                || videoView.getCurrentMediaState() == MediaState.COMPLETE) {
            ivPlayBtn.setVisibility(View.GONE);
            bufferProgressBar.setVisibility(View.GONE);
            ivCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerPause() {
        ivPlayBtn.setVisibility(View.VISIBLE);
        bufferProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The player's own dimensions are used, not the callback arguments or the fields, and they
        // are scaled to screen width. Example: 720x1280 on a 1080 px screen gives a scale of
        // 0.5625 and a height of 1920 px.
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        if (videoHeight > 0 && videoWidth > 0) {
            float scaleVideo = videoWidth / (float) videoHeight;
            int defaultVideoWidth = Utils.getScreenWidth();
            int defaultVideoHeight = (int) ((float) defaultVideoWidth / scaleVideo);
            if (videoView != null) {
                videoView.setVideoSize(defaultVideoWidth, defaultVideoHeight);
                videoView.requestLayout();
                // New RelativeLayout parameters centre the frame, which takes effect only if
                // flVideo sits inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                flVideo.setLayoutParams(layoutParams);
            }
        }
    }

    private void togglePlayPause() {
        // Only RESET or ERROR loads the video again; every other state toggles play and pause.
        if (videoView.getCurrentMediaState() == MediaState.RESET
                || videoView.getCurrentMediaState() == MediaState.ERROR) {
            startPlayback();
        } else {
            videoView.togglePlayPause();
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distance is taken from the gesture's down event, not from the last scroll step,
            // so percent is the whole drag as a fraction of display height, and an upward drag is
            // positive. Example: a 480 px upward drag on a 1920 px display gives 0.25.
            final float mOldY = e1.getY();
            int y = (int) e2.getY();
            Display disp = getWindowManager().getDefaultDisplay();
            int height = disp.getHeight();
            adjustVolume((mOldY - y) / height);
            // The superclass returns false, so the detector leaves the final ACTION_UP unconsumed
            // and onTouchEvent can schedule the overlay hide.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap either reloads or toggles through the activity's togglePlayPause, and
            // returning the superclass result lets the lift still reach the ACTION_UP branch.
            togglePlayPause();
            return super.onSingleTapUp(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused but not released, and the cover and play button are shown so the
        // screen does not sit on a stale frame.
        if (videoView != null) {
            bufferProgressBar.setVisibility(View.GONE);
            ivCover.setVisibility(View.VISIBLE);
            ivPlayBtn.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                videoView.togglePlayPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A wider-than-tall video locks landscape, and a square or tall one locks portrait; a zero
        // size leaves orientation unchanged.
        if (videoWidth != 0 && videoHeight != 0) {
            if (videoWidth > videoHeight) {
                //横向观看
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //竖向观看
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the detector leaves unconsumed fall through, and masking the action strips
        // the pointer-index bits before the comparison.
        boolean ret = gestureDetector.onTouchEvent(event);
        if (ret) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                hideVolumeDelayed();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void hideVolumeDelayed() {
        // Removing pending messages first means each lift restarts the one-second timer instead of
        // queueing several hides.
        initialVolume = -1;
        volumeHideHandler.removeMessages(0);
        volumeHideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The Handler is created during construction on the main thread and is bound to its looper;
     * every message it gets hides the overlay, and only what 0 is ever sent.
     */
    private Handler volumeHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mVolumeBrightnessLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 调整声音 (滑动)
     */
    private void adjustVolume(float percent) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // The truncating cast means a drag of less than 1/maxVolume of the screen height changes
        // nothing. Example: 0.25 × 15 = 3.75, so 3 is added to the starting volume, and the result
        // is then clamped to the range 0 to maxVolume.
        int index = (int) (percent * maxVolume) + initialVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeProgress.getLayoutParams();
        // This relies on the bar having a fixed pixel width. Integer division rounds
        // index/maxVolume to a whole pixel before dividing by the width again. Example: width 300,
        // index 7, maximum 15 gives 2100 / 15 = 140, and 140 / 300 = 0.467.
        float progressPercent = (float) (layoutParams.width * index / maxVolume) / layoutParams.width;
        LogUtil.log("-----", layoutParams.width + "=====" + index + "=====" + maxVolume + "====" + progressPercent);
        volumeProgress.setPercent(progressPercent);
    }
}
