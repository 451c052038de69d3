package com.garlero.baby.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场
 */
public class MarketUtils {

    /**
     * 能打开 market:// 详情页的应用包名
     */
    public static ArrayList<String> getInstalledMarkets(Context context) {
        ArrayList<String> pkgs = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                // Each entry is the package of a handling activity, and nothing removes
                // duplicates, so a store with several matching activities appears more than once.
                pkgs.add(info.activityInfo.packageName);
            }
        }
        return pkgs;
    }

    /**
     * 打开应用市场中 appPkg 的详情页；marketPkg 为空时由系统选择市场
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
