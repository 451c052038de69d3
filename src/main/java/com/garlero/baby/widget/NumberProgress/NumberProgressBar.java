/*
 * Draws a thin horizontal bar split at the progress point, with the percentage text sitting in a
 * gap between the reached and unreached parts. setProgress clamps the value to 0..100 and asks for
 * a redraw; onDraw works out every position from the current width, the text width and the screen
 * density.
 */
package com.garlero.baby.widget.NumberProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条：已完成部分、数字、未完成部分
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private static final int REACHED_COLOR = 0xffff6f91;
    private static final int UNREACHED_COLOR = 0xffcccccc;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Clamping: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 20dp unless the spec caps it lower or
        // fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float gap = 4 * density;
        float centerY = getHeight() / 2f;
        float barHeight = 2 * density;
        // The track length leaves out the text and both gaps: width 300, text 30 and gap 8 give
        // 254, so 50% ends the reached part at 127.
        float reachedEnd = (getWidth() - textWidth - gap * 2) * progress / MAX;

        paint.setColor(REACHED_COLOR);
        canvas.drawRect(0, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, paint);
        // Shifting the baseline by half the sum of descent and ascent centres the text on centerY.
        canvas.drawText(text, reachedEnd + gap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(UNREACHED_COLOR);
        // The unreached part starts after gap, text and gap; at 100% it starts at the full width,
        // so nothing is drawn.
        canvas.drawRect(reachedEnd + textWidth + gap * 2, centerY - barHeight / 2, getWidth(),
                centerY + barHeight / 2, paint);
    }
}
