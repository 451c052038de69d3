package com.zhy.changeskin.callback;

/**
 * Stand-in for ChangeSkin's skin-change callback (no served artifact).
 */
public interface ISkinChangingCallback {

    void onStart();

    void onError(Exception e);

    void onComplete();
}
