/*
 * Measures and prunes file trees: getFileSize sums bytes recursively, formatSize turns a byte
 * count into short text with a binary unit, and deleteOldFiles removes old files while walking
 * subdirectories.
 */
package com.garlero.baby.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录大小统计与清理
 */
public class ChangeUtil {

    /**
     * 文件或目录(含子目录)的总字节数
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or missing permission, so such a directory counts
        // as 0 bytes instead of throwing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B/KB/MB/GB，保留两位小数，0 为 ".00B"
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Units step by 1024, so 1536 bytes gives 1.50KB and 5,242,880 bytes gives 5.00MB.
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除目录下修改时间早于 time 的文件，目录本身保留
     */
    public static void deleteOldFiles(File dir, long time) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subdirectories are descended into but never deleted, even when they end up
                // empty.
                deleteOldFiles(child, time);
            } else if (child.lastModified() < time) {
                child.delete();
            }
        }
    }
}
