package com.zhy.changeskin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ChangeSkin's PrefUtils (no served artifact), with the app's saved skin id kept in
 * SharedPreferences. No saved id reads as the built-in skin's id, "-1".
 */
public class PrefUtils {

    private static final String PREFS = "skin_plugin_pref";
    private static final String KEY_SKIN_ID = "current_skin_id";

    private final SharedPreferences prefs;

    public PrefUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCurrentSkinId() {
        return prefs.getString(KEY_SKIN_ID, "-1");
    }

    public void putCurrentSkinId(String skinId) {
        prefs.edit().putString(KEY_SKIN_ID, skinId).apply();
    }
}
