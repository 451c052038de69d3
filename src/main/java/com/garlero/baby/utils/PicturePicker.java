/*
 * Defines request-code constants and creates an empty file named "picture" plus the current
 * millisecond time in the picture cache directory, returning its file Uri.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class PicturePicker {

    public final static int REQUEST_CAMERA = 1;
    public final static int REQUEST_GALLERY = 2;
    public final static int REQUEST_CROP = 3;

    public static Uri createImageUri(Context context) {
        File dir = FileCache.getInstance(context).getPictureDir();
        File file = new File(dir, "picture" + System.currentTimeMillis());
        try {
            // A file already using the name is deleted first; an IOException is only printed, and
            // the Uri is still returned.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);
    }
}
