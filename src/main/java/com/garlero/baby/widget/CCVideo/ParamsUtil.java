/*
 * Static helpers for the CC video widgets: lenient number parsing with fallback values, and
 * display formatting of byte sizes, millisecond durations and dp lengths.
 */
package com.garlero.baby.widget.CCVideo;

import android.content.Context;

/**
 * 描述：工具类
 */
public class ParamsUtil {

    public static final int invalidValue = -1;

    /**
     * 解析 int 型字符串，失败时返回 -1
     */
    public static int parseIntOrDefault(String value) {
        // Starting at -1 means a malformed or null string, both of which make parseInt throw
        // NumberFormatException, returns -1.
        int result = invalidValue;
        try
        {
            result = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {

        }

        return result;
    }

    /**
     * 解析 long 型字符串，失败时返回 0
     */
    public static long parseLongOrDefault(String value) {
        // Unlike the int variant, failure falls back to 0 here, not invalidValue.
        long result = 0;
        try
        {
            result = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {

        }

        return result;
    }

    /**
     * 将字节数 转为 MB，保留两位小数
     *
     * @param byteSize 字节数
     * @return 保留两位小数点的MB 数，并且默认四舍五入
     */
    public static String formatMegabytes(long byteSize) {
        return String.format("%.2f", (double)byteSize / 1024d / 1024d);
    }

    /**
     * 将毫秒时长格式化为 HH:mm:ss
     */
    public static String formatDuration(int duration) {
        // Example: 3725000 ms gives s=3725, h=1, m=2, s=5, so "01:02:05"; hours are not capped at
        // two digits.
        int s = duration / 1000;
        int h = s / 3600;
        int m = (s - h * 3600) / 60;
        s = s - h * 3600 - m * 60;
        String res = h < 10 ? ("0" + h + ":") : (h + ":");
        res += m < 10 ? ("0" + m + ":") : (m + ":");
        res += s < 10 ? ("0" + s) : s;
        return res;
    }

    /**
     * 描述：DP 转化为 PX
     */
    public static int dpToPx(Context appContext,int dpValue) {
        // Adding 0.5 before truncating rounds positive results to nearest: density 1.5 and 3 dp
        // gives 4.5 + 0.5 = 5.
        return (int)(appContext.getResources().getDisplayMetrics().density * dpValue
                + 0.5f);
    }

}
