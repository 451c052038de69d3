/*
 * Draws a switch as a rounded track, green when on and grey when off, with a white knob at the
 * left or right end; a disabled switch draws its track at lower alpha. performClick flips the
 * state through switchState, which calls the listener only on a real change. setOpened changes the
 * state and redraws without telling the listener.
 */
package org.jalrinix.video.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a track with a round knob on the left (off) or right (on). A tap switches it
 * while it is enabled.
 */
public class SwitchButton extends View {

    public interface OnStateChangedListener {
        void onStateChanged(boolean on);
    }

    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    /**
     * Sets the state and tells the listener when it changes.
     */
    public void switchState(boolean opened) {
        if (this.opened != opened) {
            setOpened(opened);
            if (listener != null) {
                listener.onStateChanged(opened);
            }
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggles before the base click, so a click listener already sees the new state.
        switchState(!opened);
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the alpha change shows at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp, within what the parent allows.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, at 104 by 60 px the radius is 30, and the knob centre sits at x 30 when off
        // or 74 when on. The knob radius of 27 leaves a 3 px rim.
        float radius = height / 2f;
        paint.setColor(opened ? 0xFF4CD964 : 0xFFBBBBBB);
        // Applied after setColor because setColor resets the alpha to the colour's own.
        paint.setAlpha(isEnabled() ? 255 : 110);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // setColor restores full alpha, so the knob stays opaque white even when the switch is
        // disabled.
        paint.setColor(Color.WHITE);
        float knobX = opened ? width - radius : radius;
        canvas.drawCircle(knobX, radius, radius - 3, paint);
    }
}
