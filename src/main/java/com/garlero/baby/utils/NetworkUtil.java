/*
 * Answers connectivity questions from the active network reported by ConnectivityManager: any
 * connection, a Wi-Fi connection, and whether autoplay is allowed under the Wi-Fi-only preference.
 * Every check goes through getActiveNetworkInfo, which gives null when there is no service or no
 * active network. A null result counts as offline.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 同 isNetworkAvailable，无网络时提示检查网络
     */
    public static boolean isNetworkAvailableWithToast(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            // This lets callers check connectivity and notify the user in one call; the message is
            // the check_network string.
            ToastUtil.showToast(context, context.getString(R.string.check_network));
        }
        return available;
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否自动播放：设置了仅在 WiFi 下自动播放时要连着 WiFi，否则有网络即可
     */
    public static boolean canAutoPlay(Context context) {
        // For example, with Wi-Fi-only on and only mobile data connected this returns false; with
        // it off, mobile data is enough.
        return PrefManager.getInstance().isWifiOnly() ? isWifiConnected(context) : isNetworkAvailable(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The system service is looked up through the application context.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
