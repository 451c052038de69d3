/*
 * Wraps one MediaPlayer behind a TextureView and a small state machine held in the state field and
 * the prepared flag. setVideoPath resets the player and starts asynchronous preparation. The
 * player callbacks, togglePlayPause, stopPlayback and release then move the state, and each move
 * goes through setState so an attached Controller refreshes. The surface comes and goes with the
 * TextureView's SurfaceTexture and is handed to whichever player exists at that time. Player
 * events are forwarded to one optional MediaStateListener.
 */
package com.garlero.baby.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

/**
 * Inline video player: a TextureView that draws an android.media.MediaPlayer. One view can be
 * moved between list rows; callers stop it before moving it and set a new path afterwards.
 */
public class VideoPlayTextureView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Player events. onPlayerResume is called on every start, before the state turns to PLAY, so
     * getCurrentMediaState() still tells a first start from a resume.
     */
    public interface MediaStateListener {
        void onPlayerPrepared(MediaPlayer mp);

        void onPlayerPause();

        void onPlayerResume();

        void onPlayerCompletion(MediaPlayer mp);

        void onPlayerError(MediaPlayer mp, int what);

        void onPlayerInfo(MediaPlayer mp, int what, int extra);

        void onPlayerSeekComplete(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        /** The controller's full-screen button */
        void onFullScreenClick();
    }

    /**
     * Created lazily by getMediaPlayer; release sets it back to null, and the next getMediaPlayer
     * call builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private MediaState state = MediaState.RESET;
    /**
     * Tracked apart from state because PAUSE can mean paused while preparing (false) or paused
     * after preparing (true).
     */
    private boolean prepared;
    private String videoPath;
    private MediaStateListener listener;
    private Controller controller;
    private int videoWidth;
    private int videoHeight;
    /**
     * Read by Controller to label its full-screen button.
     */
    boolean fullScreen;

    public VideoPlayTextureView(Context context) {
        this(context, null);
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        getMediaPlayer();
    }

    public MediaPlayer getMediaPlayer() {
        // Registers this view for every player callback once, when the player is created.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        return mediaPlayer;
    }

    public MediaState getCurrentMediaState() {
        return state;
    }

    public boolean isPlaying() {
        return state == MediaState.PLAY;
    }

    public void setMediaStateListener(MediaStateListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the controller over this view, in the view's current parent.
     */
    public void setMediaController(Controller controller) {
        this.controller = controller;
        controller.attach(this);
    }

    /**
     * true while the view fills the screen; the controller's button then leaves full screen.
     */
    public void setCurrentScreenStatus(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (controller != null) {
            controller.update();
        }
    }

    /**
     * Size the view takes at its next layout; 0 keeps the size from its layout params.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Loads the path and prepares it asynchronously; onPlayerPrepared follows.
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
        MediaPlayer player = getMediaPlayer();
        // Cleared first so Controller and seekTo stop treating the old video as loaded.
        prepared = false;
        try {
            player.reset();
            // The surface may already exist from an earlier onSurfaceTextureAvailable; otherwise
            // that callback attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setDataSource(path);
            // The state is CREATE before prepareAsync so onPrepared can tell an untouched
            // preparation from one paused in the meantime.
            setState(MediaState.CREATE);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures of reset, setDataSource or prepareAsync end in the same ERROR state and
            // listener call as a player error.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts, pauses or resumes. Pausing while preparing keeps the video from starting once it
     * is prepared; after an error or a stop the last path is loaded again.
     */
    public void togglePlayPause() {
        switch (state) {
            case PLAY:
                mediaPlayer.pause();
                setState(MediaState.PAUSE);
                if (listener != null) {
                    listener.onPlayerPause();
                }
                break;
            // Still preparing: only the state changes, and onPrepared then keeps PAUSE instead of
            // moving to PREPARE.
            case CREATE:
                setState(MediaState.PAUSE);
                if (listener != null) {
                    listener.onPlayerPause();
                }
                break;
            case PAUSE:
                // Paused before preparation finished: going back to CREATE lets onPrepared move to
                // PREPARE as usual.
                if (!prepared) {
                    setState(MediaState.CREATE);
                    break;
                }
                // prepared: resume
            case PREPARE:
            case COMPLETE:
                // The listener hears onPlayerResume while the state is still PAUSE, PREPARE or
                // COMPLETE, before start.
                if (listener != null) {
                    listener.onPlayerResume();
                }
                mediaPlayer.start();
                setState(MediaState.PLAY);
                break;
            // RESET and ERROR reload the last path through setVideoPath, which also builds a new
            // player after release; onPrepared does not start playback itself.
            default:
                if (videoPath != null) {
                    setVideoPath(videoPath);
                }
                break;
        }
    }

    /**
     * Pauses only; does nothing unless playing or preparing.
     */
    public void pausePlayback() {
        // Routing through togglePlayPause makes the PAUSE state and the listener call the same as
        // a tap on the play button.
        if (state == MediaState.PLAY || state == MediaState.CREATE) {
            togglePlayPause();
        }
    }

    void seekTo(int msec) {
        // Seeking is skipped until preparation has finished.
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    boolean isPrepared() {
        return prepared;
    }

    /**
     * Stops and unloads the source; the view can take a new path afterwards.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            // reset keeps the player object for the next setVideoPath, while release below frees
            // it.
            mediaPlayer.reset();
        }
        prepared = false;
        setState(MediaState.RESET);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        setState(MediaState.RESET);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    void fullScreenClick() {
        if (listener != null) {
            listener.onFullScreenClick();
        }
    }

    /**
     * Every state change refreshes the controller, so its texts, visibility and progress loop
     * follow the player.
     */
    private void setState(MediaState state) {
        this.state = state;
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive, and then they replace the measure specs: setVideoSize(720,
        // 405) measures 720 by 405 px whatever the parent offers.
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture shows the controller; the super call still decides
        // whether the rest of the gesture arrives.
        if (controller != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.show();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each SurfaceTexture the view gets is wrapped in a new Surface, and the current player
        // draws into it.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player lets go of the surface before it is released, and returning true lets the
        // TextureView release the SurfaceTexture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set in every case, so a video paused while preparing can be resumed or seeked at once.
        prepared = true;
        // a pause while preparing is kept
        if (state == MediaState.CREATE) {
            setState(MediaState.PREPARE);
        }
        if (listener != null) {
            listener.onPlayerPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(MediaState.COMPLETE);
        if (listener != null) {
            listener.onPlayerCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing prepared blocks seeks and hides the controller until the path is loaded again.
        prepared = false;
        setState(MediaState.ERROR);
        if (listener != null) {
            listener.onPlayerError(mp, what);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onPlayerInfo(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (controller != null) {
            // Feeds the controller's secondary progress, read as a percent of the duration.
            controller.setBufferPercent(percent);
        }
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onPlayerSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }
}
