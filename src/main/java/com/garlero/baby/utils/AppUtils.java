/*
 * Reads app identity: a channel value from the manifest meta-data, looked up through the
 * application-wide context, and the package name of a given context.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garlero.baby.BaseApplication;

/**
 * 应用信息：渠道、包名
 */
public class AppUtils {

    /**
     * 渠道号，取 manifest 中的 UMENG_CHANNEL；取不到时为 null
     */
    public static String getChannel() {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application entry declares no meta-data, so that case is
            // checked before the key is read.
            return appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
