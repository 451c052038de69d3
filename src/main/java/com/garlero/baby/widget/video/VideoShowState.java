package com.garlero.baby.widget.video;

/**
 * What a list row shows over its inline video: cover, play icon or loading spinner.
 */
public enum VideoShowState {
    NO_VIDEO,
    VIDEO_INIT_LOADING,
    VIDEO_PLAY_LOADING,
    VIDEO_PLAYING,
    VIDEO_PAUSE
}
