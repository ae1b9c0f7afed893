/*
 * Measures and clears the app's internal and external cache directories. Sizes are summed
 * recursively and formatted with binary units. Clearing deletes everything inside each directory
 * but keeps the directories themselves.
 */
package com.melvitix.aldemex.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache (internal and external cache directories).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static boolean clearCache(Context context) {
        // Both directories are always processed; the first result is stored before the second
        // call, so && cannot skip it. The result is true only if both succeed.
        boolean cleared = deleteContents(context.getCacheDir());
        return deleteContents(context.getExternalCacheDir()) && cleared;
    }

    private static long getFolderSize(File file) {
        // A missing directory, such as a null external cache, counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child is deleted only after its own contents are, because File.delete fails on
                // a non-empty directory. One failure does not stop the loop; it only turns the
                // result false.
                ok &= deleteContents(child) && child.delete();
            }
        }
        return ok;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB. For example, 1536 bytes gives 1.5 and prints
        // "1.50KB", and 3221225472 bytes gives "3.00GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
