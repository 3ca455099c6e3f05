package com.prilemex.pp.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小: the app's internal cache folder and, when storage is mounted, its external one.
 */
public class CacheCleanManager {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Bytes of every file under the folder, sub-folders included; 0 for a missing folder.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file == null ? null : file.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位: "0KB" below 1 KB (as the cleared label reads), then KB, MB or GB with two
     * decimals.
     */
    private static String getFormatSize(long size) {
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        if (value < 1) {
            return "0KB";
        }
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
