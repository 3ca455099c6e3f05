/*
 * Asks ActivityManager for the running app processes and tells whether one has exactly the given
 * name.
 */
package com.prilemex.pp.step;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * 判断进程是否在运行
     * True when a running process has exactly this name.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // A null list from getRunningAppProcesses counts as not running.
        if (lists != null) {
            for (ActivityManager.RunningAppProcessInfo info : lists) {
                if (info.processName.equals(proessName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
