package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's ContextUtil (no served artifact): the app clears the SDK's
 * Context with setContext(null) on exit; the stand-ins keep none.
 */
public class ContextUtil {

    public static void setContext(Context c) {
    }
}
