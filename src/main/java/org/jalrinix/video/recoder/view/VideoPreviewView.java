/*
 * Sizes a SurfaceView from a video's dimensions instead of the parent's measure specs.
 * setVideoSize stores the video width, height and a target size, and requests a new layout when
 * the aspect ratio changes. onMeasure then scales the video so that its shorter side equals the
 * target size.
 */
package org.jalrinix.video.recoder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that is measured according to the aspect ratio of the video.
 *
 */
public class VideoPreviewView extends SurfaceView {
    public static float defaultRatio = 0;

    private double aspectRatio = defaultRatio;
    private int width, height;
    private int targetSize;

    public VideoPreviewView(Context context) {
        super(context);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width or height of opposite signs, or a zero width, give a ratio of at most 0 and throw
     * before the stored ratio changes.
     */
    public void setVideoSize(int width, int height, int targetSize) {
        this.width = width;
        this.height = height;
        this.targetSize = targetSize;
        double aspectRatio = (double) this.width / this.height;
        if (aspectRatio <= 0.0) {//检查无效的预览尺寸
            throw new IllegalArgumentException();
        }
        // The three sizes are stored on every call, but a new layout is requested only when the
        // ratio differs, so a new target size at the same ratio waits for some other layout pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setVideoSize sets a ratio other than defaultRatio, normal SurfaceView measuring
        // applies.
        if (aspectRatio != defaultRatio) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSize > 0 && heightSize > 0) {
                // The spec sizes only need to be positive and are then replaced; for 1280x720 with
                // target 360, radio is 2.0 and the result is 640x360, while a target of 1080 gives
                // scale 1.5 and 1920x1080.
                int size = Math.min(width, height);
                if (size < targetSize) {
                    float scale = (float) targetSize / size;
                    heightSize = (int) (height * scale);
                    widthSize = (int) (width * scale);
                } else {
                    float radio = (float) size / targetSize;
                    widthSize = (int) (width / radio);
                    heightSize = (int) (height / radio);
                }
                setMeasuredDimension(widthSize, heightSize);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
