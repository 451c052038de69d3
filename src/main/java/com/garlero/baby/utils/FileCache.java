/*
 * Hands out cache subdirectories under one root. The root is chosen once, when the lazily built
 * singleton is created: the external cache dir if it is available, otherwise the internal one.
 * getDir creates a subdirectory on demand before returning it.
 */
package com.garlero.baby.utils;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存目录：外部缓存目录可用时用它，否则用内部缓存目录
 */
public class FileCache {

    private static FileCache instance;

    private final File root;

    private FileCache(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        root = dir != null ? dir : context.getCacheDir();
    }

    public static synchronized FileCache getInstance(Context context) {
        if (instance == null) {
            instance = new FileCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 裁剪、压缩后的图片
     */
    public String getImageDir() {
        return getDir("image").getAbsolutePath();
    }

    /**
     * 拍照的原图
     */
    public File getPictureDir() {
        return getDir("picture");
    }

    private File getDir(String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
