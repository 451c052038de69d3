/*
 * Plays one of three fixed tones for 200 ms through one shared ToneGenerator on the notification
 * stream at half volume. getInstance builds the shared object on first use, and release frees the
 * generator and clears the instance, so the next getInstance builds a new one.
 */
package com.hl.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音：play(n)播放第n种系统提示音，退出时release
 */
public class SoundUtils {

    private static final int[] TONES = {ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK,
            ToneGenerator.TONE_PROP_BEEP2};
    private static final int DURATION_MS = 200;

    private static SoundUtils instance;
    private ToneGenerator toneGenerator;

    private SoundUtils() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME / 2);
    }

    public static synchronized SoundUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    public void play(int sound) {
        // play(4) uses index 4 % 3 = 1, TONE_PROP_ACK; a negative sound gives a negative index and
        // the array lookup throws.
        toneGenerator.startTone(TONES[sound % TONES.length], DURATION_MS);
    }

    public void release() {
        toneGenerator.release();
        synchronized (SoundUtils.class) {
            instance = null;
        }
    }
}
