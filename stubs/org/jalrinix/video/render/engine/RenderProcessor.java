/*
 * setListener must come before start(), since every posted report calls the listener. A pause set
 * from another thread is seen through the volatile flag at the next 64 KB read. A pause, or any
 * failure while copying, deletes the output file if one was named and posts a cancel instead of a
 * finish, and the flag stays set until setPaused(false).
 */
package org.jalrinix.video.render.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the EasyVideoRender engine's frame processor, the renderer that draws the theme
 * and mixes the music (not rebuilt here). A preview run ends at once; an export copies the source
 * video to the output path as it is, reporting progress. The listener is called on the main
 * thread.
 */
public class RenderProcessor {

    public interface ProcessListener {
        void onProcessProgress(int progress);

        void onProcessFinish(String path);

        void onProcessCancel();
    }

    private static final String TAG = "EasyVideoRender";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProcessListener listener;
    private volatile boolean paused;

    public RenderProcessor(Context context) {
    }

    public RenderProcessor setListener(ProcessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Pausing a running export stops it and reports a cancel.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Runs on the calling thread.
     */
    public void start() {
        RenderSettings settings = RenderSettings.getInstance();
        final String outputPath = settings.getOutputPath();
        Log.d(TAG, "render theme " + settings.getThemeId() + ", music " + settings.getMusicId()
                + ", original sound muted " + settings.isOriginalSoundMuted());
        if (!settings.isExportMode()) {
            reportProgress(100);
            reportFinish(outputPath);
            return;
        }
        File target = null;
        try {
            File source = new File(settings.getVideoUri().getPath());
            target = new File(outputPath);
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[64 * 1024];
                long total = Math.max(1, source.length());
                long copied = 0;
                int progress = -1;
                int read;
                while ((read = in.read(buffer)) != -1 && !paused) {
                    out.write(buffer, 0, read);
                    copied += read;
                    if (copied * 100 / total != progress) {
                        progress = (int) (copied * 100 / total);
                        reportProgress(progress);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            paused = true;
        }
        if (paused) {
            if (target != null) {
                target.delete();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProcessCancel();
                }
            });
        } else {
            reportFinish(outputPath);
        }
    }

    private void reportProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessProgress(progress);
            }
        });
    }

    private void reportFinish(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessFinish(path);
            }
        });
    }
}
