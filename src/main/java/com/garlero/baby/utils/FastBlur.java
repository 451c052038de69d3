/*
 * Blurs a Bitmap by running a sliding-window box average along every row and then every column,
 * three times over, which approximates a Gaussian blur. blurBitmap copies the pixels into an int
 * array, boxBlur alternates between that array and a scratch array, and the result is written
 * back.
 */
package com.garlero.baby.utils;

import android.graphics.Bitmap;

/**
 * 高斯模糊的近似：水平、垂直方向各做三遍盒式模糊
 */
public class FastBlur {

    /**
     * @param radius           模糊半径(像素)，小于 1 时原样返回
     * @param canReuseInBitmap true 时直接改写传入的可变 Bitmap，否则在副本上模糊
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // The copy is ARGB_8888 and mutable, so the final setPixels can write into it.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each row pass reads pix and writes tmp, and each column pass reads tmp and writes pix,
        // so pix holds the result after every round.
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向做盒式模糊。lines 条线，每条 length 个像素；step 为线内相邻像素的下标差，
     * lineStep 为相邻两条线起点的下标差
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // 边缘像素向外延伸
            for (int i = -radius; i <= radius; i++) {
                // The window starts with radius+1 copies of the first pixel plus the next radius
                // pixels; with radius 2 it sums p0, p0, p0, p1, p2.
                int p = src[start + clamp(i, length) * step];
                // >>> reads alpha as 0..255 rather than sign-extending the top byte.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum is divided by 2*radius+1 with truncation. The window then
                // slides one pixel by dropping the pixel at i-radius and adding the one at
                // i+radius+1, so a line costs time proportional to its length whatever the radius.
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Out-of-range indexes map to the nearest end pixel, which is how the edges are extended.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
