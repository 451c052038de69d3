package org.jalrinix.video.render.core;

import android.app.Activity;

import org.jalrinix.video.common.OnErrorListener;
import org.jalrinix.video.common.ProgressDialogFactory;
import org.jalrinix.video.common.SimpleProgressDialogFactory;
import org.jalrinix.video.common.SimpleToastFactory;
import org.jalrinix.video.common.ToastFactory;

/**
 * Stand-in for the EasyVideoRender engine's entry point (the MV renderer is not rebuilt here).
 * It holds the callbacks the render screen reports to, with the engine's plain defaults:
 * simple toasts and progress dialogs, errors ignored, a finished export left at its output path,
 * and a cancel that closes the screen.
 */
public class EasyVideoRender {

    public interface OnFinishListener {
        void onFinish(Activity activity, String path);
    }

    public interface OnCancelListener {
        void onCancel(Activity activity);
    }

    private static EasyVideoRender instance;

    private final ToastFactory toastFactory = new SimpleToastFactory();
    private final ProgressDialogFactory progressDialogFactory = new SimpleProgressDialogFactory();
    private final OnErrorListener errorListener = new OnErrorListener();

    private final OnFinishListener finishListener = new OnFinishListener() {
        @Override
        public void onFinish(Activity activity, String path) {
        }
    };

    private final OnCancelListener cancelListener = new OnCancelListener() {
        @Override
        public void onCancel(Activity activity) {
            activity.finish();
        }
    };

    public static synchronized EasyVideoRender getInstance() {
        if (instance == null) {
            instance = new EasyVideoRender();
        }
        return instance;
    }

    public ToastFactory getToastFactory() {
        return toastFactory;
    }

    public ProgressDialogFactory getProgressDialogFactory() {
        return progressDialogFactory;
    }

    public OnErrorListener getErrorListener() {
        return errorListener;
    }

    public OnFinishListener getFinishListener() {
        return finishListener;
    }

    public OnCancelListener getCancelListener() {
        return cancelListener;
    }
}
