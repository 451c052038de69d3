/*
 * Grabs a frame from a video through MediaMetadataRetriever and returns it as a Bitmap.
 */
package com.garlero.baby.widget.CCVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * 视频文件工具
 */
public class MediaUtil {

    /**
     * 视频首帧；读取失败时为 null
     */
    public static Bitmap getVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad or unreadable uri makes setDataSource throw; that and any other
            // RuntimeException end in a null result.
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Runs on every path, including both returns, so the retriever is always released;
                // a failure here is only logged and never replaces the result.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
