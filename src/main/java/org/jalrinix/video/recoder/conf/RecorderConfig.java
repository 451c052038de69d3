package org.jalrinix.video.recoder.conf;

import android.graphics.Color;

/**
 * Recording limits and the look of the recording progress bar. Durations are in milliseconds,
 * widths in dp.
 */
public class RecorderConfig {
    private final int maxDuration = 10000;
    private final int minDuration = 3000;
    private final int backgroundColor = Color.DKGRAY;
    private final int recordedColor = Color.rgb(0xFF, 0x8A, 0x00);
    private final int cursorColor = Color.WHITE;
    private final int markColor = Color.GREEN;
    private final int separatorColor = Color.BLACK;
    private final int backspaceColor = Color.RED;
    private final float cursorWidth = 3;
    private final float markWidth = 5;
    private final float separatorWidth = 2;

    /**
     * The longest recording; the progress bar's full width stands for it.
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * The shortest recording; the progress bar marks it.
     */
    public int getMinDuration() {
        return minDuration;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getRecordedColor() {
        return recordedColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public int getMarkColor() {
        return markColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getBackspaceColor() {
        return backspaceColor;
    }

    public float getCursorWidth() {
        return cursorWidth;
    }

    public float getMarkWidth() {
        return markWidth;
    }

    public float getSeparatorWidth() {
        return separatorWidth;
    }
}
