package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's UMShareAPI (no served artifact; third-party sign-in is not
 * rebuilt). A platform counts as installed when its app's package is on the device. Sign-in
 * succeeds only then, and the profile is made from that app and this device: the same device
 * and platform always give the same id. Callbacks run at once on the caller's thread.
 */
public class UMShareAPI {

    /** action 值：授权 */
    public static final int ACTION_AUTHORIZE = 0;
    /** action 值：取用户资料 */
    public static final int ACTION_GET_PROFILE = 1;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * 平台客户端是否已安装
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstalled(activity, platform)) {
            listener.onError(platform, ACTION_AUTHORIZE, notInstalled(platform));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", userId(activity, platform));
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    /**
     * 资料字段按各平台的键名给出：微信/QQ 用 openid、screen_name、profile_image_url，
     * 微博用 id、name、avatar_large、location
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstalled(activity, platform)) {
            listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
            return;
        }
        String id = userId(activity, platform);
        String name = appLabel(activity, platform) + "_" + id.substring(0, 6);
        Map<String, String> data = new HashMap<>();
        data.put("openid", id);
        data.put("unionid", id);
        data.put("id", id);
        data.put("screen_name", name);
        data.put("name", name);
        data.put("profile_image_url", "");
        data.put("avatar_large", "");
        data.put("gender", "");
        data.put("province", "");
        data.put("city", "");
        data.put("location", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /**
     * Results are handed back at once, so no platform screen result is left to read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException(platform.getAppPackage() + " is not installed");
    }

    private static String userId(Context context, SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = platform.getAppPackage() + "/" + device + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    private static String appLabel(Context context, SHARE_MEDIA platform) {
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(platform.getAppPackage(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return platform.name().toLowerCase();
        }
    }
}
