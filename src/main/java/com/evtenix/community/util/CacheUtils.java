/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both public methods walk the same two-entry array from cacheDirs
 * and recurse through subdirectories. Clearing deletes the contents but keeps the two directories
 * themselves.
 */
package com.evtenix.community.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    private static File[] cacheDirs(Context context) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The external slot is null when storage is not mounted, and getExternalCacheDir may
        // itself return null, so every user of this array must handle null.
        return new File[]{context.getCacheDir(), mounted ? context.getExternalCacheDir() : null};
    }

    /** Size of the app's cache dirs, e.g. "0KB", "12.50MB". */
    public static String getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // Units are 1024-based. Below 1 MiB the size is whole kilobytes rounded down, e.g. 1500
        // bytes gives "1KB".
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            // For example, 13107200 bytes gives "12.50MB". Locale.US keeps a dot as the decimal
            // separator.
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Deletes the contents of the app's cache dirs. */
    public static void clearCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable directory, which then counts only
        // its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Children go first, because File.delete does not remove a non-empty directory. The result of
     * each delete is not checked.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
