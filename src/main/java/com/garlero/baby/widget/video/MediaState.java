package com.garlero.baby.widget.video;

/**
 * State of the player inside {@link VideoPlayTextureView}.
 */
public enum MediaState {
    /** No source: new view or after stopPlayback/release */
    RESET,
    /** Source set, preparing */
    CREATE,
    /** Prepared, not started yet */
    PREPARE,
    PLAY,
    PAUSE,
    COMPLETE,
    ERROR
}
