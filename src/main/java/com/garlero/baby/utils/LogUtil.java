/*
 * Thin static wrappers over android.util.Log at info, debug, verbose and error levels; several
 * names map to the same level.
 */
package com.garlero.baby.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so every wrapper passes a non-null
        // message to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
