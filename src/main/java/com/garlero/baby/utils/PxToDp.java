package com.garlero.baby.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class PxToDp {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
