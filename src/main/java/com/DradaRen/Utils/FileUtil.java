/*
 * Deletes a file or folder tree, and measures one as a human-readable size, recursing through
 * folders in both cases.
 */
package com.DradaRen.Utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件（缓存）工具
 */
public class FileUtil {

    //删除文件或文件夹
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted first because File.delete fails on a folder that still has
                // contents; only the top-level delete result is returned.
                DeleteFolder(f.getPath());
            }
        }
        return file.delete();
    }

    //文件或文件夹大小 B/KB/MB/GB
    public static String getAutoFileOrFilesSize(String path) {
        long size = getSize(new File(path));
        // Every value formatted here is at least 1.0, so "#.00" always gives two decimals, e.g.
        // 1536 bytes becomes 1.5 and then "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // Rounding can show the next unit's boundary: 1048575 bytes gives 1023.999...,
            // formatted as "1024.00KB".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a missing path; a missing path has length 0.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}
