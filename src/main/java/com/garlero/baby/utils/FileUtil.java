/*
 * Deletes file trees and lists the files in a directory; both treat a null listing as empty.
 */
package com.garlero.baby.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件或整个目录，成功时返回 true
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first because File.delete fails on a non-empty directory. Their
        // results are ignored, so the return value reflects only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * 目录下文件的绝对路径，按文件名排序
     */
    public static ArrayList<String> listFilePaths(String dir) {
        ArrayList<String> paths = new ArrayList<String>();
        // A missing path or a plain file gives a null listing and thus an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // Files sort by pathname, so entries come out in lexical name order; subdirectories
            // are skipped.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
