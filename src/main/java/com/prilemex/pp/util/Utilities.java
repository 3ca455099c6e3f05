/*
 * Builds Universal Image Loader display options and reads the app's version name. Both option
 * factories go through one shared builder and differ only in the displayer they add: a plain one
 * or a circle crop. Callers choose the placeholder drawable and whether to cache in memory and on
 * disk.
 */
package com.prilemex.pp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片显示配置与版本号
 */
public class Utilities {

    /**
     * 方形图片: the placeholder shows while loading, for an empty url and when loading fails.
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultImg,
                                                                         boolean cacheInMemory, boolean cacheOnDisk) {
        return builder(defaultImg, cacheInMemory, cacheOnDisk)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 圆形图片 (头像), with the same placeholder rules.
     */
    public static DisplayImageOptions createCircledDisplayImageOptions(int defaultImg,
                                                                       boolean cacheInMemory, boolean cacheOnDisk) {
        return builder(defaultImg, cacheInMemory, cacheOnDisk)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * One drawable id serves as the loading, empty-url and failure image. EXIF orientation is
     * applied when decoding. RGB_565 takes 2 bytes a pixel instead of 4 and drops alpha, so a
     * 500x500 image needs about 500 KB instead of 1 MB.
     */
    private static DisplayImageOptions.Builder builder(int defaultImg, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 版本名, as the manifest gives it; empty if the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // getPackageInfo gives the app's own installed package info, and versionName comes
            // straight from it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
