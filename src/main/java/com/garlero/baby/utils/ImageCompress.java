/*
 * Shrinks an image referenced by a Uri. It decodes only the bounds first, picks a power-of-two
 * sample size, decodes the scaled bitmap, writes it as a JPEG into the image cache directory and
 * returns a file Uri to it. A failure to open, decode or write returns the input Uri.
 */
package com.garlero.baby.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garlero.baby.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像压缩：长边缩到 MAX_SIZE 以内，存为 JPEG
 */
public class ImageCompress {

    private static final int MAX_SIZE = 800;
    private static final int QUALITY = 80;

    /**
     * 返回压缩后图片的 Uri；读不出图片时返回原 Uri
     */
    public static Uri compress(Uri uri) {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the dimensions are filled and no pixels are
            // allocated; decode opens the stream again for the real pass.
            decode(resolver, uri, options);
            int sample = 1;
            // The sample doubles until the long side divided by it is at most 800; for example
            // 3000x2000 goes 3000, 1500, 750, giving sample 4 and about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(resolver, uri, options);
            if (bitmap == null) {
                return uri;
            }
            File file = new File(FileCache.getInstance(BaseApplication.getContext()).getImageDir(),
                    "compress_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // The stream is closed and the bitmap recycled even if compress throws, because
                // only the written file is used afterwards.
                out.close();
                bitmap.recycle();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return uri;
        }
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
