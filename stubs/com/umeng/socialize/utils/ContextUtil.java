package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's ContextUtil (no served artifact): holds the Context the SDK
 * keeps; UMShareAPI.get sets it and the app clears it with setContext(null) on exit.
 */
public class ContextUtil {

    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
