/*
 * Groups static helpers for device and app information, string formatting and input checks. Most
 * read resources or system services through the application context rather than a passed one.
 * genderToCode and codeToGender map the localized boy, girl and unknown labels to and from the
 * codes "1", "0" and "2", and return any other value unchanged.
 */
package com.garlero.baby.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * 返回屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) BaseApplication.getContext().getSystemService(
                Activity.WINDOW_SERVICE);
        // Both sizes come from the default display in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BaseApplication.getContext().getSystemService(
                Activity.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }


    /**
     * 获取设备ID，如果获取不到返回"0"
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An empty or null ID becomes "0", so callers always get a non-empty string.
        return TextUtils.isEmpty(tm.getDeviceId()) ? "0" : tm.getDeviceId();
    }

    /**
     * 生成中间四位被掩码的手机号码
     *
     * @param phone 手机号码
     * @return 掩码后的手机号码
     */
    public static String maskPhone(String phone) {
        // Only 11-character values are masked, e.g. "13812345678" becomes "138****5678"; null and
        // other lengths come back unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11)
            phone = phone.substring(0, 3) + "****" + phone.substring(7);

        return phone;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // -1 signals a failed lookup, since getPackageInfo can throw and every exception is
        // caught.
        int version = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用的版本名
     *
     * @param context 上下文
     * @return 应用的版本名
     */
    public static String getVersionName(Context context) {
        // Stays null when the lookup fails.
        String version = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String generateUuid() {
        String uniqueId = UUID.randomUUID().toString();
        // Dropping the four hyphens leaves 32 hexadecimal characters.
        return uniqueId.replaceAll("-", "");
    }

    /**
     * 验证网址
     *
     * @param site
     * @return 合法时返回空字符串，否则返回错误提示
     */
    public static String validateSiteUrl(String site) {
        String result = "";

        // Checks run in order: any space gives site_invalid2, empty gives site_info_lose, and
        // otherwise the pattern decides; a valid site yields "".
        if (site.contains(" ")) {
            result = BaseApplication.getContext().getString(R.string.site_invalid2);
            return result;
        }

        if (TextUtils.isEmpty(site)) {
            result = BaseApplication.getContext().getString(R.string.site_info_lose);
            return result;
        }

        Pattern p = Pattern.compile("(HTTP|http)s?://[^,， ]+");
        Matcher m = p.matcher(site);
        if (!m.matches()) {
            result = BaseApplication.getContext().getString(R.string.site_invalid);
        }

        return result;
    }


    public static String genderToCode(String gender) {
        String genderCode = gender;
        // gender must be non-null; it is compared with the current locale's labels, so a label in
        // another language is returned unchanged.
        if (gender.equals(BaseApplication.getContext().getString(R.string.boy))) {
            genderCode = "1";
        } else if (gender.equals(BaseApplication.getContext().getString(R.string.girl))) {
            genderCode = "0";
        } else if (gender.equals(
                BaseApplication.getContext().getString(R.string.unknown))) {
            genderCode = "2";
        }

        return genderCode;

    }

    public static String codeToGender(String gender) {
        String genderResault = gender;
        // Null or empty input is returned as is, as is any code other than "1", "0" or "2".
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("1")) {
                genderResault = BaseApplication.getContext().getString(R.string.boy);
            } else if (gender.equals("0")) {
                genderResault = BaseApplication.getContext().getString(R.string.girl);
            } else if (gender.equals("2")) {
                genderResault = BaseApplication.getContext()
                        .getString(R.string.unknown);
            }
        }

        return genderResault;

    }

}
