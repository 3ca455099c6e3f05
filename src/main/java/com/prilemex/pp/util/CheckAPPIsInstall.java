/*
 * Checks whether client apps are installed by asking the PackageManager about fixed package names.
 * It also opens a join-group screen through a view intent on a custom-scheme uri, and reports
 * false when no app can handle it.
 */
package com.prilemex.pp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 判断第三方客户端是否安装, through the PackageManager, and join a QQ group.
 */
public class CheckAPPIsInstall {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is; flags 0 ask for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** QQ */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /** QQ空间 */
    public static boolean isQQZone(Context context) {
        return isInstalled(context, "com.qzone");
    }

    /** 微信 */
    public static boolean isWechat_Available(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /** 新浪微博 */
    public static boolean isSinaWeBo(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /** 淘宝 */
    public static boolean isTaoBaoClientAvailable(Context context) {
        return isInstalled(context, "com.taobao.taobao");
    }

    /**
     * 加入QQ群: opens QQ's join-group page for the group key. False when nothing can open it.
     */
    public static boolean joinQQGroup(String key, Activity activity) {
        // The key is appended as it is after the already percent-encoded query, so it becomes the
        // value of the last parameter; a key with reserved characters is not encoded here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            // If no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, and that becomes false.
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
