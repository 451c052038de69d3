package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK's JPushInterface (no served artifact; the push service is not
 * rebuilt). Alias and tags are kept in the SharedPreferences file "jpush" (keys "alias" and
 * "tags"); the registration id is made from this device and app and stays the same.
 */
public class JPushInterface {

    private static final String PREFS = "jpush";

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias == null) {
            editor.remove("alias");
        } else {
            editor.putString("alias", alias);
        }
        if (tags == null) {
            editor.remove("tags");
        } else {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        editor.apply();
    }

    public static String getRegistrationID(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = device + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
