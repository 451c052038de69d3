/*
 * Builds a horizontal bar of play button, elapsed time, seek bar, total time and full-screen
 * button, and keeps it in step with a VideoPlayTextureView. The video view calls attach when it
 * gets a controller, update on every state change and show on a touch. The bar reads position and
 * duration straight from the view's MediaPlayer. Two posted runnables drive it: one refreshes
 * progress every half second while playing, and the other hides the bar after three seconds in
 * auto-hide mode. Both are dropped when no video is prepared and when the bar leaves the window.
 */
package com.garlero.baby.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Control bar of a {@link VideoPlayTextureView}: play/pause, position, seek bar, duration and the
 * full-screen button. It sits at the bottom of the video's parent and is hidden while no video
 * is loaded.
 */
public class Controller extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int HIDE_DELAY = 3000;
    private static final int PROGRESS_INTERVAL = 500;

    private final boolean autoHide;
    private VideoPlayTextureView videoView;
    private TextView playButton;
    private TextView currentTime;
    private SeekBar seekBar;
    private TextView totalTime;
    private TextView fullScreenButton;
    /**
     * True while the user drags the thumb; updateProgress then leaves the seek bar and the times
     * alone so the drag is not overwritten.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * Reposts itself only while playing, so the loop ends on pause or completion and the next
     * update starts it again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (videoView != null && videoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public Controller(Context context) {
        this(context, true);
    }

    /**
     * @param autoHide true: shown on a touch on the video and hidden again after a few seconds
     *                 of playback; false: shown as long as a video is loaded
     */
    public Controller(Context context, boolean autoHide) {
        super(context);
        this.autoHide = autoHide;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding / 2, 0, padding / 2);
        playButton = addText(padding);
        currentTime = addText(padding);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 lets the seek bar take whatever width the four labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTime = addText(padding);
        fullScreenButton = addText(padding);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // Stays hidden until a prepared video calls update or show.
        setVisibility(GONE);
    }

    private TextView addText(int padding) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setPadding(padding, 0, padding, 0);
        addView(textView);
        return textView;
    }

    /**
     * Moves the bar into the parent of the video view.
     */
    void attach(VideoPlayTextureView view) {
        videoView = view;
        ViewParent target = view.getParent();
        // Re-parents only when the video has moved, so attaching again under the same parent keeps
        // the bar where it is.
        if (getParent() != target) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // The layout params depend on the parent type so that the bar lands at the bottom; any
            // other ViewGroup gets no bottom placement.
            if (target instanceof FrameLayout) {
                ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else if (target instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((ViewGroup) target).addView(this, params);
            } else if (target instanceof ViewGroup) {
                ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        update();
    }

    /**
     * Follows the view's state.
     */
    void update() {
        if (videoView == null) {
            return;
        }
        playButton.setText(videoView.isPlaying() ? "暂停" : "播放");
        fullScreenButton.setText(videoView.fullScreen ? "退出全屏" : "全屏");
        // Without a prepared video the bar hides and both runnables are dropped, so nothing reads
        // the player while it is reset or preparing.
        if (!videoView.isPrepared()) {
            removeCallbacks(hideRunnable);
            removeCallbacks(progressRunnable);
            setVisibility(GONE);
            return;
        }
        // Shows when auto-hide is off, when not playing, or when already visible, which restarts
        // the hide timer; a playing video with a hidden bar keeps it hidden.
        if (!autoHide || !videoView.isPlaying() || getVisibility() == VISIBLE) {
            show();
        }
        // Removing before posting keeps only one progress loop running.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
    }

    /**
     * Shows the bar while a video is loaded; in auto-hide mode it goes again after a few seconds
     * of playback.
     */
    void show() {
        if (videoView == null || !videoView.isPrepared()) {
            return;
        }
        setVisibility(VISIBLE);
        updateProgress();
        // Each call restarts the hide timer; while the video is not playing no timer is set, so
        // the bar stays up.
        removeCallbacks(hideRunnable);
        if (autoHide && videoView.isPlaying()) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    void setBufferPercent(int percent) {
        // The bar's max is the duration in ms, so 25 percent of a 200000 ms video sets the
        // secondary progress to 50000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    private void updateProgress() {
        if (videoView == null || !videoView.isPrepared() || dragging) {
            return;
        }
        MediaPlayer player = videoView.getMediaPlayer();
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTime.setText(formatTime(position));
        totalTime.setText(formatTime(duration));
    }

    private String formatTime(int millis) {
        // Minutes are not wrapped into hours: 125000 ms gives 02:05 and 3723000 ms gives 62:03.
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            videoView.togglePlayPause();
            show();
        } else if (v == fullScreenButton) {
            videoView.fullScreenClick();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags preview the time here; setProgress calls from updateProgress set the
        // text themselves.
        if (fromUser) {
            currentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
        // Keeps the bar up for the whole drag.
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        // Seeks once on release rather than on every move; show then restarts the hide timer that
        // was removed when the drag started.
        videoView.seekTo(seekBar.getProgress());
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending callbacks so neither runnable runs on a detached view.
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }
}
