/*
 * Wraps a native media reader that is addressed by an int handle. `init` obtains the handle from a
 * path. `open` opens the source, allocates the frame buffer, caches the video size, audio
 * parameters and duration, and creates an ARGB_8888 bitmap sized to the video. Each `readFrame`
 * then asks the native side to fill that bitmap and buffer, and records the reported frame size
 * and end-of-stream state. `close` and `finalize` release the native source, and every native call
 * passes the handle set by `init`, so `init` must come first.
 */
package org.jalrinix.video.render;

import android.graphics.Bitmap;
import android.util.Log;

public class MediaSource {
    /**
     * Fixed 16384-byte buffer length, allocated in `open` whatever the video size.
     */
    private static final int FRAME_BUFFER_SIZE = 16384;

    /**
     * Stays 0 until `init` stores the value returned by `initMediaSource`.
     */
    private int sourceHandle = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int audioChannels = 0;
    private int audioBitrate = 0;
    private int audioSampleRate = 0;
    private int lastFrameSize = 0;
    private int duration = 0;

    /**
     * `hasFrame` and `endOfStream` change only when the native read in `readFrame` returns 0.
     */
    private boolean hasFrame = false;
    private boolean endOfStream = false;
    private long emptyFrameCount = 0;
    private long totalFrameBytes = 0;

    private Bitmap bitmap;
    private byte[] frameBuffer;

    private String logTag = "EasyVideoRender";

    private native int initMediaSource(String path);

    private native int openMediaSource(int handle);

    private native int getFrameFromeMediaSource(int handle, Bitmap bitmap, byte[] data_buffer, Integer frameSize);

    private native int widthOfMediaSource(int handle);

    private native int heightOfMediaSource(int handle);

    private native int audioChannelsOfMediaSource(int handle);

    private native int audioBitrateOfMediaSource(int handle);

    private native int audioSampleRateOfMediaSource(int handle);

    private native int durationOfMediaSource(int handle);

    private native int timeOfVideoMediaSource(int handle);

    private native int timeOfAudioMediaSource(int handle);

    private native void closeMediaSource(int handle);

    private native void resetMediaSource(int handle);

    private native void seekMediaSource(int handle, int seekTime);

    private native void finalizeMediaSource(int handle);

    public int open() {
        int result = 0;
        Log.v(logTag, "SourceVideo: open");

        // The frame buffer below is allocated even when this result is nonzero, so
        // `getFrameBuffer` returns an array after any `open` call.
        result = openMediaSource(sourceHandle);

        {
            int buffer_size = FRAME_BUFFER_SIZE;
            Log.v(logTag, "new buffer_size: " + buffer_size + "; before");
            frameBuffer = new byte[buffer_size];
        }

        if (result == 0) {
            videoWidth = widthOfMediaSource(sourceHandle);
            videoHeight = heightOfMediaSource(sourceHandle);

            audioChannels = audioChannelsOfMediaSource(sourceHandle);
            audioBitrate = audioBitrateOfMediaSource(sourceHandle);
            audioSampleRate = audioSampleRateOfMediaSource(sourceHandle);

            duration = durationOfMediaSource(sourceHandle);

            try {
                // The bitmap is created only when both dimensions are nonzero. For a source
                // reporting 0 width or height it stays null, and `readFrame` passes null to the
                // native side.
                if (videoWidth != 0 && videoHeight != 0) {
                    Log.v(logTag, "createBitmap: before");
                    bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    Log.v(logTag, "createBitmap: after");
                }

                {
                    int buffer_size = FRAME_BUFFER_SIZE;
                    Log.v(logTag, "new buffer_size: " + buffer_size + "; after");
                }
            } catch (Throwable e) {
                // Catching Throwable also covers allocation failures of a large bitmap. For
                // example, 1920x1080 at 4 bytes per pixel needs 8,294,400 bytes. Such a failure
                // turns the result into -100.
                result = -100;

                Log.v(logTag, "exception: " + e.toString() );
            }
        }
        Log.v(logTag, "SourceVideo: open return(" + result
                + "): mAudioSampleRate: " + audioSampleRate
                + ";mDuration:" + duration
        );
        return result;
    }

    public void init(String sourcePath) {
        Log.v(logTag, "SourceVideo: init:" + sourcePath);
        sourceHandle = initMediaSource(sourcePath);
    }

    public int readFrame() {
        int result = 0;

        Integer frameSize = new Integer(0);
        result = getFrameFromeMediaSource(sourceHandle,
                bitmap, frameBuffer, frameSize
        );
        // A nonzero result leaves `lastFrameSize` and both flags as the previous read set them.
        if (result == 0) {
            lastFrameSize = frameSize;
            // A zero size is taken as end of stream. A later read with a nonzero size clears
            // `endOfStream` again.
            if (lastFrameSize != 0)
            {
                hasFrame = true;
                endOfStream = false;
                // The long accumulator keeps growing past the int range over many frames without
                // wrapping.
                totalFrameBytes += (long)lastFrameSize;
            } else {
                hasFrame = false;
                endOfStream = true;
                emptyFrameCount ++;
            }
        }

        return result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getFrameBuffer()
    {
        return frameBuffer;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void close() {
        Log.v(logTag, "SourceVideo: close before");
        closeMediaSource(sourceHandle);

        // After `close`, `getFrameBuffer` returns null until `open` allocates a new buffer. The
        // bitmap and cached sizes are kept.
        if (frameBuffer != null) {
            frameBuffer = null;
        }

        Log.v(logTag, "SourceVideo: close after");
    }

    /**
     * Frees the native source at garbage collection and zeroes the handle. Exceptions from the
     * superclass finalizer are swallowed, so the closing log line still runs.
     */
    @Override
    protected void finalize() {
        Log.v(logTag, "SourceVideo: finalize before");
        try {
            finalizeMediaSource(sourceHandle);
            sourceHandle = 0;
        } finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                // ignored
            }
        }
        Log.v(logTag, "SourceVideo: finalize after");
    }

    public int getWidth() {
        return videoWidth;
    }

    public int getHeight() {
        return videoHeight;
    }

    public int getDuration() {
        return duration;
    }

    public int getLastFrameSize() {
        return lastFrameSize;
    }
}
