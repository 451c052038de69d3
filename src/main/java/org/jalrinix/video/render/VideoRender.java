package org.jalrinix.video.render;

import android.content.Context;

public class VideoRender {

    // Loads the native library when the class is first used.
    static {
        System.loadLibrary("EasyVideoRender");
    }

    /**
     * Calling this runs the static block, so the library loads first.
     */
    public static native int init(Context context, String logFilePath);

}
