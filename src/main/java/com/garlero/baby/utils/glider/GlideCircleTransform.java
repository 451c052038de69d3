/*
 * Crops a bitmap to its largest centered square and paints that square as an anti-aliased circle.
 * Glide calls transform, which delegates to circleCrop and ignores the requested output width and
 * height. The side of the result is therefore the shorter edge of the source. The result bitmap is
 * taken from Glide's pool when one of matching size and config is available, and freshly allocated
 * otherwise.
 */
package com.garlero.baby.utils.glider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());
        // Centering offsets: a 300x200 source gives size 200, x = 50 and y = 0, so the middle
        // 200x200 region is kept.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap is reused only when it matches size x size in ARGB_8888; otherwise a new
        // one is created below.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP never comes into play, because the square is exactly as large as the canvas the
        // circle is drawn on.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The cache key is the class name alone, so every instance produces the same key.
        return getClass().getName();
    }
}
