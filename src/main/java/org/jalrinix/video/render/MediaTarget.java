/*
 * Wraps a native media writer addressed by an int handle. `init` creates it from an output path,
 * and `setWidth`/`setHeight` forward dimensions to it. `open` opens it, `pushFrame` and
 * `pushAudio` hand bitmaps and audio sample buffers to the native side while keeping running
 * counts for the logs, and `close` and `finalize` release it.
 */
package org.jalrinix.video.render;

import android.graphics.Bitmap;
import android.util.Log;

public class MediaTarget {
    private int handle = 0;
    /**
     * Both counters only feed log messages.
     */
    private long videoFrameCount = 0;
    private long audioSampleCount = 0;
    private long audioSampleRate = 44100;
    private long audioChannels = 2;


    private native int initMediaTarget(String path);
    private native int openMediaTarget(int lHandle);
    private native int widthOfMediaTarget(int lHandle);
    private native int heightOfMediaTarget(int lHandle);
    private native void setWidthOfMediaTarget(int lHandle, int width);
    private native void setHeightOfMediaTarget(int lHandle, int height);

    private native void pushFrameToMediaTarget(int lHandle, Bitmap bitmap);
    private native void pushAudioToMediaTarget(int lHandle, byte[] buffer_audio, int nb_sample);
    private native void closeMediaTarget(int lHandle);
    private native void finalizeMediaTarget(int lHandle);

    private String logTag = "EasyVideoRender";

    public int open ()
    {
        Log.v(logTag, "TargetVideo: open before");
        int result = openMediaTarget(handle);

        Log.v(logTag, "TargetVideo: open after: return: " + result );
        return result;
    }


    public void init (String targetPath)
    {
        handle = initMediaTarget(targetPath);
    }

    public void pushFrame(Bitmap bitmap)
    {
        // Incremented before the native call, so the log shows the 1-based index of the frame
        // being pushed. The first push logs 1.
        videoFrameCount ++;

        // Reading the width and height here means a null bitmap throws before anything reaches the
        // native side.
        Log.v(logTag, "TargetVideo("+ videoFrameCount + "): pushFrame before, width:"
                + bitmap.getWidth()
                + ";height" + bitmap.getHeight());

        pushFrameToMediaTarget(handle, bitmap);

        Log.v(logTag, "TargetVideo: pushFrame after");
    }

    public void pushAudio(byte[] buffer_audio, int nb_sample)
    {

        // Counts samples, not bytes: two pushes of 1024 samples log 1024 and then 2048.
        audioSampleCount += nb_sample;

        Log.v(logTag, "TargetVideo("+ audioSampleCount + "): pushAudio before, nb_sample:"
                + nb_sample);

        pushAudioToMediaTarget(handle, buffer_audio, nb_sample);

        Log.v(logTag, "TargetVideo: pushAudio after");
    }

    public void close()
    {
        Log.v(logTag, "TargetVideo: close before");
        closeMediaTarget(handle);
        Log.v(logTag, "TargetVideo: close after");
    }

    @Override
    protected void finalize()
    {
        Log.v(logTag, "TargetVideo: finalize begin");
        try {
            // Frees the native target at garbage collection and zeroes the handle. Superclass
            // finalizer exceptions are swallowed so the final log runs.
            finalizeMediaTarget(handle);
            handle = 0;
        } finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                // ignored
            }
        }
        Log.v(logTag, "TargetVideo: finalize after");
    }

    /**
     * Forwards directly with the current handle, so it only reaches a target after `init` has set
     * one.
     */
    public void setWidth(int width){setWidthOfMediaTarget(handle, width);};
    public void setHeight(int height){setHeightOfMediaTarget(handle, height);};
}
