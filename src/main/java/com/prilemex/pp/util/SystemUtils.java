/*
 * Asks ActivityManager for the running processes and tells whether one is named exactly like the
 * given package.
 */
package com.prilemex.pp.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * 判断应用进程是否在运行
     * True when a running process bears the given package name.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list counts as not alive.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // An exact match is needed, so a process whose name only starts with the package
                // name does not count.
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
